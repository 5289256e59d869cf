/*
 * Wraps an image and a checkbox in one RelativeLayout whose checked state flips when the widget is
 * tapped. Every constructor chains to the three-argument one, which inflates the child layout, so
 * image and checkBox are set before any public method runs. setImage loads a URL into the image,
 * and the checked state is read and written straight through the checkbox.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

public class CheckableImageView extends RelativeLayout {
    private ImageView image;
    private CheckBox checkBox;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public void setChecked(boolean check) {
        checkBox.setChecked(check);
    }

    public void setImage(String imageUrl) {
        ImageLoaderUtils.loadImage(getContext(), imageUrl, true, image);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the click listener set
        // below covers the whole widget.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_checked_border_image_view, this, true);
        image = layout.findViewById(R.id.iv_checkable_image_view_img);
        checkBox = layout.findViewById(R.id.cb_checkable_image_view_check);
        //禁用checkbox的点击事件
        checkBox.setClickable(false);
        //设置提供选择事件
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling here fires any listener passed to setOnCheckedChangeListener, the same
                // as a direct setChecked call that changes the state.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }


    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }
}
