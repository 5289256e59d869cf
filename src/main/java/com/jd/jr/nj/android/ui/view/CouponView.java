/*
 * Shows one coupon as four fields (base amount, reduction amount, end date, coupon number) that
 * are either read-only or editable, depending on the coupon. setCoupon stores the Coupon, and
 * bindCoupon picks the editing mode, shows or hides the base-amount row for direct-reduce versus
 * full-reduce coupons, and fills the fields. In editing mode, AmountTextWatcher instances copy
 * trimmed, non-empty input straight back into that same Coupon object, so the caller reads edits
 * from the Coupon it passed in. The click listeners and the watchers read the coupon field, so
 * setCoupon must run before the user interacts with the view.
 */
package com.jd.jr.nj.android.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Coupon;
import com.jd.jr.nj.android.utils.DateTimePickerUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

public class CouponView extends LinearLayout {

    private EditText baseAmountEdit; // 满减
    private EditText couponAmountEdit; // 优惠额度
    private EditText endDateEdit; //有效期
    private EditText couponNumEdit; // 优惠券编号
    /**
     * Indicator icons for the four fields. enableEditing shows them, and disableEditing hides them
     * with INVISIBLE, so the row keeps its space either way.
     */
    private ImageView editableIcon1;
    private ImageView editableIcon2;
    private ImageView editableIcon3;
    private ImageView editableIcon4;

    private Coupon coupon;
    /**
     * Kept as a field, unlike the other three watchers, because it stays attached rather than
     * following focus. enableEditing removes the previous one before creating a new one, so
     * repeated setCoupon calls don't stack watchers on the date field.
     */
    private AmountTextWatcher dateWatcher;
    private OnDeleteListener onDeleteListener;
    private ViewGroup baseLayout;
    private TextView reduceLabel;

    public CouponView(Context context) {
        this(context, null);
    }

    public CouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /*
    * 不能编辑
    * */
    private void disableEditing() {
        // Disabled views don't deliver events to their touch listener, so this also blocks the
        // date field's picker. The right-side tap areas are guarded separately by
        // coupon.isEditable().
        baseAmountEdit.setEnabled(false);
        couponAmountEdit.setEnabled(false);
        endDateEdit.setEnabled(false);
        couponNumEdit.setEnabled(false);

        editableIcon1.setVisibility(INVISIBLE);
        editableIcon2.setVisibility(INVISIBLE);
        editableIcon3.setVisibility(INVISIBLE);
        editableIcon4.setVisibility(INVISIBLE);
    }

    /**
     * Order matters: enableEditing runs before the setText calls. The always-attached date watcher
     * therefore fires on endDateEdit.setText and writes the same date back into the coupon. The
     * other fields' watchers are only attached on focus, so they stay silent here.
     */
    private void bindCoupon() {
        if (coupon.isEditable()) {
            enableEditing();
        } else {
            disableEditing();
        }

        // If the coupon is neither direct-reduce nor full-reduce, the base row's visibility and
        // the label keep whatever the previous binding or the layout gave them.
        if (coupon.isDirectReduce()) {
            baseLayout.setVisibility(GONE);
            reduceLabel.setText(getContext().getString(R.string.coupon_view_direct_reduce_coupon_amount_text));
        } else if (coupon.isFullReduce()) {
            baseLayout.setVisibility(VISIBLE);
            reduceLabel.setText(getContext().getString(R.string.coupon_view_full_reduce_coupon_amount_text));
        }

        baseAmountEdit.setText(coupon.getBaseAmount());
        couponAmountEdit.setText(coupon.getCouponAmount());
        endDateEdit.setText(coupon.getEndDate());
        couponNumEdit.setText(coupon.getCouponNum());
    }


    /**
     * Inflates the layout into this view, wires the tap areas, the date picker and the delete
     * icon, then starts read-only. The editability checks inside the listeners run at click time,
     * so they follow whichever coupon was bound last.
     */
    @SuppressLint("ClickableViewAccessibility")
    public CouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_coupon_view, this, true);

        baseAmountEdit = rootView.findViewById(R.id.et_coupon_base);
        couponAmountEdit = rootView.findViewById(R.id.et_coupon_reduce);
        endDateEdit = rootView.findViewById(R.id.et_coupon_date);
        couponNumEdit = rootView.findViewById(R.id.et_coupon_number);
        editableIcon1 = rootView.findViewById(R.id.iv_coupon_editable_1);
        editableIcon2 = rootView.findViewById(R.id.iv_coupon_editable_2);
        editableIcon3 = rootView.findViewById(R.id.iv_coupon_editable_3);
        editableIcon4 = rootView.findViewById(R.id.iv_coupon_editable_4);

        ViewGroup baseRightLayout = rootView.findViewById(R.id.layout_coupon_base_right);
        ViewGroup reduceRightLayout = rootView.findViewById(R.id.layout_coupon_reduce_right);
        ViewGroup dateRightLayout =  rootView.findViewById(R.id.layout_coupon_date_right);
        ViewGroup numberRightLayout =  rootView.findViewById(R.id.layout_coupon_number_right);

        // The right-side area of each row acts as a larger tap target. It focuses the field and
        // opens the keyboard, but only for an editable coupon.
        baseRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.isEditable()) {
                    focusEditor(baseAmountEdit);
                }
            }
        });

        reduceRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.isEditable()) {
                    focusEditor(couponAmountEdit);
                }
            }
        });

        // The date row opens a picker that writes into endDateEdit, instead of showing the
        // keyboard.
        dateRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.isEditable()) {
                    DateTimePickerUtils.showDatePicker(getContext(), endDateEdit);
                }
            }
        });

        numberRightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coupon.isEditable()) {
                    focusEditor(couponNumEdit);
                }
            }
        });

        baseLayout = rootView.findViewById(R.id.layout_coupon_base);
        reduceLabel = rootView.findViewById(R.id.tv_coupon_reduce);

        // The field is not focusable, so tapping never opens the keyboard. Returning true consumes
        // every touch event, so the picker is the only way to change the date. Checking
        // ACTION_DOWN opens the picker once per gesture, not again on move or up.
        endDateEdit.setFocusable(false);
        endDateEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    DateTimePickerUtils.showDatePicker(getContext(), endDateEdit);
                }

                return true;
            }
        });

        ImageView deleteIcon = rootView.findViewById(R.id.iv_coupon_delete);
        // Only forwards the tap; with no listener set, nothing happens.
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete();
                }
            }
        });

        disableEditing(); // 默认不可编辑
    }

    /*
    * 输入框获取焦点
    * */
    private void focusEditor(EditText editText) {
        // Makes the field focusable in touch mode so that requestFocus succeeds from a click.
        // Gaining focus fires the focus listener set in enableEditing, which attaches that field's
        // watcher before the user types. SHOW_FORCED asks the input method to show the keyboard
        // even though the field itself was not tapped.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void setOnDeleteListener(OnDeleteListener l) {
        onDeleteListener = l;
    }

    /**
     * Replaces the bound coupon and rebinds immediately; edits made afterwards go into this
     * object.
     */
    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
        bindCoupon();
    }

    /*
    * 可编辑
    * */
    private void enableEditing() {
        baseAmountEdit.setEnabled(true);
        couponAmountEdit.setEnabled(true);
        endDateEdit.setEnabled(true);
        couponNumEdit.setEnabled(true);

        editableIcon1.setVisibility(VISIBLE);
        editableIcon2.setVisibility(VISIBLE);
        editableIcon3.setVisibility(VISIBLE);
        editableIcon4.setVisibility(VISIBLE);

        // New watchers are made on each call. setOnFocusChangeListener replaces the earlier focus
        // listener, so the next focus attaches these new watchers.
        final AmountTextWatcher baseWatcher = new AmountTextWatcher(1);
        final AmountTextWatcher reduceWatcher = new AmountTextWatcher(2);
        if (dateWatcher != null) {
            endDateEdit.removeTextChangedListener(dateWatcher);
        }
        dateWatcher = new AmountTextWatcher(3);
        final AmountTextWatcher numberWatcher = new AmountTextWatcher(4);

        // Watchers for the typed fields live only while the field has focus, so the programmatic
        // setText in bindCoupon does not push these values back into the coupon.
        baseAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    baseAmountEdit.addTextChangedListener(baseWatcher);
                } else {
                    baseAmountEdit.removeTextChangedListener(baseWatcher);
                }
            }
        });

        couponAmountEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    couponAmountEdit.addTextChangedListener(reduceWatcher);
                } else {
                    couponAmountEdit.removeTextChangedListener(reduceWatcher);
                }
            }
        });

        // The date field never takes focus, so its watcher stays attached to catch the picker's
        // text.
        endDateEdit.addTextChangedListener(dateWatcher);

        couponNumEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    couponNumEdit.addTextChangedListener(numberWatcher);
                } else {
                    couponNumEdit.removeTextChangedListener(numberWatcher);
                }
            }
        });
    }

    /**
     * Copies one field's text into the matching Coupon setter, chosen by fieldId 1 to 4 as the
     * inline comment lists; any other id changes nothing.
     */
    private class AmountTextWatcher implements TextWatcher {

        private int fieldId;
        /**
         * Last trimmed text seen; it is only read within afterTextChanged.
         */
        private String text;

        AmountTextWatcher(int id) {
            fieldId = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Logger.log("afterTextChanged: " + s);
            // Example: typing " 50 " into the base field (fieldId 1) stores "50" through
            // setBaseAmount.
            text = s.toString().trim();

            // Empty or whitespace-only input is ignored, so clearing a field leaves the previous
            // value in the coupon rather than blanking it.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            // 1: 满减, 2: 优惠额度, 3: 有效期, 4: 优惠券编号
            switch (fieldId) {
                case 1:
                    coupon.setBaseAmount(text);
                    break;
                case 2:
                    coupon.setCouponAmount(text);
                    break;
                case 3:
                    coupon.setEndDate(text);
                    break;
                case 4:
                    coupon.setCouponNum(text);
                    break;
            }
        }
    }

    /**
     * Fired when the delete icon is tapped. It carries no arguments, so the receiver must know
     * which CouponView it registered on.
     */
    public interface OnDeleteListener {
        void onDelete();
    }
}
