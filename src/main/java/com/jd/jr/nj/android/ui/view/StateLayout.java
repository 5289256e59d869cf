/*
 * Switches a frame between loading, empty, network-error and content views, so that at most one is
 * visible at a time. The three status views are inflated and added here; the content view is only
 * referenced through setSuccessView, and this class toggles its visibility but never adds it as a
 * child. Each show method first hides everything through hideAll. Tapping the network-error view
 * shows loading and then calls the reload listener.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.jr.nj.android.R;

/**
 * 请求状态展示和监听
 */

public class StateLayout extends FrameLayout {

    private View loadingView;
    private View emptyView;
    private View networkView;
    private View successView;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and added afterwards, so the frame's default layout params
        // apply; later children draw on top.
        networkView = inflate(getContext(), R.layout.layout_network_unavailable, null);
        networkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        addView(networkView);

        loadingView = inflate(getContext(), R.layout.layout_circle_progress_bar, null);
        addView(loadingView);

        emptyView = inflate(getContext(), R.layout.layout_no_data, null);
        addView(emptyView);

        hideAll();
    }

    /**
     * Uses INVISIBLE, so hidden views still take part in layout.
     */
    public void hideAll() {
        networkView.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        emptyView.setVisibility(INVISIBLE);
        if (successView != null) {
            successView.setVisibility(INVISIBLE);
        }
    }

    public void showEmpty() {
        hideAll();
        emptyView.setVisibility(VISIBLE);
    }

    public void showLoading() {
        hideAll();
        loadingView.setVisibility(VISIBLE);

    }

    public void showNetworkError() {
        hideAll();
        networkView.setVisibility(VISIBLE);
    }

    /**
     * With no content view set, this leaves everything hidden.
     */
    public void showSuccess() {
        hideAll();
        if (successView != null) {
            successView.setVisibility(VISIBLE);
        }
    }

    /**
     * Expects the empty layout to contain a TextView with id tv_no_data_tips.
     */
    public void setEmptyViewTips(String tips) {
        TextView tipsTv = (TextView) emptyView.findViewById(R.id.tv_no_data_tips);
        tipsTv.setText(tips);
    }

    public interface OnReloadListener {
        void onReload();
    }

    private OnReloadListener reloadListener;

    public void setOnReloadListener(OnReloadListener listener) {
        this.reloadListener = listener;
    }

    /**
     * Hidden on arrival so it stays out of sight until showSuccess; passing null just drops the
     * reference.
     */
    public void setSuccessView(View successView) {
        this.successView = successView;
        if (this.successView != null) {
            this.successView.setVisibility(INVISIBLE);
        }
    }
}
