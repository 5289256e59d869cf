/*
 * Lets the user pick an amount between a minimum and a maximum in fixed steps. It keeps a bound
 * edit text and label in line with the bar and, once a balance is set, shows a computed interest
 * figure. The bar's progress is zero-based, so the shown value is progress plus minValue, and
 * every progress change runs through refreshDisplay, which snaps off-step values. Typed text goes
 * through validateInput, which clamps and aligns the value before moving the bar. bindViews has to
 * come before setRange, setBalance or any progress change, because updateViews writes to the bound
 * views.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.jd.jr.nj.android.utils.AmountFormatter;
import com.jd.jr.nj.android.utils.InterestCalculator;
import com.jd.jr.nj.android.utils.ToastUtils;

public class SaveMoneySeekBar extends AppCompatSeekBar {

    private int minValue;
    private int maxValue;
    private int step = 1;
    /**
     * A negative balance, the default, means no interest figure is written.
     */
    private float balance = -1f;
    private EditText editText;
    private TextView progressLabel;
    private TextView interestView;
    /**
     * Set when min and max are equal and positive; updateViews then always shows maxValue.
     */
    private boolean fixedAmount = false;

    public SaveMoneySeekBar(Context context) {
        super(context);
        init();
    }

    public SaveMoneySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaveMoneySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Snapping calls setProgress, which re-enters this method through the change listener with an
     * already aligned value before the outer call also updates the views.
     */
    private void refreshDisplay() {
        int value = getShowProgress();
        if (value % step != 0) {
            value = alignToStep(value);
            setProgress(toProgress(value));
        }
        updateViews(String.valueOf(value));
    }

    /**
     * Moves up to the next multiple of step and falls back one step if that passes maxValue: step
     * 100, max 1050 and raw 1020 give 1100, then 1000. A value that is already a multiple still
     * moves up, so callers check the remainder first, except in the zero case.
     */
    private int alignToStep(int rawValue) {
        int aligned = (rawValue / step + 1) * step;
        if (aligned > maxValue) {
            aligned -= step;
        }
        return aligned;
    }

    private int toProgress(int displayValue) {
        return displayValue - minValue;
    }

    public int getShowProgress() {
        return getProgress() + minValue;
    }

    public void setBalance(float balance) {
        this.balance = balance;
        refreshDisplay();
    }

    private void init() {
        setPadding(0, 0, 0, 0);
        setThumbOffset(0);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                refreshDisplay();
            }
        });
    }

    /**
     * The bar's max is the range width, clamped to 0 when max is below min. Equal positive bounds
     * lock the control: the fixed amount is shown, and both the bar and the edit text are
     * disabled.
     */
    public void setRange(int minVal, int maxVal, int step) {
        this.minValue = minVal;
        this.maxValue = maxVal;
        this.step = step;
        if (minVal == maxVal && maxVal > 0) {
            fixedAmount = true;
            super.setMax(maxValue);
            setProgress(toProgress(maxVal));
            updateViews(String.valueOf(maxVal));
            editText.setEnabled(false);
            setEnabled(false);
        } else {
            int range = maxVal - minVal;
            if (range < 0) {
                super.setMax(0);
            } else {
                super.setMax(range);
            }
        }
    }

    /**
     * Returns true only for a digit string that lies inside the range, is nonzero and is a
     * multiple of step. Otherwise it toasts, corrects the value and still moves the bar to it.
     * Example with min 100, max 5000 and step 100: "250" becomes 300 and the method returns false.
     */
    public boolean validateInput(String text) {
        if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            // With both bounds zero there is nothing to pick, so input is refused without moving
            // the bar.
            if (minValue == 0 && maxValue == 0) {
                ToastUtils.showLongToast(getContext(), "最小申请金额" + step + "元");
                return false;
            }
            int value = Integer.parseInt(text);
            boolean valid = true;

            if (value < minValue) {
                valid = false;
                ToastUtils.showLongToast(getContext(), "最小申请金额" + minValue + "元");
                value = minValue;
                if (value % step != 0) {
                    value = alignToStep(value);
                }
            } else if (value > maxValue) {
                valid = false;
                ToastUtils.showLongToast(getContext(), "超过最大金额");
                value = maxValue;
                if (value % step != 0) {
                    value = alignToStep(value);
                }
            } else if (value == 0 || value % step != 0) {
                valid = false;
                ToastUtils.showLongToast(getContext(), "请输入" + step + "的整数倍");
                value = alignToStep(value);
            }

            setProgress(toProgress(value));
            updateViews(String.valueOf(value));
            return valid;
        } else {
            ToastUtils.showLongToast(getContext(), "请输入有效数字");
            return false;
        }
    }

    /**
     * Also places the cursor at the end of the edit text. The interest value comes from
     * InterestCalculator.subtract of the amount and the balance; it is shown formatted in red when
     * positive and as a grey 0 otherwise.
     */
    private void updateViews(String valueStr) {
        if (fixedAmount) {
            valueStr = String.valueOf(maxValue);
        }
        editText.setText(String.valueOf(valueStr));
        editText.setSelection(editText.getText().length());
        progressLabel.setText(String.valueOf(valueStr));
        if (balance >= 0) {
            float interest = InterestCalculator.subtract(Integer.parseInt(valueStr), balance);
            if (interest > 0f) {
                interestView.setTextColor(0xffff0000);
                interestView.setText(AmountFormatter.format(interest));
            } else {
                interestView.setTextColor(Color.parseColor("#555555"));
                interestView.setText("0");
            }
        }
    }

    public void bindViews(EditText editText, TextView displayLabel, TextView interestLabel) {
        this.editText = editText;
        this.progressLabel = displayLabel;
        this.interestView = interestLabel;
    }
}
