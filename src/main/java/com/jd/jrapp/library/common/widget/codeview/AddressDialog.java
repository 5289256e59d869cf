/*
 * List-based address picker built on PickerDialog. The title bar becomes a header with a title,
 * close and back buttons, and two lists replace the wheels, each with its own ChoiceAdapter. Taps
 * in either list reach selectItem, which uses the second list's adapter while its layout is
 * visible and the first otherwise. The choice is recorded both in the adapter items and in the
 * AddressDataItem entries of the current tab. Closing with either header button, or selecting with
 * no address data, reports onFail through the AddressCallback and dismisses the dialog.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;

import com.jd.jrapp.library.common.coordinatelayout.bean.AddressDataBean;
import com.jd.jrapp.library.common.coordinatelayout.bean.AddressDataItem;
import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceAdapter;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;
import com.jd.jrapp.library.common.widget.choice.OnListItemSelectedListener;
import com.jd.jrapp.library.common.widget.choice.PickerDialog;
import com.jd.jrapp.library.framework.core.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddressDialog extends PickerDialog implements AdapterView.OnItemClickListener {
    private ChoiceAdapter adapter;
    private ChoiceAdapter subAdapter;
    private OnListItemSelectedListener itemListener;
    private Animation anim;
    private Animation resetAnim;
    private Animation closeAnim;
    /**
     * Index of the tab in addressData whose items selectItem updates.
     */
    private int currentIndex;
    private TextView titleView;
    private int screenHeightPx;
    private TabPagerAdapter pagerAdapter;
    private List<AddressDataBean> addressData = new ArrayList();
    private int subIndex = 0;
    private PagerSlidingTabLayout tabLayout;
    private ImageView closeView;
    private ImageView backView;
    private AddressCallback addressCallback;

    public AddressDialog(Activity context) {
        super(context);
        init();
    }


    private void init() {
        // The old title contents are removed so the inflated header is the bar's only child.
        titleOpView.removeAllViews();
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_componnent_container_dialog, titleOpView, true);
        titleView = (TextView) v.findViewById(R.id.tv_title);
        closeView = (ImageView) v.findViewById(R.id.iv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and back both report onFail before dismissing, so the callback sees either
                // exit as a failure.
                if (addressCallback != null) {
                    addressCallback.onFail();
                }
                AddressDialog.this.dismiss();
            }
        });
        backView = (ImageView) v.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressCallback != null) {
                    addressCallback.onFail();
                }
                AddressDialog.this.dismiss();
            }
        });

        optionsView.setVisibility(View.GONE);
        firstList.setVisibility(View.VISIBLE);
        choiceLayout.setVisibility(View.VISIBLE);
        customPanel.setVisibility(View.VISIBLE);

        // Cached for setContentHeight.
        screenHeightPx = context.getResources().getDisplayMetrics().heightPixels;

        adapter = new ChoiceAdapter(context);
        subAdapter = new ChoiceAdapter(context);
        firstList.setAdapter(adapter);
        firstList.setOnItemClickListener(this);

        secondList.setAdapter(subAdapter);

        secondList.setOnItemClickListener(this);

        anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        closeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
        resetAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);

        // Both lists get the slide-in animation.
        firstList.setAnimation(anim);
        secondList.setAnimation(anim);


    }




    public void setContentHeight(@FloatRange(from = 0, to = 1) float factor){
        // Sets the panel to a fraction of the screen height, truncated by the cast: 0.5 on a
        // 2000-pixel screen gives 1000 pixels.
        customPanel.getLayoutParams().height=(int)(screenHeightPx*factor);
    }

    public void setBackButtonVisibility(int viewVisibility){
       if(backView!=null){
           // Takes View.VISIBLE, INVISIBLE or GONE.
           backView.setVisibility(viewVisibility);
       }
    }


    public void setCloseButtonVisibility(int viewVisibility){
       if(closeView!=null){
           closeView.setVisibility(viewVisibility);
       }
    }



    public void setContentLayoutHeight(int height){
        // Fresh params replace the old ones, so any margin or weight on the title bar is dropped
        // and only the height in pixels applies.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height=height;
       if(titleOpView!=null) {
           titleOpView.setLayoutParams(params);
       }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        subIndex = 0;
        // While the second list's layout is visible, taps are applied to subAdapter.
        selectItem(choiceTwoLayout.getVisibility() == View.VISIBLE ? subAdapter : adapter, position);
    }


    public void setItemListener(OnListItemSelectedListener listener) {
        itemListener = listener;
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void addFooterView(View footerView) {
        if (firstList != null) {
            // The footer is added with no data object and cannot be selected.
            firstList.addFooterView(footerView, null, false);
        }
    }

    public void selectItem(ChoiceAdapter adapter, int position) {
        // With no address data there is nothing to record, so the dialog exits through onFail.
        if (adapter == null || addressData == null || addressData.size() == 0) {
            if (addressCallback != null) {
                addressCallback.onFail();
            }
            AddressDialog.this.dismiss();
            return;
        }
        AddressDataBean tab = addressData.get(currentIndex);

        List<ChoiceItem> tops = adapter.getItems();
        List<AddressDataItem> items = tab.data;
        //clear choose flag
        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = tops.get(i);
            if (item.selected) {
                item.selected = false;
                item.showArrow = false;
                adapter.getItems().set(i, item);
            }
        }

        ChoiceItem topItem = (ChoiceItem) adapter.getItems().get(position);
        List<AddressDataItem> subItems = addressData.get(currentIndex).data;
        for (int r = 0; r < subItems.size(); r++) {
            // Exactly one data item of the tab ends up chosen: the one at the tapped position,
            // which must be a valid index in both lists.
            addressData.get(currentIndex).data.get(r).hasChoose = false;
        }
        addressData.get(currentIndex).data.get(position).hasChoose = true;
        topItem.selected = true;
        // The arrow is shown only while the tab strip is visible.
        if (tabLayout != null && tabLayout.getVisibility() == View.VISIBLE) {
            topItem.showArrow = true;
        }

        adapter.getItems().set(position, topItem);
        adapter.notifyDataSetChanged();
    }

    public String configureWindow() {
        if (pagerAdapter == null) {
            return "";
        }
        String address = "";
        // Joins each pager view's text with a leading space, so views "A" and "B" give " A B".
        // Without a pager adapter the result is "".
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            TextView tv = (TextView) pagerAdapter.getViews().get(i);
            if (tv != null) {
                address += (" " + tv.getText());
            }
        }
        return address;

    }




    private View createTextView(String str) {
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(17);
        return textView;
    }

    public void addItem(String name, String tag) {
        ChoiceItem item = new ChoiceItem(name);
        item.extra = tag;
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    public void setEditable(boolean editable) {
        if (adapter != null) {
            adapter.setEnabled(editable);
        }
    }

    public void addItem(ChoiceItem item) {
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

   public interface AddressCallback {
        /**
         * onSuccess receives the address text. onFail is the path used by close, back and
         * selection without data.
         */
        void onSuccess(String address);

        void onFail();
    }


}
