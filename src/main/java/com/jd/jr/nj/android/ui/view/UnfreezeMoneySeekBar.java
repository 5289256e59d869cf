/*
 * A seek bar that maps money amounts to integer progress at 100 steps per unit and mirrors the
 * chosen amount into a bound EditText. setMax stores the float amount and sets the underlying max
 * in those steps. An optional indicator caps how far the thumb may go and places icons above the
 * track. Drags pass through the listener set in initSeekBar, which clamps to the cap and writes
 * the amount. Typed amounts come back through applyAmount, which validates them, clamps them and
 * moves the thumb.
 */
package com.jd.jr.nj.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.SeekBarIndicator;
import com.jd.jr.nj.android.utils.AmountFormatter;
import com.jd.jr.nj.android.utils.ToastUtils;

public class UnfreezeMoneySeekBar extends AppCompatSeekBar {

    private static final int MODE_NONE = 0;
    private static final int MODE_ACTIVE = 1;
    private EditText amountInput;
    private float maxAmount;
    private SeekBarIndicator indicator;

    public UnfreezeMoneySeekBar(Context context) {
        super(context);
        initSeekBar();
    }

    private void setAmountText(String toString) {
        if (amountInput != null) {
            amountInput.setText(toString);
            // Moving the selection to the end keeps the cursor after the newly written amount.
            amountInput.setSelection(amountInput.getText().length());
        }
    }

    private float getCanUnfreezeMax() {
        // The cap is the indicator's amount when one is set, otherwise the full maximum.
        return indicator != null
                ? indicator.getProgress()
                : maxAmount;
    }

    public void setIndicator(SeekBarIndicator indicator) {
        this.indicator = indicator;
        layoutIndicator();
        // A cap below one unit disables the bar, and nothing in this class enables it again.
        if (getCanUnfreezeMax() < 1f) {
            setEnabled(false);
        }
    }

    public void setMax(float max) {
        maxAmount = max;
        super.setMax(
                amountToProgress(max));
    }

    public UnfreezeMoneySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeekBar();
    }

    private void layoutIndicator() {
        if (indicator == null) {
            return;
        }
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_progress_drawable);
        int bitmapWidth = bitmapOrg.getWidth();
        ImageView tipsIcon = indicator.getTipsIcon();
        ImageView triangleIcon = indicator.getTriangleIcon();
        ViewGroup.LayoutParams layoutParams = tipsIcon.getLayoutParams();
        // Both icons are sized to half the width of the decoded progress drawable.
        layoutParams.height = bitmapWidth / 2;
        layoutParams.width = bitmapWidth / 2;
        ViewGroup.LayoutParams layoutParams1 = triangleIcon.getLayoutParams();
        layoutParams1.height = bitmapWidth / 2;
        layoutParams1.width = bitmapWidth / 2;
        tipsIcon.setLayoutParams(layoutParams);
        triangleIcon.setLayoutParams(layoutParams1);
        tipsIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(indicator.getInfo());
            }
        });
        //画左边距
        float x = (getWidth() -
                bitmapWidth) *
                indicator.getProgress() /
                maxAmount +
                (bitmapWidth / 4);

        // The x computed above places the icons by the indicator's share of maxAmount across the
        // track width minus the drawable, plus a quarter drawable: width 1000, drawable 40 and
        // indicator 250 of 500 give 960 * 0.5 + 10 = 490, set as the width of both left spacer
        // views.
        TextView tipsIconLeftView = indicator.getTipsIconLeftView();
        tipsIconLeftView.setWidth((int) x);
        indicator.getTriangleIconLeftView().setWidth((int) x);
    }

    public UnfreezeMoneySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSeekBar();
    }

    private void initSeekBar() {
        // Padding and thumb offset are cleared so the track and thumb start at the view's edges.
        setPadding(0, 0, 0, 0);
        setThumbOffset(0);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (null != indicator) {
                    // Progress past the cap is pulled back: with a cap of 200 the limit is 20000,
                    // so a drag to 25000 becomes 20000 and the input shows the formatted cap.
                    int max = amountToProgress(indicator.getProgress());
                    if (progress > max) {
                        setProgress(max);
                        setAmountText(AmountFormatter.format(indicator.getProgress()));
                        return;
                    }
                }

                // At the very end the formatted float maximum is shown, so a max of 500.5 reads in
                // full instead of being cut to 500.
                if (progress == getMax()) {
                    setAmountText(AmountFormatter.format(maxAmount));
                } else {
                    // Whole amounts only, in steps of 1
                    int amount = (int) progressToAmount(progress) / 1 * 1;
                    setAmountText(String.valueOf(amount));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void bindAmountInput(EditText amountInput) {
        this.amountInput = amountInput;
        if (amountInput != null) {
            // The bound input starts at 0. Passing null unbinds it, and setAmountText then does
            // nothing.
            amountInput.setText(String.valueOf(0));
        }
    }

    public boolean applyAmount(String amountText) {
        if (TextUtils.isEmpty(amountText)) {
            ToastUtils.showLongToast(getContext(), "请输入有效数字");
            return false;
        }

        float useAmount = Float.parseFloat(amountText);

        if (useAmount <= 0) {
            ToastUtils.showLongToast(getContext(), "请输入大于0的金额");
            return false;
        }


        boolean apply = true;
        float current = getCanUnfreezeMax();
        // An amount above the cap is clamped and the call returns false, but the thumb and text
        // still move to the cap: text 250 with a cap of 200 sets progress 20000.
        if (useAmount > current) {
            ToastUtils.showLongToast(getContext(), "超过最大金额");
            useAmount = current;
            apply = false;
        }
        setProgress(amountToProgress(useAmount));
        // setProgress has already let the listener write its own text, so this line runs last and
        // leaves the formatted amount in the input.
        setAmountText(AmountFormatter.format(useAmount));

        return apply;
    }

    private void showMessageDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setNegativeButton("我知道了", null)
                .show();
    }

    private float progressToAmount(int progress) {
        return progress / 100f;
    }

    private int amountToProgress(float maxAmount) {
        return (int) (100 * maxAmount);
    }
}
