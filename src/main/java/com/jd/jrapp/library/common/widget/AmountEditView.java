/*
 * Amount entry field that shows a Chinese magnitude label for the number of characters typed, with
 * a two-size hint. The view is its own TextWatcher: onTextChanged shifts a divider line's left
 * margin when the first character arrives, and afterTextChanged shows the attention label and line
 * for 3 to 14 characters and hides both otherwise. The line's layout params are fetched once in
 * initView and changed in place afterwards.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.TypefaceUtils;
import com.jd.jrapp.library.common.ui.R;

public class AmountEditView extends ConstraintLayout implements TextWatcher {

	private EditText editTextView;
	protected TextView attention;
	private View line;
	protected Context context;
	private LayoutParams lineLayoutParams;
	
	public AmountEditView(Context context) {
		this(context, null);
	}
	public AmountEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context contex) {
		this.context = contex;
		LayoutInflater.from(context).inflate(R.layout.amount_edittext, this, true);
		editTextView = (EditText) findViewById(R.id.account_money);
		attention = (TextView) findViewById(R.id.attention);
		line = findViewById(R.id.line);
		editTextView.addTextChangedListener(this);
		// The hint is sized in two parts: characters 0–3 ("1000") at 30sp and characters 4–6
		// ("元起投") at 26sp, so the span ends must match the string's length of 7.
		SpannableString ss = new SpannableString("1000元起投");
		//设置字体大小 true表示单位是sp
		ss.setSpan(new AbsoluteSizeSpan(30, true), 0,4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(26, true), 4,7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editTextView.setHint(ss);
		TypefaceUtils.applyUdcBold(context, editTextView);

		// Cached so that onTextChanged can change leftMargin on this same object and reapply it;
		// the cast assumes the line's parent is a ConstraintLayout.
		lineLayoutParams = (LayoutParams) line.getLayoutParams();
	}

	private EditText getAccount_money() {
		return editTextView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs only when one character is inserted at position 0. The margin is 30 px when the
		// whole text is then exactly "1" and 55 px otherwise, e.g. typing "8" into an empty field
		// gives 55.
		if(start == 0 && 1 == count){
			if("1".equals(s.toString().trim())){
				lineLayoutParams.leftMargin = 30;
			}else{
				lineLayoutParams.leftMargin = 55;
			}
			line.setLayoutParams(lineLayoutParams);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counts characters, not digits, so a decimal point also moves the label up a step; e.g.
		// "12345" (5 characters) shows 万, and 15 or more characters fall to default and hide it.
		if (s.length() > 2) {// 三位数及以上
			attention.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			switch (s.length()) {
			case 3:
				attention.setText("百");
				break;
			case 4:
				attention.setText("千");
				break;
			case 5:
				attention.setText("万");
				break;
			case 6:
				attention.setText("十万");
				break;
			case 7:
				attention.setText("百万");
				break;
			case 8:
				attention.setText("千万");
				break;
			case 9:
				attention.setText("亿");
				break;
			case 10:
				attention.setText("十亿");
				break;
			case 11:
				attention.setText("百亿");
				break;
			case 12:
				attention.setText("千亿");
				break;
			case 13:
				attention.setText("万亿");
				break;
			case 14:
				attention.setText("十万亿");
				break;
			default:
				attention.setVisibility(View.INVISIBLE);
				line.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			attention.setVisibility(View.INVISIBLE);
			line.setVisibility(View.INVISIBLE);
		}
	}

    public TextView getAttention() {
        return attention;
    }

    public EditText getEditTextView() {
        return editTextView;
    }
}
