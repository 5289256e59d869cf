/*
 * Agreement-style checkbox row inflated from common_ui_checkbox. Taps on the row container or on
 * the main text flip the checkbox when it is enabled, while the separate agreement text only
 * forwards to a listener the caller supplies. All toggling goes through this view's onClick.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

public class SingleCheckView extends ConstraintLayout implements View.OnClickListener {

	private CheckBox checkBox;
	private TextView textView;
	private TextView agreementTextView;
	private OnClickListener jumpClickListener;
	private ConstraintLayout singleCheckItem;
	protected Context context;

	public SingleCheckView(Context context) {
		this(context, null);
	}

	public SingleCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.common_ui_checkbox, this, true);
		checkBox = findViewById(R.id.checkBox);
		textView = findViewById(R.id.textView);
		agreementTextView = findViewById(R.id.textView1);
		singleCheckItem = findViewById(R.id.single_check_item);
		singleCheckItem.setOnClickListener(this);
		// The text view gets its own listener, so a tap on it reaches onClick with the textView id
		// rather than the row's.
		textView.setOnClickListener(this);
	}

	public TextView getAgreementTextView() {
		return agreementTextView;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public TextView getTextView() {
		return textView;
	}

	@Override
	public void onClick(View v) {
		// Both branches do the same toggle, guarded by isEnabled, so a disabled box stays
		// unchanged.
		if (v.getId() == R.id.single_check_item) {// checkBox点击
			if (checkBox.isEnabled()) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		} else if (v.getId() == R.id.textView) { // 文字点击
			if (checkBox.isEnabled()) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		}
	}

	public void setCheck(boolean isCheck) {
		checkBox.setChecked(isCheck);
	}

	public void setJumpClickListener(OnClickListener jumpClickListener) {
		this.jumpClickListener = jumpClickListener;
		// The agreement text never toggles the checkbox; until this is called, it has no click
		// listener set here.
		agreementTextView.setOnClickListener(jumpClickListener);
	}

	public void setTitileEnable(boolean isEnable) {
		textView.setEnabled(isEnable);
	}

	public void setTxt(CharSequence str) {
		textView.setText(str);
	}
}
