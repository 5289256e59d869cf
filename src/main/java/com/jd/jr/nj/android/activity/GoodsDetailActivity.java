/*
 * Shows one goods item, read from the launching Intent as a Parcelable "goods" together with a
 * "goods_biz_type" string, and adapts the page to the user role. For the talent role, the link row
 * is inert and its arrow is hidden, the growth value replaces the commission block, and the bottom
 * button opens the material URL directly. For other roles, the row opens a web activity carrying
 * the sku, biz type and commission, and the bottom button starts SingleGoodsShareActivity with the
 * sku and biz type.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Goods;
import com.jd.jr.nj.android.bean.WebActivityExtra;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;

public class GoodsDetailActivity extends BaseActivity {

	private Context context = this;

	private Goods goods;
	private String goodsBizType;

	/**
	 * The title is set before the null check, so the bar still appears. If goods is missing, an
	 * error toast is shown and the views are left unfilled.
	 */
	private void initView() {
		TitleBarHelper.setTitle(this, "商品信息", true);
		if (goods == null) {
			ToastUtils.showToastRes(context, R.string.toast_error);
			return;
		}

		ImageView goodsImage = (ImageView) findViewById(R.id.iv_goods_detail_img);
		TextView nameView = (TextView) findViewById(R.id.tv_goods_detail_name);
		ViewGroup goLayout = (ViewGroup) findViewById(R.id.layout_goods_detail_go_h5);
		ImageView arrowRightView = (ImageView) findViewById(R.id.iv_goods_detail_arrow_right);
		ImageView couponLogoView = (ImageView) findViewById(R.id.iv_goods_detail_coupon_logo);
		TextView oriPriceView = (TextView) findViewById(R.id.tv_goods_detail_ori_price);
		TextView finalPriceTypeView = (TextView) findViewById(R.id.tv_goods_detail_final_price_type);
		TextView finalPriceView = (TextView) findViewById(R.id.tv_goods_detail_final_price);
		TextView growthValueView = (TextView) findViewById(R.id.tv_goods_detail_growth_value);
		ViewGroup commissionLayout = (ViewGroup) findViewById(R.id.layout_goods_detail_commission);
		TextView commissionAmountView = (TextView) findViewById(R.id.tv_goods_detail_commission_amount);
		TextView commissionExpectView = (TextView) findViewById(R.id.tv_goods_detail_commission_expect);
		ViewGroup returnTipsLayout = (ViewGroup) findViewById(R.id.layout_goods_detail_return_goods_tips);
		TextView returnTipsView = (TextView) findViewById(R.id.tv_goods_detail_return_goods_tips);
		ImageLoaderUtils.loadImageWithPlaceholder(context, goods.getImageUrl(), R.drawable.list_item_img_default, false, goodsImage);
		nameView.setText(goods.getSkuName());
		if (goods.hasCoupon()) {
			couponLogoView.setVisibility(View.VISIBLE);
		} else {
			couponLogoView.setVisibility(View.GONE);
		}
		if (UserRoleHelper.isTalentRole(context)) {
			arrowRightView.setVisibility(View.GONE);
		}
		goLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The role is checked again at click time; for the talent role the tap does
				// nothing, matching the hidden arrow.
				if (UserRoleHelper.isTalentRole(context)) {
					return;
				}
				WebActivityExtra extra = new WebActivityExtra.Builder()
						.goodsSku(goods.getSku())
						.goodsBizType(goodsBizType)
						.goodsCommission(goods.getWlCommission())
						.build();
				LoginWebUtils.openWebActivity(context, goods.getMaterialUrl(), extra);
			}
		});

		oriPriceView.setText(goods.getCrossOutPrice());
		// The strike-through flag is ORed into the existing paint flags, so flags already set are
		// kept.
		oriPriceView.getPaint().setFlags(oriPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		finalPriceTypeView.setText(goods.getFinalPriceType());
		finalPriceView.setText(goods.getFinalPrice());

		// Talent users see the promotion commission through TextViewUtils.setTextOrHide instead of
		// the commission block; other roles see the block and the growth value is hidden.
		if (UserRoleHelper.isTalentRole(context)) {
			commissionLayout.setVisibility(View.GONE);
			TextViewUtils.setTextOrHide(growthValueView, goods.getPromotionCommission());
		} else {
			commissionLayout.setVisibility(View.VISIBLE);
			growthValueView.setVisibility(View.GONE);
		}
		// Commission text is filled for every role, even when its layout is hidden. For example, a
		// commission of "12.5" displays as "¥12.5".
		commissionAmountView.setText(String.format("¥%s", goods.getWlCommission()));
		commissionExpectView.setText(goods.getExpectCommissionShareShow());

		String returnTips = goods.getGoodsDetailReminderInfo();
		// The reminder row is hidden when the text is null or empty.
		if (TextUtils.isEmpty(returnTips)) {
			returnTipsLayout.setVisibility(View.GONE);
		} else {
			returnTipsLayout.setVisibility(View.VISIBLE);
			returnTipsView.setText(returnTips);
		}

		Button bottomButton = (Button) findViewById(R.id.btn_goods_detail_bottom);
		// The button label and action both depend on the role: talent users buy through the
		// material URL, and others go to the single-goods share screen.
		if (UserRoleHelper.isTalentRole(context)) {
			bottomButton.setText("立即购买");
			bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginWebUtils.openWebPage(context, goods.getMaterialUrl());
				}
			});
		} else {
			bottomButton.setText("立即推广");
			bottomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SingleGoodsShareActivity.class);
					intent.putExtra("goods_sku", goods.getSku());
					intent.putExtra("goods_biz_type", goodsBizType);
					context.startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods_detail);
		// goods is null when the extra is absent; initView handles that case.
		goods = getIntent().getParcelableExtra("goods");
		goodsBizType = getIntent().getStringExtra("goods_biz_type");
		initView();
	}
}
