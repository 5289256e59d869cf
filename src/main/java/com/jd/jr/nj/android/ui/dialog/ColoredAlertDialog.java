/*
 * Builds a two-button alert whose positive and negative buttons get custom text colours. The
 * Builder gathers title, message, cancelability, button texts, colours and listeners, then
 * constructs the outer dialog. That dialog in turn builds a separate inner AlertDialog holding the
 * content. show, cancel and the show/dismiss listener setters are forwarded to the inner dialog,
 * which is the one the user sees. Button colours can be applied only after the inner dialog is
 * shown.
 */
package com.jd.jr.nj.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.R;

/**
 * 是一个带颜色的的dialog
 */
public class ColoredAlertDialog extends AlertDialog {
    /**
     * Default positive-button colour used by setPositiveButton and setPositiveButtonNoListener.
     */
    private static final int BLUE_COLOR = Color.parseColor("#3678ff");
    /**
     * Default negative-button colour used by setNegativeButton and setNegativeButtonNoListener.
     */
    private static final int GRAY_COLOR = Color.GRAY;

    public void setCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Called from cancel() before either dialog is cancelled; it may be null.
     */
    private OnCancelListener cancelListener;
    /**
     * The dialog actually displayed, created once in the constructor from the builder's values.
     */
    private final AlertDialog dialog;
    private Activity activity;
    private int positiveColor;
    private int negativeColor;

    /**
     * The listener runs first, then the visible inner dialog is cancelled, then this outer dialog.
     */
    @Override
    public void cancel() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dialog.cancel();
        super.cancel();
    }

    /**
     * The listener goes only to the inner dialog; a null argument is ignored, so it cannot clear a
     * listener set earlier.
     */
    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        if (null != listener) {
            dialog.setOnDismissListener(listener);
        }
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        if (null != listener) {
            dialog.setOnShowListener(listener);
        }
    }

    /**
     * Nothing is shown when the activity is null, finishing or destroyed. Buttons are fetched only
     * after dialog.show(), because AlertDialog buttons are not available before that.
     */
    @Override
    public void show() {
        if (null != activity && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();

            // 设置按钮颜色
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(positiveColor);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(negativeColor);

        }
    }

    /**
     * Private, so instances come only from Builder.build, create or showDialog; the outer dialog
     * takes the app dialog theme while the inner one uses the activity's default.
     */
    private ColoredAlertDialog(Builder builder) {
        super(builder.activity, R.style.Theme_AppCompat_NJcommon_Dialog);
        this.activity = builder.activity;
        this.positiveColor = builder.positiveColor;
        this.negativeColor = builder.negativeColor;

        dialog = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.message)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.positiveText, builder.positiveListener)
                .setNegativeButton(builder.negativeText, builder.negativeListener)
                .create();

    }


    public static final class Builder {
        /**
         * Cancelable by default; the value is passed to the inner dialog only.
         */
        private boolean cancelable = true;
        private String title;
        private String message;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;
        private Activity activity;
        private String positiveText;
        /**
         * Stays 0 unless a positive-button setter runs, since each setter writes text, colour and
         * listener together.
         */
        private int positiveColor;
        private String negativeText;
        private int negativeColor;

        /**
         * The context is cast to Activity, so passing any other context throws ClassCastException
         * here.
         */
        public Builder(Context context) {
            this.activity = (Activity) context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            setPositiveButtonWithColor(positiveText, ColoredAlertDialog.BLUE_COLOR, listener);
            return this;
        }

        public Builder setPositiveButtonNoListener(String positiveText) {
            setPositiveButtonWithColor(positiveText, ColoredAlertDialog.BLUE_COLOR, null);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButtonWithColor(String positiveText, int color, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveColor = color;
            this.positiveListener = positiveListener;
            return this;

        }

        /**
         * Returns the dialog even when show() skipped it because the activity was finishing.
         */
        public ColoredAlertDialog showDialog() {
            ColoredAlertDialog dialog = build();
            dialog.show();
            return dialog;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {
            setNegativeButtonWithColor(negativeText, ColoredAlertDialog.GRAY_COLOR, negativeListener);
            return this;

        }

        public Builder setNegativeButtonWithColor(String negativeText, int color, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeColor = color;
            this.negativeListener = negativeListener;
            return this;

        }

        public Builder setNegativeButtonNoListener(String negativeText) {
            setNegativeButtonWithColor(negativeText, ColoredAlertDialog.GRAY_COLOR, null);
            return this;
        }

        /**
         * build and create are identical; each call returns a new dialog with its own inner
         * AlertDialog.
         */
        public ColoredAlertDialog build() {
            return new ColoredAlertDialog(this);
        }

        public ColoredAlertDialog create() {
            return new ColoredAlertDialog(this);
        }


    }

}
