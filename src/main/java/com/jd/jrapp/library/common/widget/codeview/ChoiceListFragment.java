/*
 * Full-screen DialogFragment showing a single-choice list of ChoiceItem rows. Items and the
 * selected mark live in the adapter, which only the Activity constructor creates. addItems,
 * setSelected and the list setup in onCreateView therefore need an instance built that way.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceAdapter;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;

public class ChoiceListFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ChoiceAdapter adapter;


    public ChoiceListFragment() {

    }

    /**
     * Silences the lint check on fragment constructors that take arguments; the framework
     * recreates fragments through the no-argument one.
     */
    @SuppressLint("ValidFragment")
    public ChoiceListFragment(Activity activity) {
        adapter = new ChoiceAdapter(activity);
    }

    private void initList() {
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }


    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater li = LayoutInflater.from(getActivity());
        // Inflated against the container but not attached; the returned view is attached by the
        // framework.
        View promptView = li.inflate(R.layout.view_componnent_toplist, container, false);
        listView = (ListView) promptView.findViewById(R.id.list);
        initList();
        return promptView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A transparent background and match-parent size let the dialog cover the screen with only
        // the inflated layout visible.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void addItems(String... items) {

        // Each string becomes one ChoiceItem, and the list redraws once after all are added.
        for (int i = 0; i < items.length; i++) {
            adapter.addItem(new ChoiceItem(items[i]));
        }
        adapter.notifyDataSetChanged();
    }

    public void setSelected(int position) {
        ((ChoiceItem) adapter.getItem(position)).selected = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
