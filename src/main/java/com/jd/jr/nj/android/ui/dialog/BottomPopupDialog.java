/*
 * Shows a dialog pinned to the bottom of the window, stretched to the full screen width, with a
 * slide animation style, that cancels when touched outside. The titled constructor inflates a
 * frame holding a title, a close button and a container. It installs that frame with the base
 * setContentView, so later setContentView calls put the caller's view inside the container. The
 * plain constructor leaves the container null, so setContentView installs the view directly as the
 * dialog content.
 */
package com.jd.jr.nj.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jd.jr.nj.android.R;

public class BottomPopupDialog extends Dialog {

    /**
     * Both fields stay null when the single-argument constructor is used; hideCloseButton and
     * setContentView check for that.
     */
    private ImageButton closeButton;
    private FrameLayout container;

    public BottomPopupDialog(Context context) {
        super(context, R.style.BottomDialog);
    }
    public void hideCloseButton(){
        if(closeButton != null){
            closeButton.setVisibility(View.GONE);
        }
    };

    @Override
    public void setContentView(@NonNull View view) {
        // With the titled frame, the view goes into the container and the title and close button
        // stay above it.
        if(container != null){
            container.addView(view);
        }else{
            super.setContentView(view);
        }
        // The layout params are read only after the view is attached, then the width is forced to
        // the display width in pixels.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = this.getContext().getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        // Gravity, animation and cancel-on-outside are applied on every call, so a dialog built
        // without a title gets the same bottom-sheet behaviour.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //点击外部取消弹框
        this.setCanceledOnTouchOutside(true);
    }

    public BottomPopupDialog(Context context, String title) {
        super(context, R.style.BottomDialog);
        View rootView = View.inflate(context, R.layout.dialog_bottom_popup, null);
        TextView bottomDialogTitle = (TextView) rootView.findViewById(R.id.tv_bottom_dialog_title);
        closeButton = (ImageButton) rootView.findViewById(R.id.ib__bottom_dialog_close);
        container = (FrameLayout) rootView.findViewById(R.id.layout_bottom_dialog_container);
        bottomDialogTitle.setText(title);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This calls the base method on purpose: the overridden setContentView would add rootView
        // into its own child container, because container is already set.
        super.setContentView(rootView);
    }
}
