/*
 * Adapter base that keeps the objects to display in one list. The add and remove methods change
 * that list, and getCount and getItem read it through getItems. None of the mutators call
 * notifyDataSetChanged, so callers must do so after changing items.
 */
package com.jd.jrapp.library.framework.core.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Name: ListAdapterBase<br/>
 * Description: Body 适配器基类
 */
public abstract class ListAdapterBase extends BaseAdapter {
	/** 用来显示的对象集合 **/
	private List<Object> items = new ArrayList<Object>();
	/** 默认的每页显示条目数 **/
	protected int pageSize = 10;
	/** 调试标签，默认使用本类名 **/
	protected final String tag = this.getClass().getSimpleName();

	private Activity activity;

	public ListAdapterBase(Activity activity) {
		this(activity, 10);
	}

	public ListAdapterBase() {
		this(null);
	}

	public boolean addItem(Object object) {
		return items.add(object);
	}

	public void addItem(int index, Object object) {
		items.add(index, object);
	}

	/**
	 * Null or empty input returns false and leaves the list untouched; otherwise the result is
	 * that of List.addAll.
	 */
	public boolean addItems(Collection<? extends Object> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		return this.items.addAll(items);
	}

	public boolean addItems(int index, Collection<? extends Object> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		return this.items.addAll(index, items);
	}

	public boolean removeItem(Object o) {
		return this.items.remove(o);
	}

	public Object removeItem(int index) {
		return this.items.remove(index);
	}

	public boolean removeItems(Collection<? extends Object> items) {
		if (items == null || items.isEmpty()) {
			return false;
		}
		return this.items.removeAll(items);
	}

	public void clearItems() {
		this.items.clear();
	}

	/**
	 * Unlike clearItems, this swaps in a new list, so a list obtained earlier from peekItems or
	 * getItems keeps its old contents.
	 */
	public void resetItems() {
		items = new ArrayList<Object>();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getSize() {
		// The result equals getCount().
		return this.getCount()-1 + 1;
	}

	public int getPageCount() {
		// Integer division plus one: 25 items with pageSize 10 give 2 + 1 = 3, and zero items give
		// 1.
		return this.getCount() / pageSize + 1;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the live list, not a copy, so edits made through it change the adapter.
	 */
	public List<Object> peekItems() {
		return items;
	}
	
	public List<Object> getItems() {
		if (this.items == null) {
			items = new ArrayList<Object>();
		}
		return items;
	}

	@Override
	public int getCount() {
		return getItems().size();
	}

	@Override
	public Object getItem(int position) {
		List<Object> items = getItems();
		// A position at or past the end returns null instead of throwing.
		if (items != null && !items.isEmpty() && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Activity getActivity() {
		return activity;
	}

	public ListAdapterBase(Activity activity, int pageSize) {
		this.activity = activity;
		this.pageSize = pageSize;
	}
}
