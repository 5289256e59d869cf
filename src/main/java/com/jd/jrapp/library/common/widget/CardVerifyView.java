/*
 * Card verification input: a Material text field whose error display follows focus, plus a detail
 * icon that opens an explanatory dialog. The view handles its own clicks, for both the icon and
 * the dialog's close button, and its own focus changes. On focus loss an empty trimmed field turns
 * the error state on, while gaining focus or having content clears it.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.codeview.BaseContentDialog;

public class CardVerifyView extends ConstraintLayout implements View.OnFocusChangeListener, View.OnClickListener {
    private TextInputLayout textInputLayout;
    private TextInputEditText textInputEditText;
    private ImageView detailImg;
    private BaseContentDialog codeDialog;
    private Context context;

    public CardVerifyView(Context context) {
        this(context, null);
    }

    public CardVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_cardvertify, this, true);
        textInputLayout = findViewById(R.id.input_layout);
        textInputEditText = findViewById(R.id.input_editTx);
        detailImg = findViewById(R.id.detail_iv);
        detailImg.setOnClickListener(this);
        textInputEditText.setOnFocusChangeListener(this);
    }

    public ImageView getDetailImg() {
        return detailImg;
    }

    public TextInputEditText getTextInputEditText() {
        return textInputEditText;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    @Override
    public void onClick(View v) {
        // Each tap on the icon builds and shows a new dialog from view_componnent_easy and stores
        // it in codeDialog, replacing the previous reference.
        if (v.getId() == R.id.detail_iv) {
            codeDialog = new BaseContentDialog(context, R.layout.view_componnent_easy);
            codeDialog.show();
            // Registering this view on the dialog's close icon sends that click back into this
            // same onClick, where it takes the iv_close branch.
            View codeView = codeDialog.findContentViewById(R.id.iv_close);
            codeView.setOnClickListener(this);
        } else if (v.getId() == R.id.iv_close) {
            // Dismisses the most recently created dialog, which is the one whose close icon
            // reaches this branch.
            codeDialog.dismiss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gain clears the error; leaving a field that holds only spaces turns it on, since
        // trim() leaves nothing.
        if (hasFocus) {
            textInputLayout.setErrorEnabled(false);
        }
        else if (textInputEditText.getText().toString().trim().length() > 0) {
            textInputLayout.setErrorEnabled(false);
        }
        else {
            textInputLayout.setErrorEnabled(true);
        }
    }

    public void setHint(String invitation) {
        textInputLayout.setHint(invitation);
    }
}
