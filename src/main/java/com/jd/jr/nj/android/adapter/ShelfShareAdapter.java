/*
 * Lists collected goods from the inherited items list, each with an editable share price and
 * count, and turns those inputs into GoodsShare objects. Every getView call inflates a new row, so
 * typed values are kept by position in two maps. A redrawn row reads its value back from the map,
 * or falls back to the item's default collage values. Touch listeners record which field was last
 * touched, so focus and cursor can be restored after notifyDataSetChanged redraws the list.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.GoodsCollection;
import com.jd.jr.nj.android.bean.GoodsShare;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShelfShareAdapter extends BaseListAdapter<GoodsCollection> {

    private Context context;
    private boolean editable = true;
    /**
     * Position of the price field last touched, or -1 for none; read on redraw to restore focus.
     * The count index below works the same way.
     */
    private int focusedPriceIndex = -1;
    private int focusedCountIndex = -1;
    /**
     * Maps each position to the price text as last typed or set. The count map works the same way,
     * and only positions already drawn have entries.
     */
    private HashMap<Integer, String> priceMap = new HashMap<Integer, String>();
    private HashMap<Integer, String> countMap = new HashMap<Integer, String>();

    public ShelfShareAdapter(Context context, List<GoodsCollection> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(final int position, View item, ViewGroup viewGroup) {
        item = LayoutInflater.from(this.context).inflate(R.layout.layout_shelf_share_list_item, null);

        ImageView image = (ImageView) item.findViewById(R.id.iv_shelf_share_list_item_img);
        TextView title = (TextView) item.findViewById(R.id.tv_shelf_share_list_item_title);
        TextView price = (TextView) item.findViewById(R.id.tv_shelf_share_list_item_price);
        EditText priceEdit = (EditText) item.findViewById(R.id.et_shelf_share_list_item_set_price);
        EditText countEdit = (EditText) item.findViewById(R.id.et_shelf_share_list_item_set_count);
        priceEdit.setEnabled(this.editable);
        countEdit.setEnabled(this.editable);

        priceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The tag holds the row position and is set below, before any touch can happen.
                // Returning false lets the EditText still handle the touch and take focus.
                focusedPriceIndex = (int)view.getTag();
                return false;
            }
        });
        countEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                focusedCountIndex = (int)view.getTag();
                return false;
            }
        });
        // Attached before the text is set below, so setText also fires afterTextChanged and stores
        // the shown value in the map.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                priceMap.put(position, editable.toString());
            }
        });
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                countMap.put(position, editable.toString());
            }
        });

        GoodsCollection shelfShare = this.items.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(this.context, shelfShare.getImageUrl(),
                R.drawable.list_item_img_default, true, image);
        title.setText(shelfShare.getSkuName());
        price.setText(shelfShare.getWlPrice());

        String priceString = priceMap.get(position);
        // An empty entry also falls back. If the user clears row 0's price, priceMap holds "" for
        // 0. The next redraw shows the default, and the watcher stores that default again.
        if (!TextUtils.isEmpty(priceString)) {
            priceEdit.setText(priceString);
        } else {
            priceEdit.setText(shelfShare.getDefaultCollagePrice());
        }
        priceEdit.setTag(position);
        // Gives focus back to the field the user was editing and puts the cursor at its end. Every
        // other row drops focus.
        if (focusedPriceIndex == position) {
            priceEdit.requestFocus();
            priceEdit.setSelection(priceEdit.getText().length());
        } else {
            priceEdit.clearFocus();
        }

        String countString = countMap.get(position);
        if (!TextUtils.isEmpty(countString)) {
            countEdit.setText(countString);
        } else {
            countEdit.setText(shelfShare.getDefaultCollageCount());
        }
        countEdit.setTag(position);
        if (focusedCountIndex == position) {
            countEdit.requestFocus();
            countEdit.setSelection(countEdit.getText().length());
        } else {
            countEdit.clearFocus();
        }

        return item;
    }

    /**
     * Redraws every row so the new enabled state applies to both fields.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    public List<GoodsShare> buildShareList() {
        List<GoodsShare> shareList = new ArrayList<GoodsShare>();
        // Price and count come from the maps by index, so a position never drawn gives null for
        // both.
        for (int i = 0; i < getCount(); i++) {
            GoodsCollection collection = this.items.get(i);
            GoodsShare share = new GoodsShare();
            share.setGoodsSku(collection.getSku());
            share.setSetPrice(priceMap.get(i));
            share.setSetCount(countMap.get(i));
            shareList.add(share);
        }
        return shareList;
    }

    public void reset() {
        priceMap.clear();
        countMap.clear();
        // setEditable already notifies, so the list is redrawn twice here.
        setEditable(true);
        notifyDataSetChanged();
    }
}
