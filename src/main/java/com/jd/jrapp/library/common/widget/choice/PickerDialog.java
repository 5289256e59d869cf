/*
 * Base bottom dialog with three wheel columns and two lists, all bound from one layout. Subclasses
 * show or hide these and fill firstData, secondData and thirdData. Each wheel caches the text of
 * its last reported selection; getSelectedText joins the visible wheels' cached text and falls
 * back to the item at the wheel position. The OK and cancel buttons report to an OnPickListener
 * and then cancel the dialog; a tap on the root view closes it when either cancel flag allows.
 */
package com.jd.jrapp.library.common.widget.choice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StyleRes;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jd.jrapp.library.common.dialog.BaseDialog;
import com.jd.jrapp.library.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends BaseDialog implements View.OnClickListener {
    protected WheelPicker firstWheel;
    protected WheelPicker secondWheel;
    protected WheelPicker thirdWheel;
    /**
     * Item lists behind the wheels. getSelectedText and setSelectedValues look items up here by
     * position or value, so each list must match what its wheel shows.
     */
    protected List firstData = new ArrayList();
    protected List secondData = new ArrayList();
    protected List thirdData = new ArrayList();
    protected ViewGroup rootView;
    /**
     * Placeholder until the constructor reads the real display width.
     */
    protected int screenWidth = 1080;
    protected ViewGroup optionsView;
    protected TextView line1View;
    protected TextView cancelView;
    protected int screenHeight;
    protected ViewGroup customPanel;
    protected LinearLayout choiceTwoLayout;
    protected LinearLayout choiceLayout;
    protected ListView firstList;
    protected ListView secondList;
    protected TextView monthText;
    protected TextView dateText;
    protected ViewGroup extraContainer;


    private OnPickListener resultListener;
    protected ViewGroup titleOpView;
    /**
     * Text of the last item each wheel reported as selected. Null makes getSelectedText use the
     * item at the wheel's current position. Every method that moves a wheel or replaces its data
     * clears the matching field.
     */
    protected CharSequence selectedFirst;
    protected CharSequence selectedSecond;
    protected CharSequence selectedThird;
    /**
     * Copies of the dialog's cancel settings, kept so a root-view tap can decide whether to close.
     */
    protected boolean cancelableFlag = true;
    protected boolean canceledOnTouchOutsideFlag = true;
    protected TextView okayView;

    public PickerDialog(Activity context) {
        super(context, R.style.DialogTopButtomAnimation, false, true);
        // The layout has to be set before init, because bindViews finds every view in it.
        setContentView(R.layout.common_jr_dialog_choice);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        init();
    }

    /**
     * config windows
     */
    private void configureWindow() {
        Window win = getWindow();
        win.setWindowAnimations(R.style.DialogTopButtomAnimation);
        // Bottom-aligned, full-width window with the background dimmed by 0.6.
        win.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;  //设置宽度
        lp.dimAmount = 0.6f;
        win.setAttributes(lp);

        // These calls pass through the overrides below, so afterwards cancelableFlag is true and
        // canceledOnTouchOutsideFlag is false. A root-view tap still closes the dialog, since
        // either flag is enough.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

    }

    private void init() {
        bindViews();
        configureWindow();
    }

    private void bindViews() {

        rootView = (ViewGroup) findViewById(R.id.ll_dialog_root);
        // Root-view taps go to onClick, which may close the dialog.
        rootView.setOnClickListener(this);

        titleOpView=(ViewGroup)findViewById(R.id.rl_title_op);

        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        okayView = (TextView) findViewById(R.id.tv_okay);
        okayView.setOnClickListener(this);

        optionsView = (ViewGroup) findViewById(R.id.ll_column_options);

        firstWheel = (WheelPicker) findViewById(R.id.wheel_first);

        firstWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Cached as text; getSelectedText prefers this over reading the position.
                selectedFirst = data.toString();

            }
        });

        secondWheel = (WheelPicker) findViewById(R.id.wheel_second);
        secondWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedSecond = data.toString();

            }
        });

        thirdWheel = (WheelPicker) findViewById(R.id.wheel_third);
        thirdWheel.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                selectedThird = data.toString();
            }
        });

        monthText = (TextView) findViewById(R.id.tv_mh);
        dateText = (TextView) findViewById(R.id.tv_date);

        firstList = (ListView) findViewById(R.id.lv_choice);
        secondList = (ListView) findViewById(R.id.lv_choice_two);
        choiceLayout = (LinearLayout) findViewById(R.id.ll_choice);
        choiceTwoLayout = (LinearLayout) findViewById(R.id.ll_choice_two);
        customPanel = (ViewGroup) findViewById(R.id.rl_custom_panel);
        line1View = (TextView) findViewById(R.id.tv_line1);
    }

    public void setSelectedPositions(int firstPosition, int secondPosition, int thirdPosition) {
        // Clears all cached texts first, so getSelectedText reads the items at the new positions
        // until a wheel reports another selection.
        selectedFirst = selectedSecond = selectedThird = null;
        firstWheel.setSelectedItemPosition(firstPosition);
        secondWheel.setSelectedItemPosition(secondPosition);
        thirdWheel.setSelectedItemPosition(thirdPosition);
    }

    public void setWindowAnimation(@StyleRes int id) {
        Window window = getWindow();
        window.setWindowAnimations(id);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.tv_cancel == id) {
            // The listener is told before the dialog closes.
            if (resultListener != null) {
                resultListener.onCancel();
            }
            cancel();

        } else if (R.id.tv_okay == id) {
            // The result is built before cancel, while the wheels still hold the choice.
            String result = getSelectedText();
            if (resultListener != null) {
                resultListener.onConfirm(result);
            }
            cancel();
        } else if (R.id.ll_dialog_root == id) {
            // Either flag allows the close. With the settings from configureWindow, this is true.
            if (cancelableFlag || canceledOnTouchOutsideFlag) {
                cancel();
            }
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Records the flag after passing it on, for the root-view check in onClick.
        cancelableFlag = flag;

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        canceledOnTouchOutsideFlag = cancel;
    }

    /**
     * set same position for every wheels
     */
    public void setSelectedPosition(int position) {
        // Moves all three wheels to the same index; 0 resets each to its first item.
        selectedFirst = selectedSecond = selectedThird = null;
        firstWheel.setSelectedItemPosition(position);
        secondWheel.setSelectedItemPosition(position);
        thirdWheel.setSelectedItemPosition(position);

    }

    /**
     * set config value
     */
    public void setSelectedValues(String firstValue, String secondValue, String thirdValue) {
        // Each wheel moves to the first item that equals its value: "3月" in the month list gives
        // position 2. A value with no match leaves that wheel and its cached text unchanged.
        // Matching uses equals, so a String only matches String items.
        int size = firstData.size();
        for (int i = 0; i < size; i++) {
            if (firstData.get(i).equals(firstValue)) {
                selectedFirst = null;
                firstWheel.setSelectedItemPosition(i);
                break;
            }
        }

        int sizeSecond = secondData.size();
        for (int j = 0; j < sizeSecond; j++) {
            if (secondData.get(j).equals(secondValue)) {
                selectedSecond = null;
                secondWheel.setSelectedItemPosition(j);
                break;
            }
        }


        int sizeThird = thirdData.size();
        for (int k = 0; k < sizeThird; k++) {
            if (thirdData.get(k).equals(thirdValue)) {
                selectedThird = null;
                thirdWheel.setSelectedItemPosition(k);
                break;
            }
        }

    }

    /**
     * config data source
     */
    public void setThirdData(List data) {
        // The field now refers to the caller's list, and getSelectedText reads whatever that list
        // holds.
        selectedThird = null;
        thirdWheel.setData(thirdData = data);
    }

    public void setSecondData(List data) {
        selectedSecond = null;
        secondWheel.setData(secondData = data);
    }

    /**
     * config wheel visibility
     */
    public void setSecondVisibility(int visibility) {
        secondWheel.setVisibility(visibility);
    }

    /**
     * back results
     */
    public String getSelectedText() {
        StringBuilder sb = new StringBuilder();
        // Visible wheels append first, second, third with no separator: "2024年", "3月" and "15日"
        // give "2024年3月15日". A hidden wheel adds nothing, and neither does a position past the end
        // of its list, so empty lists give "".
        if (firstWheel.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(selectedFirst)) {
                sb.append(selectedFirst);
            } else {
                // With no cached text, the item at the wheel's current position is used.
                int firstIndex = firstWheel.getSelectedItemPosition();
                if (firstIndex < firstData.size()) {
                    sb.append(firstData.get(firstIndex));
                }
            }
        }
        if (secondWheel.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(selectedSecond)) {
                sb.append(selectedSecond);
            } else {
                int secondIndex = secondWheel.getSelectedItemPosition();
                if (secondIndex < secondData.size()) {
                    sb.append(secondData.get(secondIndex));
                }
            }
        }
        if (thirdWheel.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(selectedThird)) {
                sb.append(selectedThird);
            } else {
                int thirdIndex = thirdWheel.getSelectedItemPosition();
                if (thirdIndex < thirdData.size()) {
                    sb.append(thirdData.get(thirdIndex));
                }
            }
        }
        return sb.toString();
    }

    public void setThirdVisibility(int visibility) {
        thirdWheel.setVisibility(visibility);
    }

    @Deprecated
    public void setSelectedValue(String value) {
        secondWheel.getSelectedItemPosition();
        secondWheel.getSelectedItemPosition();
        thirdWheel.getSelectedItemPosition();
    }

    public void setFirstData(List data) {
        selectedFirst = null;
        firstWheel.setData(firstData = data);
    }

    public void setFirstVisibility(int visibility) {
        firstWheel.setVisibility(visibility);
    }

    public void setCustomView(View view) {
        // The panel is left holding only the given view.
        customPanel.removeAllViews();
        customPanel.addView(view);
    }

    /**
     * put value with selected position
     */
    public abstract static class OnPickListener {
        /**
         * Receives the text from getSelectedText when OK is tapped.
         */
        public abstract void onConfirm(String selected);

        /**
         * Optional hook, called before the dialog closes from the cancel button.
         */
        public void onCancel() {
        }
    }

    public void setResultListener(OnPickListener listener) {
        resultListener = listener;
    }
}
