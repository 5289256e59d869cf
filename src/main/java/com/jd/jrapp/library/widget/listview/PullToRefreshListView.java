/*
 * A ListView whose header view stretches when the list is pulled down past the header's natural
 * height, springs back when the finger lifts, and shows footers for loading more rows or for the
 * last page. onTouchEvent follows one pointer and turns finger movement into a header scale. It
 * writes that scale into the header's layout height and reports a ratio to
 * OnPullToRefreshListener. On release or cancel, resetTouchState clears the touch fields, then
 * finishPull posts ScrollBackRunnable to shrink the header frame by frame. The scroll callbacks
 * start a load when the list settles with its end on screen, and onLoadMoreComplete ends it. The
 * footer methods need the footers that setOnLoadMoreListener creates.
 */
package com.jd.jrapp.library.widget.listview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;
import ui.list.base.BaseAnimationAdapter;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	public RelativeLayout loadMoreFooter;
	public TextView loadMoreText;
	public ProgressBar progressBar;
	public RelativeLayout lastPageFooter;
	public TextView lastPageText;
	private LayoutInflater inflater;
	/** 滚动的时候用的插入器 */
	private static final Interpolator scrollInterpolator = new Interpolator() {
		// Quintic ease-out, (t-1)^5+1: 0 at t=0 and 1 at t=1. For example, t=0.5 gives 0.96875, so
		// most of the motion happens early; past t=1 it slightly exceeds 1.
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	};
	/** 放大后回弹用到的Runnable */
	private ScrollBackRunnable scrollBackRunnable;
	/** 图片的滚动类，通过这个类实现放大完成后的自动回弹效果 */
	class ScrollBackRunnable implements Runnable {
		/** 回弹的动画开始的倍数 */
		protected float startScale;
		/** 回弹的动画开始的时间 */
		protected long startTime;
		/** 回弹的动画整个持续的时间 */
		protected long duration;
		/** 回弹的动画是否已经结束 */
		protected boolean finished = true;

		public void reset() {
			finished = true;
		}

		public boolean isFinished() {
			return this.finished;
		}

		/**
		 * Moves the scale from startScale toward 1 by the eased elapsed fraction. For example,
		 * with startScale 2 and duration 200, at 100 ms the scale is 2-1*0.96875=1.03125. It
		 * reposts itself until the scale reaches 1 or reset() sets finished, so a touch-down halts
		 * it on the next frame.
		 */
		public void run() {
			if (headerView != null && !finished && startScale > 1) {
				// 获取当前时间
				long currentMs = SystemClock.uptimeMillis();
				// 动画已经执行的时间占总时间的比例
				float currentRatio = (currentMs - startTime) / (float) duration;
				// 动画当前应过渡到的倍数
				float targetScale = startScale - (startScale - 1) * scrollInterpolator.getInterpolation(currentRatio);
				ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
				if (targetScale > 1) {
					layoutParams.height = (int) (headerHeight * targetScale);
					headerView.setLayoutParams(layoutParams);
					post(this);
				} else
					// 如果动画应该结束了
					finished = true;
			}
		}

		/**
		 * 开始执行动画
		 * @param duration
		 *            持续的时间（毫秒）
		 */
		public void start(long duration) {
			if (headerView != null) {
				startTime = SystemClock.uptimeMillis();
				this.duration = duration;
				// The header's bottom edge over its natural height gives the current stretch; a
				// header 600 px tall against a natural 400 px gives a scale of 1.5.
				startScale = headerView.getBottom() / (float) headerHeight;
				finished = false;
				post(this);
			}
		}
	}

	/** 获得屏幕高度 */
	private int screenHeight;
	/** 获得屏幕宽度 */
	private int screenWidth;
	/** 触发移动事件的最短距离 */
	private int touchSlop;
	/** 头部刷新监听器，用于图片放大时进行的一系列刷新操作 */
	private OnPullToRefreshListener pullToRefreshListener;
	/** 列表滚动监听器 */
	private OnScrollListener scrollListener;
	/** 列表加载监听器，包括底部加载更多过程中的监听 */
	private OnLoadMoreListener loadMoreListener;
	/** 头部控件 */
	private View headerView;
	/** 第一个可见的项的索引 */
	private int firstVisibleItem;
	/** 最后一个可见的项之后的索引 */
	public int lastVisibleItem;
	/**
	 * Set by startLoadMore and cleared only by onLoadMoreComplete, so onLoadMore is not fired
	 * again while a load is pending.
	 */
	private boolean loading;
	/** 头部图片的本来高度 */
	private int headerHeight;
	/**
	 * This field and the two below start at -1, and resetTouchState restores them to -1;
	 * ACTION_MOVE treats -1 as "no baseline yet" and records a new one.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private float lastTouchY = -1.0f;
	/**
	 * Scales the release test in ACTION_UP: onRelease fires when multiple*ratio >= 1. With the
	 * default 4 that means a ratio of at least 0.25, i.e. a scale of at least 1.3.
	 */
	private float multiple = 4.0f;
	private float currentScale = -1.0f;
	private float maxScale = -1.0f;
	private boolean lastPage = false;
	public boolean hasLoadMore = false;
	private boolean maxScaleSet = false;
	private OnClickListener lastFooterClickListener;
	/**
	 * 点击最后一屏footer是否推动到视野的第一个位置
	 */
	private boolean clickFooterScrollToFirst = false;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scrollBackRunnable = new ScrollBackRunnable();
		// The list registers itself as its own scroll listener; an outside listener given to
		// setmOnScrollListener is forwarded every event from onScroll and onScrollStateChanged.
		super.setOnScrollListener(this);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Every header added through this overload becomes the stretchable header, replacing any
	 * earlier one as the tracked view.
	 */
	public void addHeaderView(View v) {
		setHeaderView(v, null);
	}

	public void setHeaderView(View v, ImageView imageView) {
		headerView = v;
		super.addHeaderView(v);
		// Measures right away so headerHeight is known before the first layout.
		measureHeader();
	}

	public OnClickListener getLastFooterClickListener() {
		return lastFooterClickListener;
	}

	public float getMultiple() {
		return multiple;
	}

	public OnPullToRefreshListener getmOnPullToRefreshListener() {
		return pullToRefreshListener;
	}

	private float lastInterceptY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
			lastInterceptY = ev.getY();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Fallback when measuring gave 0: the laid-out height is used once it is non-zero.
		if (headerHeight == 0 && headerView != null)
			headerHeight = headerView.getHeight();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// This is one past the last visible position. For example, first 5 with 10 visible gives
		// 15, which equals the adapter count (headers and footers included) when the end is on
		// screen.
		lastVisibleItem = firstVisibleItem + visibleItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// Loading starts only once scrolling settles to idle with the end visible and the last
		// page not yet reached.
		if (getAdapter() != null && lastVisibleItem == getAdapter().getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !lastPage)
			startLoadMore();
	}

	/**
	 * A non-null loadMoreListener means setOnLoadMoreListener has already built the footer views
	 * used here.
	 */
	private void startLoadMore() {
		if (loadMoreListener != null) {
			if (!loading && !lastPage) {
				loading = true;
				loadMoreText.setVisibility(VISIBLE);
				progressBar.setVisibility(VISIBLE);
				loadMoreFooter.setVisibility(VISIBLE);
				loadMoreListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView != null) {
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_OUTSIDE:
					// 按下时停止正在进行的回弹动画
					if (!scrollBackRunnable.isFinished()) {
						scrollBackRunnable.reset();
					}
					lastTouchY = ev.getY();
					activePointerId = ev.getPointerId(0);
					if (!maxScaleSet) {
						// Unless setMaxScale was called, the header may stretch to the screen
						// height; a 1920 px screen with a 480 px header gives 4.
						maxScale = screenHeight / (float) headerHeight;
					}
					currentScale = headerView.getBottom() / (float) headerHeight;
					break;

				case MotionEvent.ACTION_MOVE:
					final int pointerIndex = ev.findPointerIndex(activePointerId);
					// 找不到当前记录的手指时，重新记录起始状态
					if (pointerIndex == -1) {
						// 获取触摸的y坐标
						lastTouchY = ev.getY();
						activePointerId = ev.getPointerId(0);
						if (!maxScaleSet) {
							maxScale = screenHeight / (float) headerHeight;
						}
						currentScale = headerView.getBottom() / (float) headerHeight;
						break;
					}
					if (lastTouchY == -1) {
						// 获取触摸的y坐标
						lastTouchY = ev.getY(pointerIndex);
						activePointerId = ev.getPointerId(0);
						if (!maxScaleSet) {
							maxScale = screenHeight / (float) headerHeight;
						}
						currentScale = headerView.getBottom() / (float) headerHeight;
					}
					// Each move, whatever its direction, marks the wrapped animation adapter as
					// scrolling down.
					setScrollDown(true);
					// 如果向下滑动已超过头部图片的高度，则改为放大效果
					if (headerView.getBottom() >= headerHeight) {
						final ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
						// 新倍数取手指位置对应的倍数与当前倍数的中间值
						float targetScale = (ev.getY(pointerIndex) - lastTouchY + headerView.getBottom()) / (float) headerHeight;
						targetScale = (targetScale - currentScale) / 2 + currentScale;
						// 如果已经在拉伸状态，或者是本次移动开始向下移动（此时与默认尺寸相比基本一样高，为了统一样式，不显示出来）
						if (currentScale > 1 || targetScale >= currentScale + 0.01f) {
							pulling = true;
						} else {
							layoutParams.height = headerHeight;
							headerView.setLayoutParams(layoutParams);
							break;
						}
						// 最小为图片本身的高度，最大为maxScale
						currentScale = Math.min(Math.max(targetScale, 1), maxScale);
						layoutParams.height = (int) (headerHeight * currentScale);
					
						// Without an explicit maxScale the clamped maximum equals the screen
						// height, and a height not below the screen height is not applied.
						if (maxScaleSet || !maxScaleSet && layoutParams.height < screenHeight)
							headerView.setLayoutParams(layoutParams);
						lastTouchY = ev.getY(pointerIndex);
						// 按1.2为阈值计算拉伸比例
						float ratio = (currentScale - 1) / 1.2f;
						if (pullToRefreshListener != null) {
							pullToRefreshListener.onPulling(ratio);
						}
						// Consuming the move keeps the list from scrolling while the header
						// stretches.
						return true;
					} else
						lastTouchY = ev.getY(pointerIndex);
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					onPointerUp(ev);
					int findPointerIndex = ev.findPointerIndex(activePointerId);
					if (findPointerIndex < ev.getPointerCount() - 1 && findPointerIndex > -1) {
						lastTouchY = ev.getY(ev.findPointerIndex(activePointerId));
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					resetTouchState();
					finishPull();
					break;
				case MotionEvent.ACTION_UP:
					// Read before resetTouchState clears it; a pulled gesture consumes ACTION_UP
					// so the list does not also act on it as a tap.
					boolean hadPulled = pulling;
					// 拉伸阈值是1.2
					float ratio = (currentScale - 1) / 1.2f;
					if (multiple * ratio >= 1) {
						if (pullToRefreshListener != null) {
							pullToRefreshListener.onRelease(ratio);
						}
					}
					// 重置状态
					resetTouchState();
					// 松开手指后自动回弹
					finishPull();
					if (hadPulled) {
						return true;
					}
					break;
				}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 事件对应的手指是当前记录的手指且不是第一个手指时，改为跟踪第一个手指
	 */
	private void onPointerUp(MotionEvent ev) {
		// The action's high bits hold the index of the pointer the action refers to. Tracking
		// moves to pointer 0 only when that pointer is the tracked one and is not already first.
		final int pointerIndex = ev.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if (ev.getPointerId(pointerIndex) == activePointerId && pointerIndex != 0) {
			lastTouchY = ev.getY(0);
			activePointerId = ev.getPointerId(0);
		}
	}
	private boolean pulling = false;

	private void resetTouchState() {
		activePointerId = MotionEvent.INVALID_POINTER_ID;
		lastTouchY = -1.0f;
		// An explicit maxScale from setMaxScale survives the reset; a derived one is recomputed on
		// the next touch.
		if (!maxScaleSet) {
			maxScale = -1.0f;
		}
		currentScale = -1.0f;
		lastInterceptY = -1.0f;
		pulling = false;
	}

	private void finishPull() {
		// Spring-back runs only when the header is fully shown, but listeners always get
		// onPullReset.
		if (headerView.getBottom() >= headerHeight) {
			scrollBackRunnable.start(200);
		}
		if (pullToRefreshListener != null)
			pullToRefreshListener.onPullReset();
	}

	public void onLoadMoreComplete() {
		// Clearing loading lets the next idle-at-end scroll trigger another load; the footers must
		// already exist.
		loading = false;
		loadMoreText.setVisibility(GONE);
		progressBar.setVisibility(GONE);
		loadMoreFooter.setVisibility(GONE);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.loadMoreListener = onLoadMoreListener;
		hasLoadMore = onLoadMoreListener != null ? true : false;
		// The footers are built once; passing null later keeps them but disables loading.
		if (hasLoadMore && loadMoreFooter == null) {
			loadMoreFooter = (RelativeLayout) inflater.inflate(R.layout.listview_footer, null);
			loadMoreText = (TextView) loadMoreFooter.findViewById(R.id.footer_loadmore_text);
			progressBar = (ProgressBar) loadMoreFooter.findViewById(R.id.footer_progressbar);
			this.addFooterView(loadMoreFooter);
			loadMoreFooter.setVisibility(View.GONE);//第一次添加，作为列表项一部分，隐藏下，不占位
			// Inflating with this list as parent, not attached, gives the footer layout params,
			// which setLastPageFooter reads to change the height.
			lastPageFooter = (RelativeLayout) inflater.inflate(R.layout.listview_footer_lastpage, this, false);
			lastPageText = (TextView) lastPageFooter.findViewById(R.id.footer_lastpage_text);
			this.addFooterView(lastPageFooter);
			lastPageFooter.setVisibility(View.GONE);
			lastPageText.setVisibility(View.GONE);
			lastPageFooter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickFooterScrollToFirst)
						smoothScrollToPosition(0);
					if(lastFooterClickListener != null){
						lastFooterClickListener.onClick(v);
					}
				}
			});
		}
	}

	/**
	 * 底部加载完毕，显示已经是最后一页
	 * @param text
	 * @param background
	 */
	public void setLastPageFooter(String text, int background, int height) {
		// Runs once per last-page state; after this or showLastPageFooter, further calls are
		// ignored until hideLastPageFooter clears lastPage.
		if (lastPage) {
			return;
		}
		lastPage = true;
		loadMoreFooter.setVisibility(GONE);
		lastPageFooter.setVisibility(VISIBLE);
		lastPageFooter.setBackgroundResource(background);
		// A height of 0 or less keeps the footer's current height.
		if (height > 0) {
			ViewGroup.LayoutParams layoutParams = lastPageFooter.getLayoutParams();
			layoutParams.height = height;
			lastPageFooter.setLayoutParams(layoutParams);
		}
		
		lastPageText.setVisibility(VISIBLE);
		lastPageText.setText(text);
	}
	
	/**
	 * 显示最后的footer
	 */
	public void showLastPageFooter(){
		// Shows the footer with whatever text and background it already has.
		lastPage = true;
		loadMoreFooter.setVisibility(GONE);
		lastPageFooter.setVisibility(VISIBLE);
		lastPageText.setVisibility(VISIBLE);
	}

	public void hideLastPageFooter() {
		// Clearing lastPage re-enables the load-more trigger in onScrollStateChanged and
		// startLoadMore.
		lastPage = false;
		lastPageFooter.setVisibility(GONE);
		lastPageText.setVisibility(GONE);
	}

	public void setLastFooterClickListener(OnClickListener listener) {
		this.lastFooterClickListener = listener;
	}

	public void setMaxScale(float maxScale) {
		// Once set, touch-down no longer derives the limit from the screen, and the full clamped
		// height is applied while pulling.
		maxScaleSet = true;
		this.maxScale = maxScale;
	}

	/**
	 * @param multiply
	 *            the multiply to set
	 */
	public void setMultiple(float multiply) {
		// Larger values lower the scale needed for onRelease.
		this.multiple = multiply;
	}

	public void setmOnPullToRefreshListener(OnPullToRefreshListener listener) {
		pullToRefreshListener = listener;
	}

	public void setmOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	private void measureHeader() {
		if (headerView == null)
			return;
		ViewGroup.LayoutParams p = headerView.getLayoutParams();
		if (p == null) {
			p = generateDefaultLayoutParams();
			headerView.setLayoutParams(p);
		}
		// Width is the screen width minus list padding. A positive fixed height is measured
		// exactly; any other height is measured unbounded so the natural height is found.
		int width = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
				getPaddingLeft() + getPaddingRight(), p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		headerView.measure(width, height);
		headerHeight = headerView.getMeasuredHeight();
	}

	/**
	 * 下拉刷新监听器接口，通过对应的监听器，实现图片放大后的下拉刷新操作
	 */
	public interface OnPullToRefreshListener {
		/**
		 * 下拉重置时会调用该回调
		 */
		void onPullReset();

		/**
		 * 表示正在被拉下
		 * @param multiples 当前拉下Header的高度的倍数
		 */
		void onPulling(float multiples);

		/**
		 * 因为手指离开而释放后的回调
		 * @param multiples 当前松开Header时Header的高度的倍数
		 */
		void onRelease(float multiples);
	}

	/**
	 * 加载更多接口，通过对应的监听器，实现加载更多功能
	 */
	public interface OnLoadMoreListener {
		/**
		 * Called at most once per load, until onLoadMoreComplete is called.
		 */
		void onLoadMore();
	}

	public void setClickFooterScrollToFirst(boolean clickFooterScrollToFirst) {
		this.clickFooterScrollToFirst = clickFooterScrollToFirst;
	}

	public boolean isClickFooterScrollToFirst() {
		return clickFooterScrollToFirst;
	}


	public void setScrollDown(boolean isDown){
		ListAdapter adapter = getAdapter();
		// The list wraps its adapter in HeaderViewListAdapter once headers or footers exist, so
		// only then is the wrapped adapter reached.
		if(adapter != null && adapter instanceof HeaderViewListAdapter){
			ListAdapter tmp = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			if(tmp != null && tmp instanceof BaseAnimationAdapter){
				((BaseAnimationAdapter)tmp).setScrollDown(isDown);
			}
		}
	}
}
