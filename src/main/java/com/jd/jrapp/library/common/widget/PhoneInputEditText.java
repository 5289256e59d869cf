/*
 * Phone-number input that regroups digits as "xxx xxxx xxxx" while typing and reflects the length
 * on an attached TextInputLayout. A TextWatcher, added in each constructor, strips spaces and
 * re-inserts them. It writes the result back while detached, so its own setText does not recurse.
 * After each change the hint switches to the error text and color once the text passes 13
 * characters, which is 11 digits plus two spaces. The clear view is shown only for non-empty text.
 * setTextInputLayout and setClear must be called before any text change, because afterTextChanged
 * uses both without a null check.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jd.jrapp.library.common.ui.R;

public class PhoneInputEditText extends TextInputEditText {

    private String errorText = "请填写11位手机号";
    /**
     * The color fields hold color resource ids that are resolved at use, so setErrorTxtColor and
     * setNormalTxtColor also expect resource ids rather than color values.
     */
    private int errorTextColor = R.color.red_EF4034;
    private String normalText = "手机号";
    private int normalTextColor = R.color.black_999999;
    private TextInputLayout textInputLayout;
    /**
     * Holds the last formatted text.
     */
    private StringBuilder digits = new StringBuilder();
    private View clearView;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null) return;
            boolean insertSpace = false, deleteSpace = false;
            // An edit ending before the end of the text always reformats. At the end, only a new
            // length on a space position does: typing the fourth digit (length 4) regroups "1234"
            // into "123 4".
            insertSpace = start + count < s.length();
            deleteSpace = !insertSpace && isSpacePosition(s.length());

            if (insertSpace || deleteSpace) {
                String data = s.toString();
                data = data.replace(" ", "");
                digits.delete(0, digits.length());
                // group as "xxx xxxx xxxx"
                for (int i = 0; i < data.length(); i++) {
                    if (i == 0) {
                        digits.append(data.length() > 3 ? data.substring(0, 3) : data);
                        i = i + 2;
                    } else if (i > 0) {
                        digits.append(" ");
                        if ((i + 4) <= data.length()) {
                            digits.append(data.substring(i, i + 4));
                        } else {
                            digits.append(data.substring(i, data.length()));
                        }
                        i = i + 3;
                    }
                }
                removeTextChangedListener(this);
                setText(digits);
                // For a one-character insert or a deletion in mid-text, the cursor returns near
                // the edit, stepping past or before a space slot. Any other reformat, such as a
                // paste or typing at the end, puts it at the end.
                if (insertSpace && count <= 1) {
                    if (insertSpace) {
                        if (count == 0) {
                            if (isSpacePosition(start)) {
                                setSelection(start - 1 > 0 ? start - 1 : 0);
                            } else
                                setSelection(start > digits.length() ? digits.length()
                                        : start);
                        } else {
                            if (isSpacePosition(start + count)) {
                                setSelection(start + count + 1 >= digits.length() ? digits.length()
                                        : start + count + 1);
                            } else
                                setSelection(start + count);
                        }
                    }
                } else {
                    setSelection(digits.length());
                }
                addTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 13) {
                textInputLayout.setHint(errorText);
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(errorTextColor)));
            } else {
                textInputLayout.setHint(normalText);
                textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(getResources().getColor(normalTextColor)));
            }
            if (s.length() > 0) {
                clearView.setVisibility(VISIBLE);
            } else {
                clearView.setVisibility(INVISIBLE);
            }
        }
    };

    public PhoneInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(textWatcher);
    }

    public PhoneInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(textWatcher);
    }

    public PhoneInputEditText(Context context) {
        this(context, null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (textInputLayout == null) {
            return;
        }
        if (focused) {
            textInputLayout.setErrorEnabled(false);
        } else {
            if (getText().length() > 0) {
                textInputLayout.setErrorEnabled(false);
            } else {
                textInputLayout.setErrorEnabled(true);
            }
        }
    }

    public void setClear(View view) {
        this.clearView = view;
    }

    public void setErrorTxt(String errorText) {
        this.errorText = errorText;
    }

    public void setErrorTxtColor(int errorTextColor) {
        this.errorTextColor = errorTextColor;
    }

    public void setNormalTxt(String normalText) {
        this.normalText = normalText;
    }

    public void setNormalTxtColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    public void setTextInputLayout(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    /**
     * True for 4, 9, 14 and so on: the lengths at which the digit just typed needs a space before
     * it, after "123" and after each later group of four.
     */
    private boolean isSpacePosition(int pos) {
        if (pos < 4)
            return false;
        if (pos == 4)
            return true;
        return (pos + 1) % 5 == 0;
    }
}
