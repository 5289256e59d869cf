/*
 * Fills a goods poster card from a Poster when it is constructed: the picture, the title, and the
 * coupon, price and remark sections, each shown only when its text is not empty.
 * generateShareImage only adds the QR code of the shortened share url and then calls the listener;
 * it does not wait for the picture to load.
 */
package com.jd.jr.nj.android.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.listener.StringCallback;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class PosterCardView implements PosterCard {

    private Context context;
    private View rootView;
    private ImageView qrImageView;
    private Poster poster;
    private PosterCardListener listener;

    public PosterCardView(Context context, Poster poster) {
        this.context = context;
        this.poster = poster;
        // Views are filled in the constructor, so getView returns a populated card right away.
        populateViews();
    }

    private void populateViews() {
        rootView = View.inflate(context, R.layout.layout_detail_poster, null);
        ImageView picImageView = (ImageView) rootView.findViewById(R.id.iv_detail_poster_pic);
        ViewGroup couponLayout = (ViewGroup) rootView.findViewById(R.id.layout_detail_poster_coupon);
        TextView couponTextView = (TextView) rootView.findViewById(R.id.tv_detail_poster_coupon);
        TextView titleTextView = (TextView) rootView.findViewById(R.id.tv_detail_poster_title);
        ViewGroup priceLayout = (ViewGroup) rootView.findViewById(R.id.layout_detail_poster_price);
        TextView priceTextView = (TextView) rootView.findViewById(R.id.tv_detail_poster_goods_price);
        TextView remarkTextView = (TextView) rootView.findViewById(R.id.tv_detail_poster_goods_remark);
        qrImageView = (ImageView) rootView.findViewById(R.id.iv_detail_poster_qr);

        // The picture loads with a default placeholder, and the ready callback does not track it.
        ImageLoaderUtils.loadImageWithPlaceholder(context,
                poster.getPic(),
                R.drawable.list_item_img_default,
                false,
                picImageView);
        titleTextView.setText(poster.getTitle());

        // These sections are only made visible here and never hidden, so their starting visibility
        // comes from the layout.
        if (!TextUtils.isEmpty(poster.getCoupon_discount())) {
            couponLayout.setVisibility(View.VISIBLE);
            couponTextView.setText(poster.getCoupon_discount());
        }
        if (!TextUtils.isEmpty(poster.getGood_price())) {
            priceLayout.setVisibility(View.VISIBLE);
            priceTextView.setText(poster.getGood_price());
        }
        if (!TextUtils.isEmpty(poster.getRemark())) {
            remarkTextView.setVisibility(View.VISIBLE);
            remarkTextView.setText(poster.getRemark());
        }
    }

    @Override
    public void setListener(PosterCardListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void generateShareImage() {
        ShareUtils.shortenUrlWithType(context, poster.getShareUrl(), 5, new StringCallback() {
            @Override
            public void onResult(String shareUrl) {
                // The same 250 by 250 QR as the picture card, built from the shortened url the
                // callback returns.
                Bitmap qrBitmap = CodeUtils.createImage(shareUrl, 250, 250, null);
                qrImageView.setImageBitmap(qrBitmap);
                // The listener fires as soon as the QR is set, with no check on the picture.
                if (listener != null) {
                    listener.onImageReady();
                }
            }
        });
    }

    @Override
    public int getBackgroundColor() {
        // A fixed white background, unlike the picture card, which reads a colour resource.
        return Color.WHITE;
    }
}
