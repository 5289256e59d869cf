/*
 * Confirmation dialog with an optional title and content, a positive button and an optional
 * negative button beside a divider. Chained setters store text and mode. onCreate inflates the
 * layout, finds the views, applies the stored values and wires the clicks. show applies the values
 * again, so setter calls made after creation take effect on the next show. A button click reaches
 * the Listener, and the dialog is dismissed, only when a listener is set.
 */
package com.jd.jrapp.library.log.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jd.jrapp.library.log.R;

public class AuthDialog extends Dialog {
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView titleView;
    private TextView contentView;
    private View dividerView;
    public Listener listener;
    private String tag;
    private Activity activity;
    private String content;
    private String negativeText;
    private String positiveText;
    private String title;
    /**
     * When true, the negative button and the divider are hidden and only the positive button
     * remains.
     */
    private boolean singleButton = false;
    private ImageView iconView;

    public AuthDialog(Activity activity) {
        super(activity, R.style.JDDAuthDialog);
        this.activity = activity;
    }

    private void bindListeners() {
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal sits inside the null check, so with no listener a button press leaves
                // the dialog open.
                if (listener != null) {
                    listener.onPositiveClick();
                    dismiss();
                }
            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClick();
                    dismiss();
                }
            }
        });
    }

    private void bindViews() {
        this.negativeButton = (TextView) findViewById(R.id.tv_negtive_bt_jdd_auth_dialog);
        this.positiveButton = (TextView) findViewById(R.id.tv_positive_bt_jdd_auth_dialog);
        this.titleView = (TextView) findViewById(R.id.tv_title_jdd_auth_dialog);
        this.contentView = (TextView) findViewById(R.id.tv_content_jdd_auth_dialog);
        this.dividerView = findViewById(R.id.column_line_jdd_auth_dialog);
    }

    /**
     * Dereferences the view fields, so it is only valid after bindViews. A null or empty title or
     * content hides its view. Empty button texts fall back to the default labels.
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(this.title)) {
            this.titleView.setText(this.title);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.content)) {
            this.contentView.setVisibility(View.VISIBLE);
            this.contentView.setText(this.content);
        } else {
            this.contentView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.positiveText)) {
            this.positiveButton.setText(this.positiveText);
        } else {
            this.positiveButton.setText("确定");
        }
        // The positive color is set on every update, whatever text the button shows.
        this.positiveButton.setTextColor(Color.parseColor("#508cee"));
        if (!TextUtils.isEmpty(this.negativeText)) {
            this.negativeButton.setText(this.negativeText);
        } else {
            this.negativeButton.setText("取消");
        }
        if (this.singleButton) {
            this.dividerView.setVisibility(View.GONE);
            this.negativeButton.setVisibility(View.GONE);
        } else {
            this.negativeButton.setVisibility(View.VISIBLE);
            this.dividerView.setVisibility(View.VISIBLE);
        }
    }

    public AuthDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public String getNegativeText() {
        return this.negativeText;
    }

    public String getPositiveText() {
        return this.positiveText;
    }

    public String getTitle() {
        return this.title;
    }

    public AuthDialog setTitleText(String titleText) {
        this.title = titleText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_log_dialog);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        // Order matters: updateViews and bindListeners use the view fields that bindViews fills,
        // and would throw NullPointerException if run first.
        bindViews();
        updateViews();
        bindListeners();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void show() {
        try {
            // Showing is skipped for a finishing or destroyed activity. isDestroyed needs API 17,
            // hence the annotation. Any exception from showing is printed, not thrown.
            if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                super.show();
                // On the first show, super.show runs onCreate, which already applied the values.
                // On later shows this pushes setter changes made since then.
                updateViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks for the two buttons; the dialog dismisses itself right after either one runs.
     */
    public interface Listener {
        void onNegativeClick();

        void onPositiveClick();
    }

    public String getContent() {
        return this.content;
    }

    public AuthDialog setNegativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public AuthDialog setPositiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public AuthDialog setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isSingleButton() {
        return singleButton;
    }

    public AuthDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public AuthDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        return this;
    }
}
