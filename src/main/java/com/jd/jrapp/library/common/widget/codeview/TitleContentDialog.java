/*
 * Shows caller-supplied content under a header with a title, a subtitle and a close button, inside
 * the PickerDialog frame with its list and options hidden. The header layout replaces the frame's
 * title area at construction. setCustomView and setContent each clear the custom panel before
 * adding, so the panel holds one content view at a time. Height can be fixed in pixels for the
 * header area or set as a share of screen height for the content panel.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;

import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.PickerDialog;

public class TitleContentDialog extends PickerDialog {

    private TextView titleTextView;
    private TextView sub_titleTextView;
    private ImageView close;
    private int screenHeightPx;

    public TitleContentDialog(Activity context) {
        super(context);
        configureWindow();
    }

    private void configureWindow() {
        titleOpView.removeAllViews();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_componnent_container_dialog, titleOpView, true);
        titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        sub_titleTextView = (TextView) contentView.findViewById(R.id.tv_sub_title);
        close = (ImageView) contentView.findViewById(R.id.iv_close);
        // Close only dismisses; no callback is told.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        optionsView.setVisibility(View.GONE);
        firstList.setVisibility(View.GONE);
        customPanel.setVisibility(View.VISIBLE);
        screenHeightPx = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void setCustomView(View view) {
        customPanel.removeAllViews();
        customPanel.addView(view);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * Sizes the header area, not the content panel: the new params keep wrap-content width and
     * take heightPx as the height.
     */
    public void setContainerHeight(int heightPx) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = heightPx;
        if (null != titleOpView) {
            titleOpView.setLayoutParams(lp);
        }
    }

    /**
     * Like setCustomView, but the view is added with the caller's params.
     */
    public void setContent(View view, RelativeLayout.LayoutParams params) {
        customPanel.removeAllViews();
        customPanel.addView(view, params);
    }

    public void setSubtitle(String content) {
        sub_titleTextView.setText(content);

    }

    /**
     * 设置对话框容器的比例高度。
     * @param heightScale [0-1]代表屏幕的比例，0.9代表屏幕高度的90%。
     */
    public void setContainerHeightRatio(@FloatRange(from = 0, to = 1) float heightScale) {
        ViewGroup.LayoutParams params = customPanel.getLayoutParams();
        // Example: 0.5 on a 1920 px screen gives 960 px. The params object is changed in place and
        // is not set again.
        params.height = (int) (screenHeightPx * heightScale);
    }
}
