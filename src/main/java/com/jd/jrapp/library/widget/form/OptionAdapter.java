/*
 * An ArrayAdapter of Option items for FormSpinner; each constructor passes straight to
 * ArrayAdapter, which shows each Option's toString, its label, in the given row layout.
 */
package com.jd.jrapp.library.widget.form;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class OptionAdapter extends ArrayAdapter<Option> {

	public OptionAdapter(Context context, int resource, List<Option> objects) {
		super(context, resource, objects);
	}

	/**
	 * textViewResourceId names the TextView inside the row layout that receives the label.
	 */
	public OptionAdapter(Context context, int resource,
						 int textViewResourceId, List<Option> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public OptionAdapter(Context context, int resource, Option[] objects) {
		super(context, resource, objects);
	}

	public OptionAdapter(Context context, int resource,
						 int textViewResourceId, Option[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

}
