/*
 * Builds an Android form screen from a FormModelResponse: the widget_form layout is inflated, or a
 * caller's ViewGroup is adopted, and then the header, item rows and footer are bound in that
 * order. Item rows are created per item type (edit, radio, checkbox, spinner) and added to a
 * FormLinearLayout, whose getFormValues result decides whether the submit button is enabled. Every
 * edit, radio and checkbox change writes back into its item bean and re-runs updateSubmitState.
 * The spinner click listener must be set before build, while the submit listener is looked up only
 * when the button is clicked.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jrapp.library.widget.BaseWidgetView;
import com.jd.jrapp.library.widget.R;
import com.jd.jrapp.library.widget.form.bean.CodeOption;
import com.jd.jrapp.library.widget.form.bean.FormFooter;
import com.jd.jrapp.library.widget.form.bean.FormHeader;
import com.jd.jrapp.library.widget.form.bean.FormItem;
import com.jd.jrapp.library.widget.form.bean.ItemTypeCode;
import com.jd.jrapp.library.widget.form.bean.ItemTypeEdit;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class FormBuilder implements FormConstants {
    private static final String TAG = "a";

    /**
     * Container that the header, items and footer views are looked up in; created by the
     * constructor and replaced by buildInto.
     */
    private ViewGroup rootView;
    private Context context;

    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    /**
     * 表单项目容器
     */
    private FormLinearLayout formItemsLayout;
    /**
     * 提交按钮
     */
    private Button submitButton;
    private TextView statusTipsView;
    /**
     * Read each time the submit button is clicked, so it may be set before or after build; while
     * it is null, clicks do nothing.
     */
    private View.OnClickListener submitListener;
    /**
     * Read once as each spinner row is created, so changing it after build does not reach rows
     * already built.
     */
    private View.OnClickListener optionClickListener;

    /**
     * Inflates the default layout with no parent, so the caller must attach the view returned by
     * build or getRootView.
     */
    public FormBuilder(Context context) {
        this.context = context;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_form, null);
    }

    /**
     * Walks the values FormLinearLayout collects and returns true at the first null or empty one,
     * casting each value to String. Unchecked radio and checkbox groups contribute an empty
     * string, so every group needs a selection for this to return false.
     */
    private boolean hasEmptyValue() {
        Map<String, Object> formValues = formItemsLayout.getFormValues();
        Set<Map.Entry<String, Object>> entrySet = formValues.entrySet();
        boolean hasEmptyValue = false;
        for (Map.Entry<String, Object> entry : entrySet) {
            if (TextUtils.isEmpty((String) entry.getValue())) {
                hasEmptyValue = true;
                break;
            }
        }
        return hasEmptyValue;
    }

    public ViewGroup getRootView() {
        // rootView only becomes null if buildInto was given null; the default layout is then
        // inflated again.
        if (rootView == null) {
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_form, null);
        }
        return rootView;
    }

    /**
     * 更新提交按钮状态
     */
    public void updateSubmitState() {
        // Does nothing until bindFooter has found the button; after that it enables the button
        // only when hasEmptyValue finds no empty value, which needs the formItemsLayout set by
        // bindItems.
        if (submitButton != null) {
            boolean hasEmptyValue = hasEmptyValue();
            submitButton.setEnabled(!hasEmptyValue);
        }
    }

    public ViewGroup build(FormModelResponse form) {
        bindHeader(form.header);
        bindItems(form.itemList);
        // Runs last because it calls updateSubmitState, which reads the formItemsLayout that
        // bindItems has just set.
        bindFooter(form);

        return rootView;
    }

    /**
     * 添加下拉列表项
     *
     * @param spinner
     */
    private void addSpinnerItem(ItemTypeCode spinner) {
        if (spinner == null) {
            return;
        }
        // rootView only supplies layout params here; the row is attached to formItemsLayout below.
        ViewGroup formView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_form_item_spinner, rootView, false);
        TextView labelView = (TextView) formView.findViewById(R.id.tv_item_label);
        labelView.setText(spinner.label);
        JRTextView valueView = (JRTextView) formView.findViewById(R.id.tv_item_value);
        valueView.setText(spinner.value);
        // The tag carries the spinner bean so optionClickListener can tell which row was clicked;
        // FormLinearLayout also reads this tag and turns a tag that is not a Map into an empty
        // entry.
        valueView.setTag(spinner);
        valueView.setOnClickListener(optionClickListener);

        formItemsLayout.addView(formView);

    }

    /**
     * Same sequence as build, but binds into the given container, which must hold the header,
     * footer and form_items views that the bind methods look up.
     */
    public void buildInto(ViewGroup rootView, FormModelResponse form) {
        this.rootView = rootView;
        bindHeader(form.header);
        bindItems(form.itemList);
        bindFooter(form);
    }

    public void setFormItemsVisible(boolean visible) {
        if (formItemsLayout != null) {
            formItemsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOptionClickListener(View.OnClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    /**
     * Hides the footer when the model has none; otherwise shows either the submit button or the
     * status tip, never both.
     */
    private void bindFooter(FormModelResponse form) {
        footerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_form_footer);
        submitButton = (Button) footerLayout.findViewById(R.id.btn_submit);
        statusTipsView = (TextView) footerLayout.findViewById(R.id.tv_status_tips);
        FormFooter footer = form.footer;

        if (footer == null) {
            footerLayout.setVisibility(View.GONE);
            return;
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }

        // The submit button appears only when the header exists, its status is STATUS_ACTIVE and
        // the footer is not marked complete; every other case shows the tip text instead.
        if (form.header != null && STATUS_ACTIVE == form.header.status && !footer.completion) {
            submitButton.setText(footer.submitText);
            // Delegates to the field at click time rather than capturing it, so setSubmitListener
            // still takes effect after build.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (submitListener != null) {
                        submitListener.onClick(v);
                    }
                }
            });
            submitButton.setVisibility(View.VISIBLE);
            View viewTopLine = footerLayout.findViewById(R.id.view_top_line);
            // INVISIBLE hides the line but keeps its space in the layout, unlike GONE.
            viewTopLine.setVisibility(View.INVISIBLE);
            // Sets the initial enabled state from the values already present in the bound items.
            updateSubmitState();
            statusTipsView.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            View viewTopLine = footerLayout.findViewById(R.id.view_top_line);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewTopLine.getLayoutParams();
            // In the tip branch the divider is inset 16 dp on each side before it is shown.
            params.setMargins(
                    BaseWidgetView.dipToPx(context, 16),
                    0,
                    BaseWidgetView.dipToPx(context, 16),
                    0);
            viewTopLine.setVisibility(View.VISIBLE);
            statusTipsView.setVisibility(View.VISIBLE);
            // completeText is shown for a completed form, endText for any other form that cannot
            // be submitted.
            statusTipsView.setText(footer.completion ? footer.completeText : footer.endText);
        }

    }

    public void setFooterVisible(boolean visible) {
        if (this.footerLayout != null) {
            this.footerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public FormLinearLayout getFormItemsLayout() {
        return formItemsLayout;
    }

    public void setSubmitListener(View.OnClickListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * 绑定头部
     *
     * @param header
     */
    private void bindHeader(FormHeader header) {
        // Hides the header for a null model; otherwise fills status, title, limit and end date,
        // hiding the empty ones.
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_form_header);
        if (header == null) {
            headerLayout.setVisibility(View.GONE);
            return;
        }
        headerLayout.setVisibility(View.VISIBLE);

        TextView statusView = (TextView) headerLayout.findViewById(R.id.tv_status);
        TextView titleView = (TextView) headerLayout.findViewById(R.id.tv_title);
        TextView limitTextView = (TextView) headerLayout.findViewById(R.id.tv_limit_user);
        TextView tvEndDate = (TextView) headerLayout.findViewById(R.id.tv_end_date);

        statusView.setText(header.statusLabel);
        // Only STATUS_ENDED gets the grey badge; active, other and unknown statuses all get blue.
        if (STATUS_ENDED == header.status) {
            statusView.setBackgroundResource(R.color.black_999999);
        } else {
            statusView.setBackgroundResource(R.color.blue_508cee);
        }
        titleView.setText(header.title);

        if (!TextUtils.isEmpty(header.limit)) {
            limitTextView.setText(header.limit);
            limitTextView.setVisibility(View.VISIBLE);
        } else {
            // The divider between limit and end date is hidden when either of them is empty, since
            // there is then nothing to separate.
            limitTextView.setVisibility(View.GONE);
            headerLayout.findViewById(R.id.form_head_v_line).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(header.endDate)) {
            tvEndDate.setText(header.endDate);
            tvEndDate.setVisibility(View.VISIBLE);
        } else {
            headerLayout.findViewById(R.id.form_head_v_line).setVisibility(View.GONE);
            tvEndDate.setVisibility(View.GONE);
        }

    }

    /**
     * 添加单选项
     *
     * @param radio
     */
    private void addRadioItem(ItemTypeCode radio) {
        if (radio == null) {
            return;
        }
        ViewGroup formView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_form_item_radio, rootView, false);
        TextView labelView = (TextView) formView.findViewById(R.id.tv_item_label);
        labelView.setText(radio.label);
        JRRadioGroup radioGroup = (JRRadioGroup) formView.findViewById(R.id.rg_option);

        // The option beans are shared with the listener, so selections are written back into the
        // model.
        final ArrayList<CodeOption> options = radio.options;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are R.id.id_jimu_form_radio + 200 + index, so subtracting the same
                // base gives the option index; the third button, with id base + 202, maps to
                // options.get(2).
                CodeOption selectedOption = options.get(checkedId - (R.id.id_jimu_form_radio + 200));
                // Clears every option first so exactly one option in the bean is marked checked
                // after a change.
                for (CodeOption option : options) {
                    option.isChecked = false;
                }
                selectedOption.isChecked = true;
                updateSubmitState();
            }
        });
        int padding = context.getResources().getDimensionPixelSize(R.dimen.jimu_form_compound_btn);
        int marginTop = BaseWidgetView.dipToPx(context, 20);
        // Starts at 200 to match the offset the listener subtracts; the checkbox rows start at
        // 100.
        int id = 200;
        boolean isChecked;
        for (CodeOption option : options) {
            FormRadioButton rb = new FormRadioButton(context);
            android.widget.RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            // Top margin is 1.25 times 20 dp: if dipToPx yields 60 px, this is 15 + 60 = 75 px.
            rp.topMargin = marginTop / 4 + marginTop;
            rb.setLayoutParams(rp);

            rb.setId(R.id.id_jimu_form_radio + id++);
            isChecked = option.isChecked;
            // The initial checked state comes from the bean, so an option already marked checked
            // is preselected.
            rb.setChecked(isChecked);
            rb.setTextColor(context.getResources().getColor(R.color.black_666666));
            rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            // Every button shares the radio label as key, which is how FormLinearLayout reduces
            // the group to one value.
            rb.setKey(radio.label);
            rb.setText(option.label);
            // Negative top padding of a sixth of 20 dp, -10 px when that is 60 px, shifts the text
            // up.
            rb.setPadding(padding, -marginTop / 6, 0, 0);
            rb.setValue(option.value);
            rb.setBackgroundResource(android.R.color.transparent);
            rb.setButtonDrawable(context.getResources().getDrawable(R.drawable.widget_selector_form_item_radio));
            radioGroup.addView(rb);
        }

        formItemsLayout.addView(formView);

    }

    /**
     * 绑定表单区域项
     */
    private void bindItems(ArrayList<FormItem> items) {
        // Looked up on every bind so build and buildInto each use the container inside the current
        // rootView.
        formItemsLayout = (FormLinearLayout) rootView.findViewById(R.id.form_items);
        // A null or empty list only hides the container; rows from an earlier bind stay in it.
        if (items == null || items.size() == 0) {
            formItemsLayout.setVisibility(View.GONE);
        } else {
            // A non-empty rebind clears old rows first so rows are not duplicated.
            if (formItemsLayout.getChildCount() > 0) {
                formItemsLayout.removeAllViews();
            }
            formItemsLayout.setVisibility(View.VISIBLE);
            for (FormItem item : items) {
                switch (item.itemType) {
                    case ITEM_TYPE_EDIT:
                        addEditItem(item.edit);
                        break;
                    case ITEM_TYPE_RADIO:
                        addRadioItem(item.radio);
                        break;
                    case ITEM_TYPE_CHECKBOX:
                        addCheckboxItem(item.checkbox);
                        break;
                    case ITEM_TYPE_SPINNER:
                        addSpinnerItem(item.spinner);
                        break;
                    // ITEM_TYPE_OTHER and unknown types add no row.
                    case ITEM_TYPE_OTHER:
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 添加输入框
     *
     * @param item
     */
    private void addEditItem(final ItemTypeEdit item) {
        if (item == null) {
            return;
        }

        ViewGroup formView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_form_item_edit, rootView, false);
        TextView labelView = (TextView) formView.findViewById(R.id.tv_item_label);
        final JREditText valueView = (JREditText) formView.findViewById(R.id.tv_item_value);

        // The text is set before the watcher is added, so the initial value neither writes back
        // nor triggers updateSubmitState.
        valueView.setText(item.value);
        labelView.setText(item.label);
        valueView.setKey(item.key);

        valueView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the bean in step with the field on every change, then re-evaluates the
                // submit button.
                item.value = s.toString();
                updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        formItemsLayout.addView(formView);
    }

    /**
     * Adds a row with one check box per option inside ll_checkbox_option; each box writes its
     * checked state back to its option.
     */
    private void addCheckboxItem(ItemTypeCode checkbox) {
        if (checkbox == null) {
            return;
        }
        ViewGroup formView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.widget_form_item_checkbox, rootView, false);
        TextView labelView = (TextView) formView.findViewById(R.id.tv_item_label);
        ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.black_1d1d1d));
        ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_508cee));
        // The appended suffix is a space plus four characters, five in all, so for a label of
        // length 4 span1 covers 0 to 4 and span2 covers 4 to 9, exactly the suffix.
        SpannableStringBuilder builder = new SpannableStringBuilder(checkbox.label + " 【多选】");
        builder.setSpan(span1, 0, checkbox.label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span2, checkbox.label.length(), checkbox.label.length() + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        labelView.setText(builder);
        ViewGroup checkboxContainer = (ViewGroup) formView.findViewById(R.id.ll_checkbox_option);
        // Clears any children the inflated layout already placed in the container, so it holds
        // only the generated boxes.
        checkboxContainer.removeAllViews();
        // Ids start at base + 100, apart from the radio range that starts at base + 200.
        int id = 100;
        for (final CodeOption option : checkbox.options) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.jimu_form_compound_btn);
            final JRCheckBox cbox = new JRCheckBox(context);
            LinearLayout.LayoutParams cboxLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            int marginTop = BaseWidgetView.dipToPx(context, 20);
            // Top margin is 1.2 times 20 dp: for 60 px this is 12 + 60 = 72 px.
            cboxLayoutParams.topMargin = marginTop / 5 + marginTop;
            cbox.setId(R.id.id_jimu_form_radio + id++);
            cbox.setChecked(option.isChecked);
            cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writing to the shared option keeps the bean current before the submit state
                    // is re-evaluated.
                    option.isChecked = isChecked;
                    updateSubmitState();
                }
            });
            cbox.setTextColor(context.getResources().getColor(R.color.black_666666));
            cbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            cbox.setLayoutParams(cboxLayoutParams);
            // All boxes share the checkbox label as key, so FormLinearLayout joins their checked
            // values into one entry.
            cbox.setKey(checkbox.label);
            cbox.setText(option.label);
            cbox.setValue(option.value);
            cbox.setPadding(padding, -marginTop / 6, 0, 0);
            cbox.setButtonDrawable(context.getResources().getDrawable(R.drawable.widget_selector_form_item_radio));
            cbox.setBackgroundResource(android.R.color.transparent);
            checkboxContainer.addView(cbox);
        }
        formItemsLayout.addView(formView);
    }
}
