/*
 * Shows a list of choices in a full-screen popup that drops below a title view or an optional
 * anchor view, slides the list in and out, and can write the picked item's title back into the
 * title view. A client calls setColors, then setItems, then one of the attach methods, which wires
 * a click handler that toggles the popup. Picking a row or calling a select method moves the
 * adapter's highlighted position, may update the title text, and may call the item-selected
 * listener. dismiss() slides the list up, a delayed handler message then closes the popup, and the
 * dismiss listener re-enables the list and resets the title's arrow icon. The noArrow and
 * whiteArrow flags choose which drawable, if any, sits to the right of the title; set them before
 * attaching so the first icon matches.
 */
package com.jd.jrapp.library.widget.popmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

import java.util.List;

/**
 * The handler below is an anonymous inner class that holds a reference to this menu, and the
 * annotation silences the lint warning about it.
 */
@SuppressLint("HandlerLeak")
public class DropdownMenu {
	private Context context = null;

	private TextView titleView = null;

	private View contentView = null;

	private PopupWindow popupWindow;

	private List<MenuItem> menuItems = null;

	private ListView listView = null;

	private OnItemSelectedListener itemSelectedListener = null;
	private OnAnchorClickListener anchorClickListener;

	private int backgroundColor;
	private int lineColor;

	private boolean noArrow = false;
	private boolean whiteArrow = false;
	/**
	 * Used both as the slide length and as the delay before the popup is dismissed, so the popup
	 * closes just as the slide-out ends.
	 */
	private int animationDuration = 300;
	private final int msgShow = 1;
	private final int msgDismiss = 2;
	// Runs the show animation or dismisses the popup after the hide animation
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			super.handleMessage(msg);
			if (msg.what == msgShow) {
				showAnimation();
			} else if (msg.what == msgDismiss && popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};
	private View anchorView;

	public DropdownMenu(Context context) {
		super();
		this.context = context;
		initView();
	}

	private View.OnClickListener rootClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	private void initView() {
		// Inflated with no parent, so the root starts without layout params; adjustHeight creates
		// MATCH_PARENT params on its first run.
		contentView = LayoutInflater.from(context).inflate(R.layout.cp_popmenu, null);
		// A tap on the dimmed area outside the list closes the menu through the animated path.
		contentView.setOnClickListener(rootClickListener);
		listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setOnItemClickListener(itemClickListener);

		// -1 is MATCH_PARENT, so the popup covers the full width and height; on API 24 and later
		// adjustHeight cuts the height to the space below the anchor.
		popupWindow = new PopupWindow(contentView, -1, -1);
		popupWindow.setFocusable(true);
		Drawable background = context.getResources()
				.getDrawable(R.color.widget_40_000000);
		popupWindow.setBackgroundDrawable(background);
		popupWindow
				.setAnimationStyle(android.R.style.Animation_Activity);
		// Default listener, which resets the down-arrow icons; attachTitleWithTrigger swaps in
		// arrowUpDismissListener.
		popupWindow.setOnDismissListener(arrowDownDismissListener);

		((LinearLayout) contentView.findViewById(R.id.popup_view_cont))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// This container closes the popup at once, with no slide-out.
						popupWindow.dismiss();
					}
				});
	}

	// 关闭弹出菜单
	private void dismissAnimated() {
		// Moves the list by its own height plus one pixel, so it ends fully above its top edge:
		// for a 400 px list the end offset is -401.
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0,
				-(listView.getHeight() + 1));
		translate.setDuration(animationDuration);
		listView.startAnimation(translate);

		// The popup is closed only after the slide has had time to finish.
		handler.sendEmptyMessageDelayed(msgDismiss, animationDuration);

	}

	private void showAnimation() {
		TranslateAnimation translate = new TranslateAnimation(0, 0,
				-(listView.getHeight() + 1), 0);
		translate.setDuration(animationDuration);
		listView.startAnimation(translate);
	}

	public void setNoArrow(boolean noArrow) {
		this.noArrow = noArrow;
	}

	public void setWhiteArrow(boolean whiteArrow) {
		this.whiteArrow = whiteArrow;
	}

	public boolean isShowing() {
		if (popupWindow == null) {
			return false;
		} else {
			return popupWindow.isShowing();
		}
	}

	// {--------------------------菜单展示方法---------------------------------------

	public void showMenu() {
		// Needs an attached title even when an anchor view is set, because the title gets the
		// arrow icon.
		if (titleView == null || popupWindow == null) {
			return;
		}

		if (!noArrow) {
			if (whiteArrow) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.jyd_pop_arrow_down),
						null);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.jyd_pop_arrow_up), null);
			}
		}
		// setAnchorView overrides where the popup drops from; without it the title is the anchor.
		View aAnchorView = anchorView == null ? titleView : anchorView;

		// Only API 24 and later get the computed height; older versions keep the full-screen
		// height set in initView.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			adjustHeight(aAnchorView,0,0);
			popupWindow.showAsDropDown(aAnchorView);
		} else {
			popupWindow.showAsDropDown(aAnchorView);
		}

		// Undoes the disabling done by an item click, in case the list is shown again before the
		// dismiss listener has run.
		setMenuEnabled(true);
		// Posted rather than called directly, so the slide-in starts on a later pass of the main
		// loop, after showAsDropDown has returned.
		handler.sendEmptyMessage(msgShow);
	}

	/**
	 * Same flow as showMenu with a different pair of icons; the click handlers from attachTitle
	 * and attachTrigger use this one.
	 */
	public void showMenuArrowUp() {
		if (titleView == null || popupWindow == null) {
			return;
		}
		if (!noArrow) {
			if (whiteArrow) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.common_ic_arrow_white_up), null);
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(
								R.drawable.common_ic_arrow_up_black), null);
			}
		}
		View aAnchorView = anchorView == null ? titleView : anchorView;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			adjustHeight(aAnchorView,0,0);
			popupWindow.showAsDropDown(aAnchorView);
		} else {
			popupWindow.showAsDropDown(aAnchorView);
		}

		setMenuEnabled(true);
		handler.sendEmptyMessage(msgShow);
	}

	/**
	 * Clears the icon and click handler and drops the title, so showMenu and the arrow updates do
	 * nothing until a title is attached again.
	 */
	public void release() {
		if (titleView != null) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			titleView.setOnClickListener(null);
			titleView = null;
		}
	}

	/**
	 * Disabling both the list and the backdrop keeps further taps from firing while the slide-out
	 * runs.
	 */
	private void setMenuEnabled(boolean enable) {
		if (listView != null) {
			listView.setEnabled(enable);
		}

		if (contentView != null) {
			contentView.setEnabled(enable);
		}
	}

	/**
	 * A new adapter is built with the colors set at this moment, so setColors must come first for
	 * them to apply.
	 */
	public void setItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
		if (listView != null) {
			listView.setAdapter(new MenuAdapter(context, menuItems,
					backgroundColor, lineColor));
		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Moves the highlight and sets the title text but does not call the item-selected listener.
	 */
	public MenuItem selectItem(int index) {
		if (this.listView == null || menuItems == null) {
			return null;
		}

		// The adapter here is always the MenuAdapter created in setItems.
		MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();
		menuAdapter.setSelectedPosition(index);

		if (this.titleView != null) {
			MenuItem item = menuAdapter.getItem(index);
			if(item != null) {
				this.titleView.setText(item.title);
			}
		}

		return menuItems.get(index);
	}

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	public void attachTitle(final TextView titleView) {
		if (titleView == null) {
			return;
		}

		this.titleView = titleView;

		// Each tap toggles the popup: it closes when showing and opens with the up-arrow icons
		// otherwise.
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// setTitleEnabled(false) makes taps on the title do nothing.
				if (DropdownMenu.this.titleView != null) {
					if (!DropdownMenu.this.titleView.isEnabled()) {
						return;
					}
				}
				if (anchorClickListener != null) {
					anchorClickListener.onClick(v);
				}
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						dismiss();
					} else {
						showMenuArrowUp();
					}
				}
			}
		});

		// The first item's title fills an empty title only when setItems ran before this call.
		if (this.menuItems != null
				&& TextUtils.isEmpty(titleView.getText())) {
			titleView.setText(this.menuItems.get(0).title);
		}

		if (!noArrow) {
			if (whiteArrow) {
				this.titleView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.common_ic_arrow_white_down),
								null);
			} else {
				this.titleView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.common_ic_arrow_down_black),
								null);
			}
			this.titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.widget_padding_small));
		}
	}

	public void attachTitleWithTrigger(final TextView titleView, View triggerView) {
		if (titleView == null) {
			return;
		}

		this.titleView = titleView;

		// Taps on the trigger view, not the title, toggle the popup; the title only shows state.
		triggerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (DropdownMenu.this.titleView != null) {
					if (!DropdownMenu.this.titleView.isEnabled()) {
						return;
					}
				}
				if (anchorClickListener != null) {
					anchorClickListener.onClick(v);
				}
				if (popupWindow != null) {
					// Replaces the dismiss listener on every tap, and the replacement stays for
					// all later dismissals, including those from item clicks.
					popupWindow.setOnDismissListener(arrowUpDismissListener);
					if (popupWindow.isShowing()) {
						dismiss();
					} else {
						// Opens through showMenu, whose icon set matches arrowUpDismissListener.
						showMenu();
					}
				}
			}
		});

		if (this.menuItems != null
				&& TextUtils.isEmpty(titleView.getText())) {
			titleView.setText(this.menuItems.get(0).title);
		}

		if (!noArrow) {
			if (whiteArrow) {
				this.titleView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.jyd_pop_arrow_up),
								null);
			} else {
				this.titleView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.jyd_pop_arrow_down),
								null);
			}
			this.titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.widget_padding_small));
		}
	}
	
	/**
	 * The title is not stored, so item clicks, select calls and dismiss listeners leave this
	 * title's text and icon alone, and no enabled check guards the trigger.
	 */
	public void attachTrigger(View triggerView,final TextView titleView) {
		if (triggerView == null || titleView == null) {
			return;
		}

		triggerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (anchorClickListener != null) {
					anchorClickListener.onClick(v);
				}
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						dismiss();
					} else {
						showMenuArrowUp();
					}
				}
			}
		});

		if (this.menuItems != null
				&& TextUtils.isEmpty(titleView.getText())) {
			titleView.setText(this.menuItems.get(0).title);
		}

		if (!noArrow) {
			if (whiteArrow) {
				titleView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.common_ic_arrow_white_down),
								null);
			} else {
				titleView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources()
										.getDrawable(
												R.drawable.common_ic_arrow_down_black),
								null);
			}
			titleView.setCompoundDrawablePadding(context.getResources()
					.getDimensionPixelOffset(R.dimen.widget_padding_small));
		}
	}
	

	/**
	 * Runs after every close, animated or not, and restores the down-arrow icons unless noArrow is
	 * set.
	 */
	private PopupWindow.OnDismissListener arrowDownDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setMenuEnabled(true);
			if (!noArrow && titleView != null) {
				if (whiteArrow) {
					titleView
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							context.getResources()
									.getDrawable(
											R.drawable.common_ic_arrow_white_down),
							null);
						    } else {
					titleView
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources()
											.getDrawable(
													R.drawable.common_ic_arrow_down_black),
									null);
				}
			}
		}
	};

	/**
	 * Same as the default listener but resets to the icon pair used by attachTitleWithTrigger.
	 */
	private PopupWindow.OnDismissListener arrowUpDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			setMenuEnabled(true);
			if (!noArrow && titleView != null) {
				if (whiteArrow) {
					titleView
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							context.getResources()
									.getDrawable(
											R.drawable.jyd_pop_arrow_up),
							null);
						    } else {
					titleView
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									context.getResources()
											.getDrawable(
													R.drawable.jyd_pop_arrow_down),
									null);
				}
			}
		}
	};
	

	/**
	 * A row tap highlights the row, updates the title, notifies the listener, then closes the
	 * menu.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (listView != null) {
				MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();
				menuAdapter.setSelectedPosition(position);

				if (titleView != null) {
					MenuItem menuItem = menuAdapter.getItem(position);

					// The title text follows the picked row only when an arrow is shown; with
					// noArrow it keeps its old text.
					if (!noArrow) {
						titleView.setText(menuItem.title);
					}
				}

			}

			// The listener gets the item from menuItems, the same list that was handed to the
			// adapter.
			if (itemSelectedListener != null && menuItems != null) {
				itemSelectedListener.onItemSelected(position, menuItems.get(position));
			}

			// The list stays disabled until the dismiss listener re-enables it, so a second tap
			// during the slide-out is ignored.
			setMenuEnabled(false);

			dismiss();
		}
	};

	public void setAnchorClickListener(OnAnchorClickListener anchorClickListener) {
		this.anchorClickListener = anchorClickListener;
	}


	/**
	 * Moves only the highlight, leaving the title and listener untouched.
	 */
	public MenuItem selectPosition(int position) {
		if (listView == null || menuItems == null) {
			return null;
		}

		MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();
		menuAdapter.setSelectedPosition(position);


		return null;
	}

	/**
	 * Reads the adapter's selectedPosition, which setSelectedPosition resets to 0 for an
	 * out-of-range index.
	 */
	public MenuItem getSelectedItem() {
		MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();
		menuAdapter.notifyDataSetChanged();
		int selected = menuAdapter.selectedPosition;
		return menuAdapter.getItem(selected);
	}

	/**
	 * Sizes the popup to fill the visible window below the anchor, so it does not cover the area
	 * above it.
	 */
	private void adjustHeight(View targetView, int xOff, int yOff) {
		int anchorHeight = targetView.getHeight();
		int[] location = new int[2];
		targetView.getLocationOnScreen(location);
		Rect exportedRect = new Rect();
		targetView.getWindowVisibleDisplayFrame(exportedRect);
		View root = popupWindow.getContentView(); //与setContentView一样的view
		ViewGroup.LayoutParams params = root.getLayoutParams();
		if (params == null)
		{
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			root.setLayoutParams(params);
		}
		// Visible frame bottom minus the anchor's bottom edge: a frame bottom of 1920 with the
		// anchor at top 200 and 100 high gives 1620 px.
		params.height = exportedRect.bottom - anchorHeight - location[1] - yOff;
		// Any Throwable from this call is ignored; the explicit height below is still applied.
		try {
			popupWindow.setWindowLayoutMode(-1, 0);
		} catch (Throwable localThrowable){

		}
		popupWindow.setHeight(params.height);
	}


	public interface OnItemSelectedListener {
		public void onItemSelected(int index, MenuItem item);
	}

	public interface OnAnchorClickListener {

		void onClick(View v);
	}

	public void setItemSelectedListener(OnItemSelectedListener l) {
		this.itemSelectedListener = l;
	}

	/**
	 * Like selectItem, but also reports the choice to the item-selected listener.
	 */
	public MenuItem selectItemAndNotify(int index) {
		if (listView != null && menuItems != null) {
			MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();
			menuAdapter.setSelectedPosition(index);

			if (titleView != null) {
				MenuItem item = menuAdapter.getItem(index);
				if(item != null) {

					titleView.setText(item.title);
				}
			}

			if (itemSelectedListener != null) {
				itemSelectedListener.onItemSelected(index, menuItems.get(index));
			}


			return menuItems.get(index);
		}

		return null;
	}

	/**
	 * Same as selectItemAndNotify, except the listener is called only when notify is true.
	 */
	public MenuItem selectItemNotifyIf(int index,boolean notify) {
		if (listView != null && menuItems != null) {
			MenuAdapter menuAdapter = (MenuAdapter) listView.getAdapter();
			menuAdapter.setSelectedPosition(index);

			if (titleView != null) {
				MenuItem item = menuAdapter.getItem(index);
				if(item != null) {
					titleView.setText(item.title);
				}
			}

			if (itemSelectedListener != null && notify) {
				itemSelectedListener.onItemSelected(index, menuItems.get(index));
			}

			return menuItems.get(index);
		}

		return null;
	}

	/**
	 * Picks the first item whose title equals the given one and notifies; a null title or no match
	 * returns null and changes nothing.
	 */
	public MenuItem selectItemByTitle(String title) {
		if(listView != null && menuItems != null) {
			int count = menuItems.size();

			for(int i = 0; i<count; i++) {
				if(title != null && title.equals(menuItems.get(i).title)) {
					return selectItemAndNotify(i);
				}
			}
		}
		return  null;
	}

	/**
	 * Every dismiss() call goes through the slide-out and the delayed close.
	 */
	public void dismiss() {
		if (popupWindow != null) {

			dismissAnimated();
		}
	}

	/**
	 * Colors reach only adapters built afterwards by setItems.
	 */
	public void setColors(int backgroundColor, int dividerColor) {
		this.backgroundColor = backgroundColor;
		this.lineColor = dividerColor;
	}

	/**
	 * Enabling shows the arrow icon with padding, even when noArrow is set.
	 */
	public void setTitleEnabled(boolean enabled){
		if (titleView == null) {
			return;
		}

		titleView.setEnabled(enabled);

		if (enabled){
			if(whiteArrow){
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(R.drawable.jyd_pop_arrow_up), null);
			}else{
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						context.getResources().getDrawable(R.drawable.jyd_pop_arrow_down), null);
			}

			titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.widget_padding_small));

		}else{
			// Disabled titles lose their icon, and attachTitle's click handler ignores them.
			titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
