/*
 * Shows goods two per row. Row i binds goods 2i into the first slot and 2i+1 into the second, and
 * the number of rows is half the goods count, rounded up. bindGoods fills each slot with a
 * picture, name, activity price, struck-through original price and an optional commission rate. A
 * tap on a slot hands its goods to a UnionGoodsClickListener, which is read when the click
 * happens. Row views are recycled through a holder kept in the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.UnionGoods;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.joooonho.SelectableRoundedImageView;

import java.util.List;

public class UnionGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<UnionGoods> goods;
    private UnionGoodsClickListener listener;

    public UnionGoodsAdapter(Context context, List<UnionGoods> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        // Rounds up so an odd last goods still gets a row: 4 goods give 2 rows, and 5 goods give 2
        // + 1 = 3.
        int count = this.goods.size();
        if (count % 2 == 0) {
            return count / 2;
        } else {
            return count / 2 + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return this.goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row index, not a goods index.
        return i;
    }

    @Override
    public View getView(final int i, View item, ViewGroup viewGroup) {
        UnionGoodsHolder holder;
        // The views of both slots are looked up once per inflated row and cached in the tag.
        if (item == null) {
            item = View.inflate(this.context, R.layout.layout_union_pop_goods_list_item, null);
            holder = new UnionGoodsHolder();
            holder.item1Layout = (ViewGroup) item.findViewById(R.id.layout_union_pop_goods_list_item_item1);
            holder.pic1 = (SelectableRoundedImageView) item.findViewById(R.id.iv_union_pop_goods_list_item_pic1);
            holder.title1 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_title1);
            holder.activityPrice1 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_activity_price1);
            holder.oriPrice1 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_ori_price1);
            holder.commissionRate1 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_commission_rate1);

            holder.item2Layout = (ViewGroup) item.findViewById(R.id.layout_union_pop_goods_list_item_item2);
            holder.pic2 = (SelectableRoundedImageView) item.findViewById(R.id.iv_union_pop_goods_list_item_pic2);
            holder.title2 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_title2);
            holder.activityPrice2 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_activity_price2);
            holder.oriPrice2 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_ori_price2);
            holder.commissionRate2 = (TextView) item.findViewById(R.id.tv_union_pop_goods_list_item_commission_rate2);

            item.setTag(holder);
        } else {
            holder = (UnionGoodsHolder) item.getTag();
        }

        // Row 2 reads goods 4. This index always exists, because getCount never yields a row past
        // (size - 1) / 2.
        UnionGoods goods1 = goods.get(2 * i);
        bindGoods(goods1, holder.pic1, holder.title1, holder.activityPrice1,
                holder.oriPrice1, holder.commissionRate1);
        // Set on each bind so the click reports the goods shown now, not one that the recycled row
        // held earlier.
        holder.item1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGoodsClick(goods1);
                }
            }
        });

        // Only the last row of an odd-sized list gets here: with 5 goods, row 2 gives 2 * 2 + 1 =
        // 5. INVISIBLE keeps the empty slot's space in the row.
        if (2 * i + 1 == goods.size()) {
            holder.item2Layout.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled row may have been the odd last row before.
            holder.item2Layout.setVisibility(View.VISIBLE);
            UnionGoods goods2 = goods.get(2 * i + 1);
            bindGoods(goods2, holder.pic2, holder.title2, holder.activityPrice2,
                    holder.oriPrice2, holder.commissionRate2);
            holder.item2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onGoodsClick(goods2);
                    }
                }
            });
        }
        return item;
    }

    public void setOnItemClickListener(UnionGoodsClickListener listener) {
        this.listener = listener;
    }

    private void bindGoods(UnionGoods goods, ImageView pic, TextView title,
                           TextView activityPrice, TextView oriPrice, TextView commissionRate) {
        // A null goods leaves the slot's views as they were, including any text from an earlier
        // binding of a recycled row.
        if (goods == null) {
            return;
        }
        ImageLoaderUtils.loadImageWithPlaceholder(this.context, goods.getPicUrl(),
                R.drawable.list_item_img_default, true, pic);
        title.setText(goods.getName());
        activityPrice.setText(goods.getActivityPrice());
        // Adds strike-through and keeps the paint's other flags, anti-aliasing included.
        oriPrice.getPaint().setFlags(oriPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        oriPrice.setText(goods.getOriginalPrice());
        String commission = goods.getCommissionRate();
        // An empty or null rate hides the label but keeps its space.
        if (!TextUtils.isEmpty(commission)) {
            commissionRate.setText(commission);
            commissionRate.setVisibility(View.VISIBLE);
        } else {
            commissionRate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the goods whose slot was tapped.
     */
    public interface UnionGoodsClickListener {
        void onGoodsClick(UnionGoods goods);
    }

    private static class UnionGoodsHolder {
        ViewGroup item1Layout;
        SelectableRoundedImageView pic1;
        TextView title1;
        TextView activityPrice1;
        TextView oriPrice1;
        TextView commissionRate1;

        ViewGroup item2Layout;
        SelectableRoundedImageView pic2;
        TextView title2;
        TextView activityPrice2;
        TextView oriPrice2;
        TextView commissionRate2;
    }
}
