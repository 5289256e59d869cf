/*
 * A full-width drop-down menu built on PopupWindow. Items are queued through the addItem overloads
 * and appear only after applyAdapter binds the adapter to the list. A tap reports the ChoiceItem
 * and its position to the OnListItemSelectedListener and closes the menu. Each showAsDropDown
 * overload makes the mask view visible and, on Android N and later, stretches the popup down to
 * the screen bottom; dismiss hides the mask again. addCustomView swaps the list for arbitrary
 * content.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceAdapter;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;
import com.jd.jrapp.library.common.widget.choice.OnListItemSelectedListener;

public class MenuPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ViewGroup contentView;
    private final View maskView;
    private ListView listView;
    private ViewGroup customPanel;
    private ChoiceAdapter adapter;
    private OnListItemSelectedListener itemClickListener;

    public MenuPopupWindow(Context context) {
        super(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;

        // Inflated without a parent, so the layout params are set by hand: screen width by
        // wrap-content height, matching setWidth(w) below.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.common_popupwindow_menu, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(w,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setFocusableInTouchMode(true);
        // Focusable in touch mode so the content can receive key events. The menu key closes an
        // open popup and is consumed; other keys pass on.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && isShowing()) {
                    dismiss();// 这里写明模拟menu的PopupWindow退出就行
                    return true;
                }
                return false;
            }
        });

        // Stays invisible until a show call and is hidden again in dismiss; tapping it closes the
        // popup.
        maskView = contentView.findViewById(R.id.mask);
        maskView.setVisibility(View.INVISIBLE);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        customPanel = contentView.findViewById(R.id.custom_panel);
        listView = contentView.findViewById(R.id.list_menu);
        //适配器
        adapter = new ChoiceAdapter(context);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        setContentView(contentView);
        setWidth(w);

        // A colour with alpha 0 is fully transparent, so only the inflated layout is seen.
        setBackgroundDrawable(new ColorDrawable(0x0000000));

        setAnimationStyle(R.style.DialogTopButtomAnimation);
    }



    /**
     * Hides the mask after the window closes, so item taps, the menu key and mask taps, which all
     * come through here, reset it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        maskView.setVisibility(View.INVISIBLE);
    }

    /**
     * The listener is told before the popup closes; with no listener, a tap just closes the menu.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ChoiceItem item = (ChoiceItem) adapterView.getItemAtPosition(position);
        if(itemClickListener != null){
            itemClickListener.onItemSelected(item,position);
        }
        dismiss();
    }

    /**
     * From Android N on, the height becomes the distance from the anchor's visible bottom to the
     * screen bottom. For example, an anchor ending at y = 300 on a 1920 px screen gives 1920 - 300
     * = 1620 px. Earlier versions keep whatever height was set before.
     */
    @Override
    public void showAsDropDown(View anchor) {
        maskView.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Each add notifies the adapter, which has a visible effect only after applyAdapter has bound
     * it to the list.
     */
    public void addItem(ChoiceItem item) {
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    public void addItem(String title) {
        adapter.addItem(new ChoiceItem(title));
        adapter.notifyDataSetChanged();
    }

    public void addItem(String title, String subTitle) {
        ChoiceItem item = new ChoiceItem(title);
        item.subhead = subTitle;
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        maskView.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * showCheck goes to the ChoiceItem constructor with the title; the subtitle is stored in
     * subhead, as in the two-argument form.
     */
    public void addItem(String title, String subTitle, boolean showCheck) {
        ChoiceItem item = new ChoiceItem(title, showCheck);
        item.subhead = subTitle;
        adapter.addItem(item);
        adapter.notifyDataSetChanged();
    }

    public void applyAdapter() {
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(OnListItemSelectedListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Hides the list and shows the custom panel. Repeated calls stack views in the panel without
     * removing earlier ones.
     */
    public void addCustomView(View view) {
        listView.setVisibility(View.GONE);
        customPanel.setVisibility(View.VISIBLE);
        customPanel.addView(view);
    }

    /**
     * Same mask and height handling as the other two overloads, then the gravity-aware platform
     * call.
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        maskView.setVisibility(View.VISIBLE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
