/*
 * Robolectric tests for form widgets and settings rows. Each test builds its views in a plain
 * Activity, usually through show, which attaches a view 300 px wide to a fresh root, lays the root
 * out at 1080 by 1920 and runs any pending main-looper work. The tests then type text, move focus
 * or click, and check the trimmed text, the error state of the wrapping TextInputLayout, the calls
 * made to caller interfaces, and the state of switches and arrows.
 */
package com.jd.jrapp.library.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.jd.jrapp.library.common.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Name, address and settings rows, shown in a Material-themed Activity. */
@RunWith(RobolectricTestRunner.class)
public class NameAddressAndRowViewsTest {

    /**
     * Field initializers and the instance block below run in source order for each new test
     * instance, so the activity already exists when its theme is set.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    {
        // The theme is set before any view is created, so widgets built on Material components
        // find the theme attributes they read.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
    }

    /**
     * Hands back the same view it was given, so a test can build and show a view in one
     * expression. Idling the looper lets posted layout or focus work settle before the assertions
     * run.
     */
    private <T extends View> T show(T view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void nameStaysOnOneLineAndAnEmptyFieldIsFlaggedOnLeaving() {
        CardholderView name = show(new CardholderView(activity));
        MaxLineTextInputEditText edit = name.getMaxLineTextInputEditText();
        edit.setText("张三\n李四");     // a pasted second line is cut off
        assertEquals("张三", edit.getText().toString());

        // A second focusable field in the same root gives focus somewhere to go, so the name field
        // sees a real focus loss.
        android.widget.EditText next = new android.widget.EditText(activity);
        ((FrameLayout) name.getParent()).addView(next);
        edit.setText("");
        edit.requestFocus();
        next.requestFocus();
        // Empty text is flagged only once focus leaves the field. Focusing the field again after
        // valid text is set clears the flag.
        assertTrue(name.getTextInputLayout().isErrorEnabled());
        edit.setText("张三");
        edit.requestFocus();
        assertFalse(name.getTextInputLayout().isErrorEnabled());
    }

    @Test
    public void addressRowsAskTheCallerToPickAndEmptyDetailIsFlagged() {
        List<String> asked = new ArrayList<>();
        AddressView address = show(new AddressView(activity));
        // The recorded forms, checked below, show that both row clicks reach their callers before
        // any address is chosen, each with -1 as the second argument.
        address.setAddressInterface((id, flag) -> asked.add("area " + id + " " + flag));
        address.findViewById(R.id.address_ll).performClick();
        // Clearing the detail text alone, with no change of focus, is expected to raise the error.
        address.getTextInputEditText().setText("");
        assertTrue(address.getTextInputLayout().isErrorEnabled());

        AddressSelectView select = new AddressSelectView(activity);
        select.setAddressInterface((text, areaId) -> asked.add("select " + text + " " + areaId));
        select.findViewById(R.id.address_select).performClick();
        // Outer spaces are trimmed and the inner one is kept, so " 北京 朝阳区 " becomes "北京 朝阳区".
        select.setAddressText(" 北京 朝阳区 ");
        assertEquals("北京 朝阳区", select.getContentView().getText().toString());
        assertEquals("[area  -1, select  -1]", asked.toString());

        DetailAddressView detail = new DetailAddressView(activity);
        detail.getTextInputEditText().setText("   ");
        // Calling onFocusChange with false plays the field losing focus without attaching the
        // view. Text of three spaces still counts as empty.
        detail.onFocusChange(detail.getTextInputEditText(), false);
        assertTrue(detail.getTextInputLayout().isErrorEnabled());
        detail.getTextInputEditText().setText("科创十一街18号");
        detail.onFocusChange(detail.getTextInputEditText(), false);
        assertFalse(detail.getTextInputLayout().isErrorEnabled());
        // After valid text loses focus, the cursor is expected to be back at position 0.
        assertEquals(0, detail.getTextInputEditText().getSelectionStart());
    }

    @Test
    public void settingsRowsToggleTheirSwitchAndHideTheirArrow() {
        AutoRepaymentView repay = show(new AutoRepaymentView(activity));
        repay.setTitle("自动还款");
        // A click on an unchecked switch checks it.
        repay.getSwitchButton().performClick();
        assertTrue(repay.getSwitchButton().isChecked());

        CommonUiDoubleView row = new CommonUiDoubleView(activity);
        row.setTxt("银行卡");
        row.setRightTxt("2张");
        // Passing false hides both the arrow and view2.
        row.setRightDrawable(false);
        assertEquals(View.GONE, row.getArrow().getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.view2).getVisibility());
    }
}
