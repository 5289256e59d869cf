/*
 * Builds a form from a JSON response parsed with Gson and checks the result end to end. It
 * verifies the submit button's text and enabled state, that edits and radio choices are written
 * back, that collected values have the right keys, and that the submit listener fires.
 */
package com.jd.jrapp.library.widget.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.jd.jrapp.library.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FormBuilderTest {

    /**
     * One edit item with an empty value and key "name", one radio item with two options where the
     * second starts checked, and a footer marked incomplete with the submit label.
     */
    private static final String FORM = "{\"header\":{\"status\":1,\"statusLabel\":\"进行中\",\"title\":\"站长问卷\",\"endDate\":\"2026-12-31\"},"
            + "\"itemList\":[{\"itemType\":0,\"edit\":{\"label\":\"姓名\",\"key\":\"name\",\"value\":\"\"}},"
            + "{\"itemType\":1,\"radio\":{\"label\":\"站点类型\",\"options\":[{\"label\":\"村级\",\"value\":\"village\"},{\"label\":\"镇级\",\"value\":\"town\",\"isChecked\":true}]}}],"
            + "\"footer\":{\"completion\":false,\"submitText\":\"提交\"}}";

    @Test
    public void serverFormRendersCollectsValuesAndEnablesSubmit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormModelResponse form = new Gson().fromJson(FORM, FormModelResponse.class);
        FormBuilder builder = new FormBuilder(activity);
        final int[] submits = {0};
        builder.setSubmitListener(v -> submits[0]++);
        ViewGroup root = builder.build(form);

        Button submit = root.findViewById(R.id.btn_submit);
        assertEquals("提交", submit.getText().toString());
        // Submit starts disabled while the edit item is empty and must become enabled as soon as
        // text is set.
        assertFalse(submit.isEnabled());

        JREditText name = root.findViewById(R.id.tv_item_value);
        name.setText("张三");
        assertTrue(submit.isEnabled());

        RadioGroup group = root.findViewById(R.id.rg_option);
        // The test expects the first option's button id to be the base radio id plus 200. Checking
        // it must flip isChecked in the parsed model objects themselves: the first option true and
        // the second false.
        group.check(R.id.id_jimu_form_radio + 200);
        assertTrue(form.itemList.get(1).radio.options.get(0).isChecked);
        assertFalse(form.itemList.get(1).radio.options.get(1).isChecked);

        // The edit value is keyed by its "key", but the radio value is keyed by its label, because
        // the radio item has no key in the JSON.
        Map<String, Object> values = builder.getFormItemsLayout().getFormValues();
        assertEquals("张三", values.get("name"));
        assertEquals("village", values.get("站点类型"));
        submit.performClick();
        assertEquals(1, submits[0]);
    }
}
