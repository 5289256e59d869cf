/*
 * Binds each bank card in the inherited items list to a recycled list row that shows a logo, bank
 * name, card number and check state, then tints the row background with the card's own color. Rows
 * are reused through a holder stored in the view tag, so every field is reset on each call.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.BankCard;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class BankCardAdapter extends NjBaseShareAdapter<BankCard> {

    /**
     * Used to inflate rows and to load the logo images.
     */
    private Context context;

    public BankCardAdapter(Context context, List<BankCard> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View item, ViewGroup viewGroup) {
        BankCardHolder holder;
        // A new row is inflated and its child views are looked up once, then cached in the tag; a
        // reused row gets them back from the tag.
        if (item == null) {
            item = LayoutInflater.from(this.context).inflate(R.layout.layout_bank_card_list_item, null);
            holder = new BankCardHolder();
            holder.logo = (CircleImageView) item.findViewById(R.id.iv_bank_card_logo);
            holder.bankName = (TextView) item.findViewById(R.id.tv_bank_card_bank_name);
            holder.cardNumber = (TextView) item.findViewById(R.id.tv_bank_card_card_num);
            holder.checkBox = (CheckBox) item.findViewById(R.id.cb_bank_card_check);
            item.setTag(holder);
        } else {
            holder = (BankCardHolder) item.getTag();
        }

        BankCard bankCard = this.items.get(position);
        ImageLoaderUtils.loadImage(context, bankCard.getImgUrl(), true, holder.logo);
        holder.bankName.setText(bankCard.getCardName());
        holder.cardNumber.setText(bankCard.getCardNo());
        holder.checkBox.setChecked(bankCard.isChecked());
        // Fallback tint. parseColor throws for a color string it cannot parse, and the broad catch
        // keeps this default.
        int color = Color.parseColor("#424b81");
        try {
            color = Color.parseColor(bankCard.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row layout's background must be a StateListDrawable, or this cast throws. ADD mode
        // blends the tint into the drawable in all of its states.
        StateListDrawable drawable = (StateListDrawable)item.getBackground();
        drawable.setColorFilter(color, PorterDuff.Mode.ADD);
        return item;
    }

    private static class BankCardHolder {
        CircleImageView logo;
        TextView bankName;
        TextView cardNumber;
        CheckBox checkBox;
    }
}
