/*
 * Extends EditText with a clear icon on the right that appears while the field is focused, enabled
 * and non-empty, and that empties the field when tapped. A text watcher shows or hides the icon
 * and notifies the observer on every edit. An internal focus listener, installed through the
 * superclass, updates the icon and then forwards the event to every listener added through
 * setOnFocusChangeListener. A detach listener, if set, is told when the view leaves its window.
 */
package com.jd.jrapp.library.widget.edit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jd.jrapp.library.widget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * 清空操作插件
 */
public class ClearEditText extends EditText implements HintStateProvider {

	private Drawable clearIcon = null;
	private Rect iconBounds = null;
	private Observer observer = null;
	/**
	 * Tracks only what the text watcher last set; focus changes, setEnabled and clearText change
	 * the drawables without updating it.
	 */
	private boolean iconShown = false;
	private DetachListener detachListener = null;
	/**
	 * Listeners added through setOnFocusChangeListener, called in insertion order by
	 * focusChangeHandler.
	 */
	private List<OnFocusChangeListener> focusListeners = new ArrayList<>();

	public ClearEditText(Context context) {
		super(context);
		initView();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (detachListener != null) {
			detachListener.onDetach();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only an ACTION_UP on a focused, enabled field is tested; other events go straight to the
		// superclass.
		if (isFocused() && isEnabled() && clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int rightPadding = getPaddingRight();
			// The hit area runs from the icon's left edge, less right padding and TOUCH_SLOP, to
			// the right edge of the view, with vertical slop too; for a 300 px wide view, icon
			// bounds 40 px wide and 10 px right padding, any x from 245 to 300 counts.
			if ((x >= getRight() - getLeft() - iconBounds.width() - rightPadding - TOUCH_SLOP)
					&& (x <= getRight() - getLeft())
					&& (y >= getPaddingTop() - TOUCH_SLOP)
					&& (y <= getHeight() - getPaddingBottom() + TOUCH_SLOP)) {
				clearText();
				// Turning the up event into a cancel makes the superclass end the gesture without
				// treating it as a tap.
				event.setAction(android.view.MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	public void setDetacheListener(DetachListener detachListener) {
		this.detachListener = detachListener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Re-enabling restores the icon when there is text, without checking focus.
			if (!TextUtils.isEmpty(getText()) && clearIcon != null) {
				setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
			}
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Field initializers have not run yet while the superclass constructor executes, so the
		// list is created here if this is called at that point.
		if (focusListeners == null) {
			focusListeners = new ArrayList<>();
		}
		// Adds rather than replaces, so passing null does not remove earlier listeners.
		if (l != null) {
			focusListeners.add(l);
		}
	}

	private OnFocusChangeListener focusChangeHandler = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && isEnabled()) {
				if (!TextUtils.isEmpty(getText()) && clearIcon != null) {
					ClearEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
				}
			} else {
				setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			if (focusListeners != null) {
				for (OnFocusChangeListener l : focusListeners) {
					l.onFocusChange(v, hasFocus);
				}
			}
		}
	};

	private void initView() {
		clearIcon = getResources().getDrawable(R.drawable.common_ic_del_normal);
		iconBounds = clearIcon.getBounds();
		// Installed through the superclass, since the override above would only add it to the
		// list.
		super.setOnFocusChangeListener(focusChangeHandler);
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (observer != null) {
					// Called with null arguments on every change, so the observer has to read the
					// state itself, for example through hasText.
					observer.update(null, null);
				}
				if (s.length() > 0 && isFocused()) {
					if (!iconShown) {
						setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
						iconShown = true;
					}
				} else {
					if (iconShown) {
						setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						iconShown = false;
					}
				}
			}
		});
	}

	public void clearText() {
		// Setting empty text runs the text watcher, which notifies the observer and hides the icon
		// if it was tracked as shown.
		this.setText("");
		this.requestFocus();
		this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}

	@Override
	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	@Override
	public boolean hasText() {
		return !TextUtils.isEmpty(getText());
	}

	/**
	 * Touch tolerance in pixels around the clear icon
	 */
	private final static int TOUCH_SLOP = 5;

	public interface DetachListener {
		void onDetach();
	}
}
