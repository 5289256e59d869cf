/*
 * Fills list rows, one per AcquireNewActivity, with an image loaded from the item's URL, a
 * bank-name title and a show title. Rows use the bank-card list item layout. A BankCardHolder
 * stored as the row's tag keeps the looked-up child views, so recycled rows skip the findViewById
 * calls.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.AcquireNewActivity;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class AcquireNewAdapter extends BaseListAdapter<AcquireNewActivity> {

    /**
     * Used to get a LayoutInflater for new rows and passed to the image loader on every bind.
     */
    private Context context;

    public AcquireNewAdapter(Context context, List<AcquireNewActivity> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankCardHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // three views are cached in a new holder. Otherwise the holder set on that row earlier is
        // read back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_choice_bank_card_list_item,
                    null);
            holder = new BankCardHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_choice_bank_card_logo);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_choice_bank_card_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_choice_bank_card_desc);
            convertView.setTag(holder);
        } else {
            holder = (BankCardHolder) convertView.getTag();
        }

        // The item is read from the inherited items list at bind time, so a recycled row always
        // shows the item at its current position.
        AcquireNewActivity cardItem = this.items.get(position);

        ImageLoaderUtils.loadImage(context, cardItem.getImageUrl(), true, holder.avatarView);
        holder.titleView.setText(cardItem.getBankNameTitle());
        holder.descView.setText(cardItem.getShowTitle());
        return convertView;
    }

    private static class BankCardHolder {
        ImageView avatarView;
        TextView titleView;
        TextView descView;
    }
}
