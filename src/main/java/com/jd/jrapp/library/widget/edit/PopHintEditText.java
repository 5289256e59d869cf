/*
 * An EditText that paints its own hint with a Paint and animates it between a large baseline
 * centred in the field and a small one near the top, with a clear button and an optional custom
 * icon at the right edge. Focus changes and the first ACTION_UP touch start animateHintUp or
 * animateHintDown. These run on background threads that step hintY and the text size and post
 * redraws, while onDraw reads those fields and, in the NONE state, recomputes positions and lets
 * the platform hint show instead. The clear icon is drawn when the field is focused with text;
 * otherwise the custom icon is drawn, and ACTION_UP taps inside either icon's bounds clear the
 * text or call the icon listener. Every text change notifies the Observer, and focus changes are
 * passed to all listeners added through setOnFocusChangeListener.
 */
package com.jd.jrapp.library.widget.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.jd.jrapp.library.widget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * hint可上浮的输入框，带清除按钮和自定义图标
 */
public class PopHintEditText extends EditText implements HintEditable {
	private Paint paint;
	/**
	 * Set by setContent so the next onDraw recomputes positions and places the hint at the top at
	 * hintSize at once, without animating.
	 */
	private boolean pendingLayout;
	/**
	 * Skips the focus-driven rise on the first focus gain; it is cleared on any focus gain, so
	 * later focus gains animate when the hint is not UP.
	 */
	private boolean initialHintUp;
	private String hintText;
	/**
	 * When true, the first ACTION_UP touch raises the hint and then clears this flag, so that
	 * happens once.
	 */
	private boolean hintNeedsCollapse;
	private int hintTextWidth;

	private int hintGravity;// 0-left  1-center  2-right

	/**
	 * Paint 绘制时需要x、y坐标
	 */
	private int hintX;
	/**
	 * Baseline the hint is drawn at; written by the animation threads and by updateHintPosition,
	 * read by onDraw.
	 */
	private float hintY;
	/**
	 * Top resting baseline, equal to hintHeight, which the rise animation moves toward.
	 */
	private float inlineY;
	/**
	 * Baseline centred in the text area, where the hint starts and where the fall animation stops;
	 * e.g. height 120, text size 40 and hintHeight 28 give 28 + 40 = 68.
	 */
	private float floatedY;

	/**
	 * 悬浮效果是否在动画进行中
	 */
	private boolean animating;
	/**
	 * y坐标Y的变化线性步长
	 */
	private float stepY;
	/**
	 * Text大小 变化线性步长
	 */
	private float stepTextSize;
	private float currentTextSize;// 当前Text大小  = hintSize + stepTextSize * n

	/**
	 * hint 颜色
	 */
	private int hintColor;
	/**
	 * 框内hint的高度 决定hint在框中的y坐标
	 */
	private float hintHeight;
	/**
	 * 初始框内hint 默认字体大小
	 */
	private float hintSize;
	/**
	 * hint向上悬浮后字段hint距离EditText顶边的距离
	 */
	private float hintMarginTop;

	/**
	 * hint状态 <br>
	 * none-显示空白框 <br>
	 * up-上浮至顶部 <br>
	 * down-下降至中间 <br>
	 */
	private HintState state = HintState.NONE;
	/**
	 * 观察者，文本变化后通知
	 */
	private Observer observer = null;

	/**
	 * 图标点击区域向四周扩展的距离
	 */
	private static final int ICON_PADDING = 5;
	private Bitmap clearIcon;// 显示清楚框内内容的ICON
	private boolean showIcon = false;
	private int clearIconWidth;
	private int clearIconHeight;
	/**
	 * Icon positions are computed in onDraw and reused by onTouchEvent, so hit tests use the last
	 * drawn place.
	 */
	private int clearIconX;
	private int clearIconY;
	/**
	 * Listeners added through the overridden setOnFocusChangeListener; the internal dispatcher
	 * calls each in the order added.
	 */
	private List<OnFocusChangeListener> focusListeners = new ArrayList<OnFocusChangeListener>();
	private OnDetachListener detachListener = null;

	/**
	 * 自定义icon
	 */
	private Bitmap customIcon;// 自定义ICON
	private boolean hasCustomIcon;
	private int customIconWidth;
	private int customIconHeight;
	private int customIconX;
	private int customIconY;
	private OnIconClickListener iconClickListener;

	public PopHintEditText(Context context) {
		this(context, null);
	}

	public PopHintEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PopHintEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads hint styling from XML; defaults are a blue colour, 28dp reserved height, 12dp
		// raised text size and zero top margin.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopHintEditText);
		hintColor = a.getColor(R.styleable.PopHintEditText_hintColor, context.getResources().getColor(R.color.widget_blue_508cee));
		hintHeight = a.getDimension(R.styleable.PopHintEditText_hintHeight, dp2px(context, 28));
		hintSize = a.getDimension(R.styleable.PopHintEditText_hintSize, dp2px(context, 12));
		hintMarginTop = a.getDimension(R.styleable.PopHintEditText_hintMarginTop, 0);
		hintGravity = a.getInt(R.styleable.PopHintEditText_hintGravity, 0); // 0-left  1-center  2-right
		// One attribute, defaulting to true, seeds both flags: the first focus gain then skips the
		// rise and the first tap triggers it instead.
		hintNeedsCollapse = initialHintUp = a.getBoolean(R.styleable.PopHintEditText_isSingleOrTop, true);
		a.recycle();
		initView(context);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 11dp at density 1.5 is
	 * 16.5, plus 0.5 gives 17.
	 */
	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void initView(Context context) {
		// Keeps the XML hint text so it can be painted by hand; the cast requires the hint to be a
		// String or null.
		this.hintText = (String) getHint();
		paint = new Paint();
		paint.setStrokeWidth(0);
		paint.setColor(hintColor);
		paint.setAntiAlias(true);
		paint.setTextSize(hintSize);
		// Adds hintHeight to the top padding so typed text sits below the band where the raised
		// hint is drawn.
		setPadding(getPaddingLeft(), getPaddingTop() + (int) hintHeight, getPaddingRight(), getPaddingBottom());

		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		initClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {// 获取到焦点  
			if (!this.animating) {
				// Rises only when no animation runs, the one-time skip is off and the hint is not
				// already UP.
				if (!initialHintUp && state != HintState.UP) {
					animateHintUp();
					state = HintState.UP;
				}
			}
			initialHintUp = false;

			// With text present, gaining focus also shows the clear icon; the empty branch leaves
			// the icon as it is.
			if (getText() == null || getText().toString().equals("")) {

			} else {
				this.showIcon = true;
				invalidate();// 获取焦点后 显示ICON
			}
		} else {// 失去焦点
			if (!this.animating) {
				// Falls only when the hint was raised and the field is left empty, so a filled
				// field keeps its raised hint.
				if (state == HintState.UP && getText().toString().equals("")) {
					animateHintDown();
					// DOWN is transient: the fall thread sets NONE when it finishes, handing back
					// to the platform hint.
					state = HintState.DOWN;
				}
			}
			this.showIcon = false;
			invalidate();// 失去焦点后 隐藏ICON
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In NONE no custom hint is drawn; positions are recomputed every frame, which also
		// restores the platform hint through setHint.
		if (state == HintState.NONE) {
			updateHintPosition();
		} else {
			if (pendingLayout) {// setContent后重新计算位置并直接显示在上方
				updateHintPosition();
				hintY = inlineY;
				currentTextSize = hintSize;
				paint.setTextSize(hintSize);
				pendingLayout = false;
			}
			canvas.drawText(hintText, hintX, hintY, paint);
		}

		if (this.showIcon) {// 有输入文本并且获取到焦点后  显示清除框内文本的按钮
			// Both icons are right aligned inside the right padding and centred vertically; at
			// most one is drawn per frame, the clear icon taking precedence.
			clearIconX = (this.getWidth() - clearIconWidth - getPaddingRight());
			clearIconY = (getHeight() / 2 - clearIconHeight / 2);
			canvas.drawBitmap(clearIcon, clearIconX, clearIconY, paint);
		} else if (hasCustomIcon && customIcon != null) {// 当输入框未获取焦点但是有自定义icon时显示自定义icon
			customIconX = (this.getWidth() - customIconWidth - getPaddingRight());
			customIconY = (getHeight() / 2 - customIconHeight / 2);
			canvas.drawBitmap(customIcon, customIconX, customIconY, paint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// One-time rise on the first tap when the attribute enabled it; skipped while another
			// animation runs.
			if (hintNeedsCollapse && !animating) {
				animateHintUp();
				state = HintState.UP;
				hintNeedsCollapse = false;
			}

			if (isEnabled() && clearIcon != null) {
				int eventX = (int) event.getX();
				int eventY = (int) event.getY();

				if (this.showIcon) {// 显示清除icon时，清除icon点击事件优先
					boolean isInnerWidth = getClearIconBounds(clearIconX, clearIconY).contains(eventX, eventY);
					if (isInnerWidth) {
						clearText();
						// Turning the event into ACTION_CANCEL before super sees it keeps the tap
						// from also being handled as a normal click on the text.
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
				} else if (hasCustomIcon) {// 不显示清除icon但显示自定义icon时，自定义icon点击事件其次（两文件不应该同时出现）
					if (iconClickListener != null) {
						boolean isInnerWidth = getClearIconBounds(customIconX, customIconY).contains(eventX, eventY);
						if (isInnerWidth) {
							iconClickListener.onIconClick();
							event.setAction(MotionEvent.ACTION_CANCEL);
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 设置content内容(先设置hint模式上移)
	 *
	 * @param content 设置内容<br>
	 *                为空 清空输入框<br>
	 *                有内容时 上移hint 并显示清除按钮
	 */
	public void setContent(String content) {
		// An empty string clears and focuses the field; other content sets the text and marks the
		// hint as raised without animation, to be placed on the next onDraw.
		if ("".equals(content)) {
			clearText();
		} else {
			setText(content);
			pendingLayout = true;
			state = HintState.UP;
			showIcon = true;
			invalidate();
		}
	}

	public void setDetacheListener(OnDetachListener detacheListener) {
		this.detachListener = detacheListener;
	}

	/**
	 * 失效时隐藏清除按钮，可用且有内容时显示清除按钮
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Disabling hides the clear icon; enabling shows it again when text exists, regardless of
		// focus.
		if (!enabled) {
			this.showIcon = false;
			invalidate();
		} else if (!TextUtils.isEmpty(getText())) {
			if (clearIcon != null) {
				this.showIcon = true;
				invalidate();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (detachListener != null) {
			detachListener.onDetach();
		}
	}

	/**
	 * Requesting focus can start the rise animation through onFocusChanged when the hint is down.
	 */
	public void clearText() {
		setText("");
		this.requestFocus();
		this.showIcon = false;
		invalidate();
	}

	private void initClearIcon() {
		clearIcon = BitmapFactory.decodeResource(getResources(), R.drawable.common_ic_del_normal);
		clearIconWidth = clearIcon.getWidth();
		clearIconHeight = clearIcon.getHeight();
		// The dispatcher is installed through super, because this class's own
		// setOnFocusChangeListener only appends to focusListeners.
		super.setOnFocusChangeListener(focusChangeListener);
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Notifies on every edit, with null arguments, before the icon update.
				if (observer != null) {
					observer.update(null, null);
				}
				// Shows the icon only for non-empty focused text, and invalidates only when
				// visibility flips.
				if (s.length() > 0 && isFocused()) {
					if (showIcon == false) {
						showIcon = true;
						invalidate();

					}
				} else {
					if (showIcon) {
						showIcon = false;
						invalidate();
					}
				}
			}
		});
	}

	private FocusChangeDispatcher focusChangeListener = new FocusChangeDispatcher();

	private class FocusChangeDispatcher implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean focused) {
			if (focused && isEnabled()) { // 当控件可用时且获取到焦点时才显示清除按钮
				if (!TextUtils.isEmpty(getText())) {
					if (clearIcon != null) {
						showIcon = true;
						invalidate();
					}
				}
			} else {
				showIcon = false;
				invalidate();
			}
			if (focusListeners != null) {
				for (OnFocusChangeListener listener : focusListeners) {
					listener.onFocusChange(v, focused);
				}
			}
		}
	}

	private void updateHintPosition() {
		if (hintText == null) { //实际用TextView中Hint的方法获取会返回null
			hintText = "";
		}
		// Measured with the view's own text paint at full text size, not with the hint paint.
		hintTextWidth = (int) getPaint().measureText(hintText);

		// 0 aligns to the left padding, 1 centres, 2 touches the right edge; any other value keeps
		// the previous hintX.
		if (hintGravity == 0) {
			hintX = getPaddingLeft();
		} else if (hintGravity == 1) {
			hintX = (getWidth() - hintTextWidth) / 2; //如果想向左微调  可适当 - 3px
		} else if (hintGravity == 2) {
			hintX = getWidth() - hintTextWidth;
		}

		inlineY = this.hintHeight;
		floatedY = inlineY + (getHeight() - getTextSize()) / 2;
		// Splits the vertical travel and the size change into 45 equal steps, one per animation
		// tick; e.g. 40 px of travel gives a stepY of about 0.89.
		stepY = (floatedY - inlineY) / 45;

		currentTextSize = getTextSize();
		stepTextSize = (getTextSize() - this.hintSize) / 45;

		// Resets the hint to the centred baseline at full text size, the starting point of a rise.
		hintY = floatedY;

		setHint(hintText);
	}

	/**
	 * 执行Hint下降动画
	 */
	public void animateHintDown() {
		// Grows the hint while moving it down one step every 2 ms until hintY reaches floatedY,
		// then switches to NONE so the platform hint takes over.
		animating = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (hintY < floatedY) {
					postInvalidate();
					hintY += stepY;
					paint.setTextSize(currentTextSize);
					currentTextSize += stepTextSize;
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						return;
					}
				}
				state = HintState.NONE;
				postInvalidate();
				animating = false;
			}
		}).start();
	}

	/**
	 * 注意，清除hint内容一定要调用invalidate或者postInvalidate，不然不起作用
	 */
	public void animateHintUp() {
		// Clears the platform hint so only the painted one shows, then moves up and shrinks step
		// by step until hintY reaches inlineY.
		animating = true;
		paint.setColor(hintColor);
		setHint("");

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (hintY > inlineY) {
					postInvalidate();
					hintY -= stepY;
					paint.setTextSize(currentTextSize);
					currentTextSize -= stepTextSize;
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						return;
					}
				}
				animating = false;
				postInvalidate();
			}
		}).start();
	}

	/**
	 * Hit area is the icon rectangle grown by ICON_PADDING on each side, e.g. a 40x40 icon at
	 * (100, 20) accepts x 95 to 145 and y 15 to 65; the custom icon size is used only while the
	 * clear icon is hidden.
	 */
	private RectF getClearIconBounds(int x, int y) {
		if (!showIcon && hasCustomIcon) {
			// 点击区域向四周扩展5px
			return new RectF(x - ICON_PADDING, y - ICON_PADDING, x + customIconWidth + ICON_PADDING, y + customIconHeight + ICON_PADDING);
		} else {
			// 点击区域向四周扩展5px
			return new RectF(x - ICON_PADDING, y - ICON_PADDING, x + clearIconWidth + ICON_PADDING, y + clearIconHeight + ICON_PADDING);
		}
	}

	private enum HintState {
		/**
		 * 状态： 无Hint功能 <br>
		 * 描述： hint已经上浮或下浮完成 已将hint内容清空 未画hint
		 */
		NONE,
		/**
		 * 状态： 已上浮
		 */
		UP,
		/**
		 * 状态： 已下降
		 */
		DOWN;
	}

	@Override
	public void setObserver(Observer observer) {
		this.observer = observer;
	}

	@Override
	public boolean hasText() {
		// False for null or empty text.
		boolean hasText = true;

		if (TextUtils.isEmpty(getText())) {
			hasText = false;
		}

		return hasText;
	}

	public interface OnDetachListener {
		void onDetach();
	}

	/**
	 * 自定义icon点击监听器
	 */
	public interface OnIconClickListener {
		void onIconClick();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Null listeners are ignored; the same listener added twice is called twice.
		if (focusListeners == null) {
			focusListeners = new ArrayList<OnFocusChangeListener>();
		}
		if (l != null) {
			focusListeners.add(l);
		}
	}

	/**
	 * A zero resource id is ignored entirely; a null listener keeps any listener set before.
	 */
	public void setCustomIcon(int res, OnIconClickListener l) {
		if (res != 0) {
			customIcon = BitmapFactory.decodeResource(getResources(), res);
			customIconWidth = customIcon.getWidth();
			customIconHeight = customIcon.getHeight();
			if (l != null) {
				setIconClickListener(l);
			}
			hasCustomIcon = true;
			invalidate();
		}
	}

	public void setIconClickListener(OnIconClickListener l) {
		iconClickListener = l;
	}
}
