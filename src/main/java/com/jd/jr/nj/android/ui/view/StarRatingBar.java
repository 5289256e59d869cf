/*
 * A five-star rating control built from an inflated layout. Each star sits in its own container,
 * and tapping a container sets the rating to that star's position. setStarCount clamps the count
 * to 0..5, lights that many stars from the first and greys the rest, then stores the count and
 * informs the listener. The bar starts at a full five stars, set during inflation before any
 * listener can be attached. setEnabled only switches whether taps change the rating.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jd.jr.nj.android.R;

/**
 * 五星评分
 */
public class StarRatingBar extends LinearLayout
        implements View.OnClickListener {
    /**
     * Star images are filled in order: star1 is lit for any count of at least 1, star5 only for 5.
     */
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Called from every setStarCount, whether from a tap or from code, and even when the count
     * does not change.
     */
    private OnStarChangeListener starChangeListener;
    /**
     * When false, taps are ignored, but setStarCount still works from code.
     */
    private boolean clickable = true;
    private static final int MAX_STARS = 5;
    /**
     * Always within 0..MAX_STARS after setStarCount.
     */
    private int starCount = 0;


    public interface OnStarChangeListener {
        void onStarChanged(int starCount);
    }

    public StarRatingBar(Context context) {
        super(context);
        initViews();
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The layout is attached to this view. Clicks are taken on the star containers, so the whole
     * container area is tappable, while the image views inside only get their pictures swapped.
     */
    private void initViews() {
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate
                (R.layout.layout_star_rating_bar, this, true);
        ViewGroup star1Layout = (ViewGroup) contentView.findViewById(R.id
                .layout_star_rating_bar_star_1);
        ViewGroup star2Layout = (ViewGroup) contentView.findViewById(R.id
                .layout_star_rating_bar_star_2);
        ViewGroup star3Layout = (ViewGroup) contentView.findViewById(R.id
                .layout_star_rating_bar_star_3);
        ViewGroup star4Layout = (ViewGroup) contentView.findViewById(R.id
                .layout_star_rating_bar_star_4);
        ViewGroup star5Layout = (ViewGroup) contentView.findViewById(R.id
                .layout_star_rating_bar_star_5);

        star1 = (ImageView) contentView.findViewById(R.id
                .iv_star_rating_bar_star_1);
        star2 = (ImageView) contentView.findViewById(R.id
                .iv_star_rating_bar_star_2);
        star3 = (ImageView) contentView.findViewById(R.id
                .iv_star_rating_bar_star_3);
        star4 = (ImageView) contentView.findViewById(R.id
                .iv_star_rating_bar_star_4);
        star5 = (ImageView) contentView.findViewById(R.id
                .iv_star_rating_bar_star_5);

        star1Layout.setOnClickListener(this);
        star2Layout.setOnClickListener(this);
        star3Layout.setOnClickListener(this);
        star4Layout.setOnClickListener(this);
        star5Layout.setOnClickListener(this);
        // Runs before any listener exists, so the initial rating of 5 is not reported.
        setStarCount(MAX_STARS);
    }

    public int getStarCount() {
        return starCount;
    }

    /**
     * Maps each container id to its position; a view with any other id changes nothing.
     */
    @Override
    public void onClick(View view) {
        if (!clickable) {
            return; // 如果已经设置不可编辑， 不处理点击事件
        }
        if (view.getId() == R.id.layout_star_rating_bar_star_1) {
                setStarCount(1);
        } else if (view.getId() == R.id.layout_star_rating_bar_star_2) {
                setStarCount(2);
        } else if (view.getId() == R.id.layout_star_rating_bar_star_3) {
                setStarCount(3);
        } else if (view.getId() == R.id.layout_star_rating_bar_star_4) {
                setStarCount(4);
        } else if (view.getId() == R.id.layout_star_rating_bar_star_5) {
                setStarCount(5);
        }
    }

    /**
     * The parent's setEnabled is not called; only the clickable flag read by onClick changes.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.clickable = enabled;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.starChangeListener = listener;
    }

    /**
     * Example: -3 is stored as 0 and 8 as 5, and the listener receives the clamped value.
     */
    public void setStarCount(int starCount) {
        if (starCount < 0) { // 如果小于0，就等于0
            starCount = 0;
        }
        if (starCount > MAX_STARS) { // 如果大于最大数，就等于最大数
            starCount = MAX_STARS;
        }
        // After clamping, every value hits one case, so all five images are always set.
        switch (starCount) { // 根据不同的数量显示不同的UI
            case 0:
                star1.setImageResource(R.drawable.star_gray_large);
                star2.setImageResource(R.drawable.star_gray_large);
                star3.setImageResource(R.drawable.star_gray_large);
                star4.setImageResource(R.drawable.star_gray_large);
                star5.setImageResource(R.drawable.star_gray_large);
                break;
            case 1:
                star1.setImageResource(R.drawable.star_color_large);
                star2.setImageResource(R.drawable.star_gray_large);
                star3.setImageResource(R.drawable.star_gray_large);
                star4.setImageResource(R.drawable.star_gray_large);
                star5.setImageResource(R.drawable.star_gray_large);
                break;
            case 2:
                star1.setImageResource(R.drawable.star_color_large);
                star2.setImageResource(R.drawable.star_color_large);
                star3.setImageResource(R.drawable.star_gray_large);
                star4.setImageResource(R.drawable.star_gray_large);
                star5.setImageResource(R.drawable.star_gray_large);
                break;
            case 3:
                star1.setImageResource(R.drawable.star_color_large);
                star2.setImageResource(R.drawable.star_color_large);
                star3.setImageResource(R.drawable.star_color_large);
                star4.setImageResource(R.drawable.star_gray_large);
                star5.setImageResource(R.drawable.star_gray_large);
                break;
            case 4:
                star1.setImageResource(R.drawable.star_color_large);
                star2.setImageResource(R.drawable.star_color_large);
                star3.setImageResource(R.drawable.star_color_large);
                star4.setImageResource(R.drawable.star_color_large);
                star5.setImageResource(R.drawable.star_gray_large);
                break;
            case 5:
                star1.setImageResource(R.drawable.star_color_large);
                star2.setImageResource(R.drawable.star_color_large);
                star3.setImageResource(R.drawable.star_color_large);
                star4.setImageResource(R.drawable.star_color_large);
                star5.setImageResource(R.drawable.star_color_large);
                break;
        }
        // Stored after the images, so the listener and getStarCount see a count that matches the
        // stars shown.
        this.starCount = starCount;
        if (starChangeListener != null) {
            starChangeListener.onStarChanged(starCount);
        }
    }
}
