/*
 * Shows a given layout as a full-screen dialog with no title bar and a transparent window
 * background. onCreate inflates the layout and keeps its root so findContentViewById can search
 * it, and onStart reapplies the background and full-screen size each time the dialog starts.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jd.jrapp.library.common.ui.R;

public class BaseContentDialog extends Dialog {
    private View contentView;
    private final int layoutId;

    public BaseContentDialog(Context context, int layoutId) {
        super(context, R.style.MyDialog);
        this.layoutId = layoutId;
    }

    /**
     * Only usable after onCreate has inflated the content; before that, contentView is null.
     */
    public View findContentViewById(int id) {
        return contentView.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestFeature to run before setContentView, so this order must stay.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(R.style.JRCommonDialogAnimation);
        contentView= LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(contentView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
