/*
 * Binds MenuItem rows to the popup list, drawing one highlighted row with a check icon and the
 * rest in grey, with dividers between rows. The constructor stamps each item with its list
 * position, and getView compares that stamp with selectedPosition to decide the highlight.
 * DropdownMenu moves the highlight through setSelectedPosition, which redraws all rows.
 */
package com.jd.jrapp.library.widget.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context context = null;
	private List<MenuItem> items = null;
	public int selectedPosition = 0;
	private int backgroundColor;
	private int lineColor;
	
	public MenuAdapter(Context context, List<MenuItem> items, int backgroundColor, int lineColor) {
		super();
		this.context = context;
		this.items = items;
		this.backgroundColor = backgroundColor;
		this.lineColor = lineColor;
		
		
		// Writes each item's position into the shared MenuItem objects, so the highlight follows
		// list order as it was when this adapter was built.
		if(items != null) {
			int count = this.items.size();
			for(int  i = 0; i<count; i++) {
				MenuItem item = this.items.get(i);
				if(item != null) {
					item.index = i;
				}
			}
		}
	}
	
	/**
	 * An index past the end, or a null list, resets the highlight to the first row instead.
	 */
	public void setSelectedPosition(int position) {
		if(items != null && position < items.size()) {
			this.selectedPosition = position;
			notifyDataSetChanged();
		}else{
			this.selectedPosition = 0;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return this.items == null ? null : this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder = null;
		
		if(convertView == null) {
			holder = new ViewHolder2();
			
			convertView = LayoutInflater.from(this.context).inflate(R.layout.cp_popmenu_item, parent, false);
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_main_title);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_select);
			holder.line = convertView.findViewById(R.id.txt_main_title_line);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder2)convertView.getTag();
			
		}
		// A color of 0 counts as unset, so the row falls back to white and the divider to a
		// default color.
		convertView.setBackgroundColor(backgroundColor==0?Color.WHITE:backgroundColor);
		holder.line.setBackgroundColor(lineColor==0?Color.parseColor("#eeeeee"):lineColor);
		
		MenuItem item = this.items.get(position);
		// The first row has no divider above it, so dividers show only between rows.
		if (position == 0){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		if(item != null) {
			holder.titleText.setText(item.title);
			holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
			// Compares with the index stamped in the constructor, not with the row's current
			// position.
			if(selectedPosition == item.index) {
				holder.titleText.setTextColor(context.getResources().getColor(R.color.widget_blue_508cee));
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else {
				holder.titleText.setTextColor(context.getResources().getColor(R.color.widget_black_666666));
				holder.checkIcon.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	class ViewHolder2 {
		private TextView titleText;
		private View line;
		private ImageView checkIcon;
	}

}
