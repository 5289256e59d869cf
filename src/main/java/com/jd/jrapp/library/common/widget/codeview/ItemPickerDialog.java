/*
 * Shows a plain single-choice list inside the PickerDialog frame, with the title, options and
 * custom panel hidden and a cancel footer under the rows. Rows are added as text, optionally with
 * an extra string. A tap reports the row and its position to the listener and then cancels the
 * dialog.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceAdapter;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;
import com.jd.jrapp.library.common.widget.choice.OnListItemSelectedListener;
import com.jd.jrapp.library.common.widget.choice.PickerDialog;

public class ItemPickerDialog extends PickerDialog implements AdapterView.OnItemClickListener{
    private ChoiceAdapter itemAdapter;
    private OnListItemSelectedListener itemClickListener;

    public ItemPickerDialog(Activity context) {
        super(context);
        configureWindow();
    }

    private void configureWindow() {
        titleOpView.setVisibility(View.GONE);
        optionsView.setVisibility(View.GONE);
        firstList.setVisibility(View.VISIBLE);
        customPanel.setVisibility(View.GONE);


        itemAdapter = new ChoiceAdapter(context);
        firstList.setAdapter(itemAdapter);
        // 设置adapter 及点击事件
        firstList.setOnItemClickListener(this);
        firstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_componnent_item_text_cancel,null);
        // The footer is added with no data, so a tap on it reaches onItemClick with a null item
        // and still cancels the dialog.
        firstList.addFooterView(footerView);
    }

    public void setItemClickListener(OnListItemSelectedListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setHeaderVisibility(int visibility) {
        line1View.setVisibility(visibility);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition goes through the list's footer-aware adapter, so position counts the
        // data rows first and the footer last.
        ChoiceItem item = (ChoiceItem) parent.getItemAtPosition(position);
        if (itemClickListener != null) {
            itemClickListener.onItemSelected(item, position);
        }
        // cancel rather than dismiss, so any cancel listener also fires after every tap, whether
        // on a row or on the footer.
        cancel();
    }

    public void addItem(String title, String data) {
        ChoiceItem item = new ChoiceItem(title);
        item.extra = data;
        itemAdapter.addItem(item);
        itemAdapter.notifyDataSetChanged();
    }

    public void addTextItem(String title) {
        itemAdapter.addItem(new ChoiceItem(title));
        itemAdapter.notifyDataSetChanged();
    }
}
