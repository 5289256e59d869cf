/*
 * Drives the library's form widgets directly on a themed context. It covers phone grouping and its
 * length hint, email checks on focus loss, the amount label and digit font, the repeat-click guard
 * on JRButton, toggling rows, the card-code help dialog and the failed-step state of
 * StepProgressView. type and tap stand in for keystrokes and touches, so each widget's listeners
 * run as they would for a user.
 */
package com.jd.jrapp.library.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InputAndRowViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Material text input views need a MaterialComponents theme, so widgets are built on this
     * wrapper rather than on the bare activity.
     */
    private final Context context = new ContextThemeWrapper(activity,
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);

    @Test
    public void phoneNumberIsGroupedAndOverlongNumbersFlagged() {
        PhoneInputView view = new PhoneInputView(context);
        PhoneInputEditText edit = view.getMaxLineTextInputEditText();
        // Eleven digits come out grouped 3-4-4 with spaces.
        type(edit, "13812345678");
        assertEquals("138 1234 5678", edit.getText().toString());
        assertEquals(View.VISIBLE, view.getClearImg().getVisibility());

        // A twelfth digit starts a new group and swaps the hint for the 11-digit prompt.
        type(edit, "9");
        assertEquals("138 1234 5678 9", edit.getText().toString());
        assertEquals("请填写11位手机号", view.getTextInputLayout().getHint().toString());

        view.getClearImg().performClick();
        assertEquals("", edit.getText().toString());
        // Clearing also restores the normal hint.
        assertEquals("手机号", view.getTextInputLayout().getHint().toString());
    }

    private static void type(android.widget.EditText edit, String keys) {
        for (char c : keys.toCharArray()) {
            // Inserts one character at a time at the cursor, so text watchers run after each key
            // as they would during typing.
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
        }
    }

    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs anything the touch posted to the main looper before the next step.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void emailIsCheckedWhenFocusLeaves() {
        EmailInputView view = new EmailInputView(context);
        view.getTextInputEditText().setText("zhang.san@example.com");
        // Called directly with hasFocus false, in place of a real focus change.
        view.onFocusChange(view.getTextInputEditText(), false);
        assertEquals("邮箱", view.getTextInputLayout().getHint().toString());

        view.getTextInputEditText().setText("zhang.san@");
        view.onFocusChange(view.getTextInputEditText(), false);
        assertEquals("邮箱格式错误", view.getTextInputLayout().getHint().toString());

        // A complete address with a long local part is still rejected, so the check is stricter
        // than shape alone.
        view.getTextInputEditText().setText("a-very-long-mailbox-name@example.com");
        view.onFocusChange(view.getTextInputEditText(), false);
        assertEquals("邮箱格式错误", view.getTextInputLayout().getHint().toString());
    }

    @Test
    public void amountLabelNamesTheDigitCount() {
        AmountEditView view = new AmountEditView(context);
        view.getEditTextView().setText("12345");
        // Five digits, as in 12345, reach the ten-thousands place, and the label names that place.
        assertEquals("万", view.getAttention().getText().toString());
        view.getEditTextView().setText("12");
        // Two digits hide the label but keep its space, since INVISIBLE still takes layout room.
        assertEquals(View.INVISIBLE, view.getAttention().getVisibility());
    }

    @Test
    public void amountIsTypedInTheBoldDigitFont() {
        AmountEditView view = new AmountEditView(context);
        android.graphics.Typeface bold = com.jd.jrapp.library.common.TypefaceUtils.getCachedTypeface("UDC-Bold");
        // The comparison is by identity, so the view must hold the very instance from the cache.
        assertTrue(bold != null && bold == view.getEditTextView().getTypeface());
    }

    @Test
    public void buttonIgnoresRepeatClicksWithin300ms() {
        JRButton button = new JRButton(context);
        // Attaches the button to the activity's window before it is touched.
        activity.setContentView(button);
        final int[] clicks = {0};
        button.setMyOnClickListener(v -> clicks[0]++);
        tap(button);
        // Both taps fall in the same instant, so the second one is dropped.
        tap(button);
        assertEquals(1, clicks[0]);
        // Advancing the clock by 300 ms lets the third tap count.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        tap(button);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void switchAndCheckRowToggleOnTap() {
        SwitchButton switchButton = new SwitchButton(context);
        switchButton.performClick();
        assertTrue(switchButton.isChecked());
        switchButton.performClick();
        assertFalse(switchButton.isChecked());

        CheckBoxItemView row = new CheckBoxItemView(context);
        row.setTitle("我已阅读并同意");
        // The click goes to the row's double_check_item view, which checks the row's own checkbox.
        row.findViewById(com.jd.jrapp.library.common.ui.R.id.double_check_item).performClick();
        assertTrue(row.getCheckBox().isChecked());
    }

    @Test
    public void cardCodeHelpOpensAndClosesFromTheInfoIcon() {
        CardVerifyView view = new CardVerifyView(context);
        view.getDetailImg().performClick();
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(com.jd.jrapp.library.common.ui.R.id.iv_close).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void stepProgressMarksFailedStep() {
        StepProgressView steps = new StepProgressView(context);
        steps.setStepTexts("提交申请", "审核中", "开通成功");
        android.widget.TextView error = new android.widget.TextView(context);
        error.setText("资料不全");
        steps.setStep2RlErrorView(error);
        // Marks step 2 as failed: its text turns red, its checkbox is checked, and the given error
        // view is placed in its step_rl.
        steps.setStepState(2, false);
        View second = steps.findViewById(com.jd.jrapp.library.common.ui.R.id.progress2);
        android.widget.TextView text = second.findViewById(com.jd.jrapp.library.common.ui.R.id.step_tv);
        assertEquals("审核中", text.getText().toString());
        assertEquals(context.getResources().getColor(com.jd.jrapp.library.common.ui.R.color.red_EF4034), text.getCurrentTextColor());
        assertTrue(((android.widget.CheckBox) second.findViewById(com.jd.jrapp.library.common.ui.R.id.step_cv)).isChecked());
        assertEquals(error.getParent(), second.findViewById(com.jd.jrapp.library.common.ui.R.id.step_rl));

        // Marking the step successful detaches the error view again.
        steps.setStepState(2, true);
        assertEquals(null, error.getParent());
    }
}
