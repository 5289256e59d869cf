/*
 * Shows a list of Category objects as rows of two check boxes each. getView binds the categories
 * at indexes 2p and 2p+1 to row p and writes every tick back into that Category. It then passes
 * the complete set of checked categories to the optional SelectionListener. Because the checked
 * state lives in the Category objects, getCheckedCategories covers every category, not only the
 * rows currently on screen.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter2 extends BaseAdapter
{
	private Context context;
	private List<Category> categories;
	private SelectionListener selectionListener;

	public CategoryGridAdapter2(Context context, List<Category> categories)
	{
		this.context = context;
		this.categories = categories;
	}

	// 每行显示两个分类
	@Override
	public int getCount()
	{
		// Rounds up so an odd last category still gets a row: 5 categories give 5 / 2 + 1 = 3
		// rows, and 4 give exactly 2.
		int size = categories.size();
		if (size % 2 == 0)
		{
			return size / 2;
		}
		return (size / 2) + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return categories.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflated rows keep their two check boxes in a ViewHolder2 tag, so a recycled row skips
		// the findViewById lookups.
		ViewHolder2 holder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.layout_tab_mid_share_list_item, null);
			holder = new ViewHolder2();
			holder.firstCheckBox = convertView.findViewById(R.id.cb_tab_mid_share_list_item_1);
			holder.secondCheckBox = convertView.findViewById(R.id.cb_tab_mid_share_list_item_2);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder2) convertView.getTag();
		}

		// Row p always starts at index 2p, e.g. row 2 shows categories 4 and 5.
		final Category first = categories.get(position * 2);
		holder.firstCheckBox.setText(first.getValue());
		// The row may be recycled: its old listener goes first, so ticking it for this pair can't change
		// the previous pair's categories.
		holder.firstCheckBox.setOnCheckedChangeListener(null);
		holder.firstCheckBox.setChecked(first.isChecked());
		holder.firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				first.setChecked(isChecked);
				if (selectionListener != null)
				{
					// Each change sends a freshly built list of all checked categories, not just
					// the one that changed.
					selectionListener.onCategoriesChanged(getCheckedCategories());
				}
			}
		});

		int secondIndex = position * 2 + 1;
		// Only the last row of an odd-sized list hits this case: with 5 categories, row 2 gives
		// secondIndex 5. INVISIBLE rather than GONE keeps the empty slot, so the first box keeps
		// its width and position.
		if (secondIndex == categories.size())
		{
			holder.secondCheckBox.setVisibility(View.INVISIBLE);
		}
		else
		{
			// A recycled row may have been the hidden odd last row, so visibility must be restored
			// each time.
			holder.secondCheckBox.setVisibility(View.VISIBLE);
			final Category second = categories.get(secondIndex);
			holder.secondCheckBox.setText(second.getValue());
			holder.secondCheckBox.setOnCheckedChangeListener(null);
			holder.secondCheckBox.setChecked(second.isChecked());
			holder.secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					second.setChecked(isChecked);
					if (selectionListener != null)
					{
						selectionListener.onCategoriesChanged(getCheckedCategories());
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Returns a new list in the adapter's order, or an empty list when nothing is ticked; callers
	 * may change it without affecting the adapter.
	 */
	public List<Category> getCheckedCategories()
	{
		List<Category> checkedCategories = new ArrayList<>();
		for (Category c : categories)
		{
			if (c.isChecked())
			{
				checkedCategories.add(c);
			}
		}
		return checkedCategories;
	}

	/**
	 * Passing null stops notifications, since both change handlers check for null before calling.
	 */
	public void setSelectionListener(SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}

	public interface SelectionListener
	{
		void onCategoriesChanged(List<Category> checkedCategories);
	}

	/**
	 * Holds the two check boxes of one inflated row between getView calls.
	 */
	private static class ViewHolder2
	{
		CheckBox firstCheckBox;
		CheckBox secondCheckBox;
	}
}
