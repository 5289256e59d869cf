/*
 * Lists JingCard entries. Each row shows the bank name, an advert text, a promotion prefix, the
 * card picture and a promote button that passes the card to shareItem from NjBaseShareAdapter.
 * Each card reports one of two view types from isCardPicVertical. getView uses that type to show
 * either the vertical or the horizontal picture view, hide the other and load the card picture
 * into the one shown.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.JingCard;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;

import java.util.List;

public class JingCardAdapter extends NjBaseShareAdapter<JingCard> {

    /**
     * View types for this list. getViewTypeCount returns 2 to match them, and ListView needs every
     * type to lie in the range 0 to count - 1.
     */
    private static final int TYPE_VERTICAL = 0;
    private static final int TYPE_HORIZONTAL = 1;
    private Context context;

    public JingCardAdapter(Context context, List<JingCard> list) {
        super(list);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        JingCard cardItem = this.items.get(position);
        if (cardItem.isCardPicVertical()) {
            return TYPE_VERTICAL;
        }
        return TYPE_HORIZONTAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 根据数据类型应用不同的样式
        convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_jing_card_list_item,
                null);

        ImageView picVerView = (ImageView) convertView.findViewById(R.id.iv_jing_card_list_item_pic_ver);
        ImageView picHorView = (ImageView) convertView.findViewById(R.id.iv_jing_card_list_item_pic_hor);
        TextView bankNameView = (TextView) convertView.findViewById(R.id.tv_jing_card_list_item_bank_name);
        TextView cardDescView = (TextView) convertView.findViewById(R.id.tv_jing_card_list_item_card_desc);
        TextView promotionPrefixView = (TextView) convertView.findViewById(R.id.tv_jing_card_list_item_promotion_prefix);
        Button button = (Button) convertView.findViewById(R.id.btn_jing_card_list_item_card_promote);

        // Final so the button's click handler shares this exact card.
        final JingCard jingCard = this.items.get(position);

        bankNameView.setText(jingCard.getBankName());
        TextViewUtils.setTextOrHide(cardDescView, jingCard.getAdvertString());
        promotionPrefixView.setText(jingCard.getPromoteNoteExt());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(jingCard);
            }
        });

        switch (getItemViewType(position)) {
            case TYPE_HORIZONTAL:
                picHorView.setVisibility(View.VISIBLE);
                picVerView.setVisibility(View.GONE);
                ImageLoaderUtils.loadImage(context, jingCard.getCardPicId(), false, picHorView);
                break;
            case TYPE_VERTICAL:
                picVerView.setVisibility(View.VISIBLE);
                picHorView.setVisibility(View.GONE);
                ImageLoaderUtils.loadImage(context, jingCard.getCardPicId(), false, picVerView);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
