/*
 * Lists saved goods with two display states: in SHARE the row shows a check box and hides its
 * action bar, and in any other state the reverse. getView reuses rows through a holder tag and
 * rebinds image, title, price and comment figures each time. Delete clicks are passed to an
 * optional ShelfDeleteListener, and share clicks go to the inherited shareItem; setState switches
 * state and redraws all rows.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.GoodsCollection;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class ShelfGoodsAdapter extends NjBaseShareAdapter<GoodsCollection>{
    private Context context;
    /**
     * Rows start in VIEW state, which shows the action bar and hides the check box.
     */
    private ListState state = ListState.VIEW;

    private ShelfDeleteListener listener;

    public ShelfGoodsAdapter(Context context, List<GoodsCollection> items) {
        super(items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShelfItemHolder holder;

        // A new row caches its child views in a holder stored as the tag; a recycled row reads the
        // holder back.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_my_shelf_goods_list_item, null);
            holder = new ShelfItemHolder();
            holder.checkBox = convertView.findViewById(R.id.cb_my_shelf_list_item_check);
            holder.image = convertView.findViewById(R.id.iv_my_shelf_list_item_img);
            holder.title = convertView.findViewById(R.id.tv_my_shelf_list_item_title);
            holder.price = convertView.findViewById(R.id.tv_shelf_list_item_price);

            holder.comments = convertView.findViewById(R.id.tv_my_shelf_list_item_comments);
            holder.goodComments = convertView.findViewById(R.id.tv_my_shelf_list_item_good_comments);

            holder.bottomBar = convertView.findViewById(R.id.layout_my_shelf_list_item_bottom_bar);

            holder.deleteButton = convertView.findViewById(R.id.tv_my_shelf_list_item_delete);
            holder.shareButton = convertView.findViewById(R.id.tv_my_shelf_list_item_share);

            convertView.setTag(holder);
        }
        else {
            holder = (ShelfItemHolder)convertView.getTag();
        }

        final GoodsCollection collection = this.items.get(position);

        // Both visibilities are set on every bind, so a recycled row never keeps the previous
        // state's layout.
        if(state == ListState.SHARE){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.bottomBar.setVisibility(View.GONE);
        }
        else {
            holder.checkBox.setVisibility(View.GONE);
            holder.bottomBar.setVisibility(View.VISIBLE);
        }


        // The check mark is taken from the item each time, so a recycled row does not carry
        // another item's check.
        holder.checkBox.setChecked(collection.isChecked());
        ImageLoaderUtils.loadImageWithPlaceholder(context, collection.getImageUrl(), R.drawable.list_item_img_default, true,  holder.image);
        holder.title.setText(collection.getSkuName());
        holder.price.setText(collection.getWlPrice());

        holder.comments.setText(collection.getComments());
        holder.goodComments.setText(collection.getGoodCommentsRate());

        // Deleting only calls the listener with the item; the adapter itself does not remove it,
        // and with no listener set the click does nothing.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onDelete(collection);
                }
            }
        });

        // Sharing goes to shareItem inherited from NjBaseShareAdapter, with the item captured for
        // this row.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(collection);
            }
        });


        return convertView;
    }

    /**
     * The whole list is redrawn so every row picks up the new state's visibility.
     */
    public void setState(ListState state){
        this.state = state;
        notifyDataSetChanged();
    }

    public void setListener(ShelfDeleteListener listener){
        this.listener = listener;
    }

    private static class ShelfItemHolder{
        CheckBox checkBox;
        ImageView image;

        TextView title;
        TextView price;
        TextView comments;
        TextView goodComments;

        ViewGroup bottomBar;

        TextView deleteButton;
        TextView shareButton;
    }

    /**
     * Set through setListener; receives the item whose delete button was pressed.
     */
    public interface ShelfDeleteListener{
        void onDelete(GoodsCollection collection);
    }
}
