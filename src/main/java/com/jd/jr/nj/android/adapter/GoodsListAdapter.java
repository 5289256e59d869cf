/*
 * Binds Goods items to product rows whose layout changes with the list mode and the current user's
 * role. getView reuses rows through a GoodsViewHolder tag and then decides visibility. In SHARE
 * mode a checkbox replaces the bottom action bar; otherwise the bar appears unless the user is a
 * partner, and talent users see an upgrade-commission line instead of the commission block.
 * Add-to-shelf and group-buy clicks go to two optional listeners registered by setters, while
 * share taps go to the inherited shareItem. setListState switches the mode and asks the list to
 * rebind.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.ListState;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;

import java.util.List;

public class GoodsListAdapter extends NjBaseShareAdapter<Goods> {

    private Context context;

    /**
     * Optional callbacks; each click handler checks for null, so these clicks do nothing until a
     * listener is set.
     */
    private GoodsAddToShelfListener addToShelfListener;
    private GoodsBuyListener buyListener;
    /**
     * Starts in VIEW mode; only SHARE is tested for, so any other value renders the same as VIEW.
     */
    private ListState listState = ListState.VIEW;

    public GoodsListAdapter(Context context, List<Goods> data) {
        super(data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab3_goods_list_item, null);
            viewHolder = new GoodsViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_goods_item_check);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_goods_item_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_goods_item_title);
            viewHolder.couponLogo = (ImageView) convertView.findViewById(R.id.iv_goods_item_coupon_logo);
            viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.tv_goods_item_original_price);
            viewHolder.finalPriceType = (TextView) convertView.findViewById(R.id.tv_goods_item_final_price_type);
            viewHolder.finalPrice = (TextView) convertView.findViewById(R.id.tv_goods_item_final_price);
            viewHolder.commissionLayout = (ViewGroup) convertView.findViewById(R.id.layout_goods_item_commission);
            viewHolder.commissionLogo = (ImageView) convertView.findViewById(R.id.iv_goods_item_commission_logo);
            viewHolder.commissionAmount = (TextView) convertView.findViewById(R.id.tv_goods_item_commission_amount);
            viewHolder.commissionRatio = (TextView) convertView.findViewById(R.id.tv_goods_item_commission_ratio);
            viewHolder.upgradeCommission = (TextView) convertView.findViewById(R.id.tv_goods_item_upgrade_role_commission);
            viewHolder.bottomBar = (ViewGroup) convertView.findViewById(R.id.layout_goods_item_bottom_bar);
            viewHolder.add2Shelf = (TextView) convertView.findViewById(R.id.tv_goods_item_add2shelf);
            viewHolder.groupBuy = (TextView) convertView.findViewById(R.id.tv_goods_item_group_buy);
            viewHolder.share = (TextView) convertView.findViewById(R.id.tv_goods_item_share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsViewHolder) convertView.getTag();
        }

        final Goods goods = items.get(position);
        // Both branches set the visibility of the checkbox and of the bottom bar, because a
        // recycled row may carry either state from its previous position.
        if (listState == ListState.SHARE) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.bottomBar.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            if (UserRoleHelper.isPartnerRole(context)) {
                viewHolder.bottomBar.setVisibility(View.GONE);
            } else {
                viewHolder.bottomBar.setVisibility(View.VISIBLE);
            }
        }

        // The checkbox mirrors the model's checked flag on every bind, even in VIEW mode where it
        // is hidden.
        viewHolder.checkBox.setChecked(goods.isChecked());
        ImageLoaderUtils.loadImageWithPlaceholder(context, goods.getImageUrl(),
                R.drawable.list_item_img_default, true, viewHolder.image);
        viewHolder.title.setText(goods.getSkuName());

        if (goods.hasCoupon()) {
            viewHolder.couponLogo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.couponLogo.setVisibility(View.GONE);
        }
        TextViewUtils.setTextOrHide(viewHolder.originalPrice, goods.getCrossOutPrice());
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags, and
        // repeated binds of the same recycled view leave the result unchanged.
        viewHolder.originalPrice.getPaint().setFlags(viewHolder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加删除线

        viewHolder.finalPriceType.setText(goods.getFinalPriceType());
        viewHolder.finalPrice.setText(goods.getFinalPrice());

        // The talent role hides the whole commission block and shows the promotion commission
        // through setTextOrHide; other roles show the block and always hide the upgrade line.
        if (UserRoleHelper.isTalentRole(context)) {
            viewHolder.commissionLayout.setVisibility(View.GONE);
            TextViewUtils.setTextOrHide(viewHolder.upgradeCommission, goods.getPromotionCommission());
        } else {
            viewHolder.commissionLayout.setVisibility(View.VISIBLE);
            viewHolder.upgradeCommission.setVisibility(View.GONE);
        }

        // The commission amount is prefixed with the yuan sign, so a value of "3.20" displays as
        // "¥3.20".
        viewHolder.commissionAmount.setText(String.format("¥%s", goods.getWlCommission()));
        viewHolder.commissionRatio.setText(goods.getCommissionShareShow());

        // The collected flag is compared case-insensitively with "Y", so "y" also counts as
        // already on the shelf.
        if ("Y".equalsIgnoreCase(goods.getIsCollect())) {
            viewHolder.add2Shelf.setText("已加入");
        } else {
            viewHolder.add2Shelf.setText("加入货架");
        }

        // Final copy of the holder, so the anonymous listener below can capture it.
        final GoodsViewHolder viewHolder2 = viewHolder;
        // Listeners are reassigned on every bind, so a recycled row's buttons act on the goods now
        // at this position.
        viewHolder.add2Shelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collected flag is read again at click time: an item already on the shelf
                // does nothing, otherwise the listener gets the goods together with the label
                // view.
                if ("Y".equalsIgnoreCase(goods.getIsCollect())) {
                    return;
                }
                if (addToShelfListener != null) {
                    addToShelfListener.onAddToShelfClicked(goods, viewHolder2.add2Shelf);
                }
            }
        });

        viewHolder.groupBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyListener != null) {
                    buyListener.onBuyClicked(goods);
                }
            }
        });

        viewHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareItem(goods);
            }
        });

        return convertView;
    }

    /**
     * notifyDataSetChanged makes visible rows rebind with the new checkbox and bottom-bar
     * visibility.
     */
    public void setListState(ListState listState) {
        this.listState = listState;
        notifyDataSetChanged();
    }

    public void setAddToShelfListener(GoodsAddToShelfListener addToShelfListener) {
        this.addToShelfListener = addToShelfListener;
    }

    public void setBuyListener(GoodsBuyListener buyListener) {
        this.buyListener = buyListener;
    }

    private static class GoodsViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView title;
        ImageView couponLogo;
        TextView originalPrice;
        TextView finalPriceType;
        TextView finalPrice;
        ViewGroup commissionLayout;
        ImageView commissionLogo;
        TextView commissionAmount;
        TextView commissionRatio;
        TextView upgradeCommission;
        ViewGroup bottomBar;
        TextView add2Shelf;
        TextView groupBuy;
        TextView share;
    }

    /**
     * Receives the tapped goods together with its add-to-shelf label view.
     */
    public interface GoodsAddToShelfListener {
        void onAddToShelfClicked(Goods goods, TextView add2Shelf);
    }

    /**
     * Receives the goods whose group-buy button was tapped.
     */
    public interface GoodsBuyListener {
        void onBuyClicked(Goods goods);
    }
}
