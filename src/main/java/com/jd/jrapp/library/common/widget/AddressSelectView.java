/*
 * Inflates a row with a title, a content text and an icon, and turns taps on its select area into
 * a callback. The host registers an OnAddressSelectListener through setAddressInterface. It fills
 * the texts through the setters or through the returned TextViews. The view keeps no address state
 * of its own.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

/**
 * @Description 详细地址从左往右布局
 */
public class AddressSelectView extends ConstraintLayout implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView contentView;
    private ImageView nextIcon;
    private RelativeLayout selectLayout;
    private AddressSelectView.OnAddressSelectListener addressListener;

    public interface OnAddressSelectListener {
        /**
         * 设置地址
         */
        void onAddressSelected(String address, int areaId);
    }

    public AddressSelectView(Context context) {
        this(context, null);
    }

    public AddressSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.common_ui_lefttoright_address, this, true);

        selectLayout = findViewById(R.id.address_select);
        titleView = findViewById(R.id.address_title);
        contentView = findViewById(R.id.address);
        nextIcon = findViewById(R.id.address_next);
        selectLayout.setOnClickListener(this);
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Only the address_select layout has this view as its click listener, so the id check passes
     * just for that layout. The callback always gets an empty address and areaId -1, leaving the
     * host to supply the real address. Nothing happens when no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.address_select) {
            if (addressListener != null) {
                addressListener.onAddressSelected("", -1);
            }
        }
    }

    public void setAddressInterface(AddressSelectView.OnAddressSelectListener listener) {
        addressListener = listener;
    }

    /**
     * Strips leading and trailing whitespace before showing the text, unlike setContent. The text
     * must not be null, because trim is called on it.
     */
    public void setAddressText(String text) {
        contentView.setText(text.trim());
    }

    public void setContent(String text) {
        contentView.setText(text);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }
}
