/*
 * Wraps a Material text input and a tappable address row inflated from common_ui_address, and
 * keeps the input layout's error state in step with the text. Text edits and focus changes both
 * call setErrorEnabled: an empty field turns error display on, while content or focus turns it
 * off. A tap on the address row goes to the AddressClickListener set through setAddressInterface,
 * but only when the view was built with an Activity context. Callers reach the inner views through
 * the getters to set text, errors or images.
 */
package com.jd.jrapp.library.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;

public class AddressView extends ConstraintLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
    private TextInputLayout textInputLayout;
    private TextInputEditText textInputEditText;
    private ImageView detailImg;
    private LinearLayout addressLayout;
    private AddressClickListener addressClickListener;
    private Context context;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates into this view itself (attach is true), so the findViewById calls below search
        // the inflated children and must run after this line.
        LayoutInflater.from(context).inflate(R.layout.common_ui_address, this, true);
        textInputLayout = findViewById(R.id.til_cardverfy);
        textInputEditText = findViewById(R.id.et_cardverfy);
        detailImg = findViewById(R.id.detail_iv);
        addressLayout = findViewById(R.id.address_ll);
        // This view is the focus, click and text listener for its own children, so the three
        // callbacks below share the same fields.
        textInputEditText.setOnFocusChangeListener(this);
        addressLayout.setOnClickListener(this);
        textInputEditText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the raw length, so text made only of spaces counts as content here, while
        // onFocusChange trims it and treats it as empty.
        if (s.length() > 0) {
            textInputLayout.setErrorEnabled(false);
        }else{
            textInputLayout.setErrorEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // Either id leads to the callback; in this class only addressLayout is registered with
        // this listener.
        if (v.getId() == R.id.address_ll || v.getId() == R.id.next_iv) {
            // A context that is not an Activity, such as an application context, ends the click
            // here without any callback.
            if (!(context instanceof Activity)) {
                return;
            }
            if(addressClickListener != null){
                // No real id or flag is known here, so the listener gets an empty id and -1; with
                // no listener set, the click does nothing.
                addressClickListener.onAddressClick("", -1);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus always clears the error; on focus loss the error shows only if the trimmed
        // text is empty, e.g. "  " enables it.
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

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void setAddressInterface(AddressClickListener addressClickListener){
        this.addressClickListener = addressClickListener;
    }

    public interface AddressClickListener{
        void onAddressClick(String id, int flag);
    }

    public void setHint(String invitation) {
        textInputLayout.setHint(invitation);
    }

    public void setText(String content) {
        // content must be non-null because trim() is called on it; leading and trailing spaces are
        // dropped before display.
        textInputEditText.setText(content.trim());
    }
}
