/*
 * Wraps a Material TextInputLayout and its edit field for an email address, and checks the entry
 * when the field loses focus. Focus changes drive everything: gaining focus clears the error
 * state. Leaving the field sets the error state by whether the field is empty, then switches the
 * floating hint to a normal or an error text and colour. That choice depends on isValidEmail and a
 * length limit.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 输入等距离布局
 */
public class EmailInputView extends ConstraintLayout implements View.OnFocusChangeListener {
    private Context context;
    private TextInputLayout inputLayout;
    private TextInputEditText inputEditText;
    public static Pattern EMAIL_PATTERN = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * Null and empty input return false before the pattern is consulted.
     */
    public static boolean isValidEmail(String str) {
        if (str == null || str.equals("")) {
            return false;
        }
        Matcher matcher = EMAIL_PATTERN.matcher(str);
        return matcher.matches();
    }

    public EmailInputView(Context context) {
        this(context, null);
    }

    public EmailInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_email, this, true);
        inputLayout = findViewById(R.id.til_email);
        inputEditText = findViewById(R.id.et_email);
        inputEditText.setOnFocusChangeListener(this);
    }


    public TextInputEditText getTextInputEditText() {
        return inputEditText;
    }

    public TextInputLayout getTextInputLayout() {
        return inputLayout;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            inputLayout.setErrorEnabled(false);
        } else {
            if (inputEditText.getText().toString().trim().length() > 0) {
                inputLayout.setErrorEnabled(false);
            } else {
                inputLayout.setErrorEnabled(true);
            }
        }

        // Runs after the error toggle above. The trimmed text must both match the pattern and have
        // at most 31 characters, so a well-formed 32-character address still gets the error hint.
        // An empty field lands in the error branch because isValidEmail rejects it.
        if (!hasFocus) {
            //check邮箱
            if (isValidEmail(inputEditText.getText().toString().trim()) && inputEditText.getText().toString().trim().length() <= 31) {
                //邮箱格式正确
                inputLayout.setHint("邮箱");
                inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.black_999999)));
            } else {
                //邮箱格式错误
                inputLayout.setHint("邮箱格式错误");
                inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(R.color.red_EF4034)));
            }

        }
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }

}
