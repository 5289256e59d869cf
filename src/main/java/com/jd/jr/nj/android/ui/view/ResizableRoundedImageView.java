/*
 * Gives the library's selectable rounded image view the same measuring as the plain resizable
 * image view. The width is the measure spec size whatever its mode, and the height follows the
 * drawable's intrinsic aspect ratio. With no drawable, the parent's own measuring is used.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.joooonho.SelectableRoundedImageView;

/**
 * 宽度自适应的SelectableRoundedImageView
 *
 */
public class ResizableRoundedImageView extends SelectableRoundedImageView {
    public ResizableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ResizableRoundedImageView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Example: width 360 and a 120 by 90 drawable give ceil(360 * 90 / 120) = 270.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
