/*
 * A text view that doubles as a throttled click target. It registers itself as its own click
 * listener, blocks clicks for 300 ms after each one, and passes the click on to the listener set
 * with setMyOnClickListener.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jd.jrapp.library.common.RomUtils;

public class JRTextView extends AppCompatTextView implements View.OnClickListener {

    protected Handler handler = new Handler();
    private View.OnClickListener clickListener;

    public JRTextView(Context context) {
        this(context, null);
    }

    public JRTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTracking();
        setupClickListener();
    }

    void setupClickListener() {
        setOnClickListener( this );
    }

    void initTracking() {
        RomUtils.applyDefaultBackground( this );
    }

    /**
     * A null listener is allowed; the click then only triggers the 300 ms block. Replacing this
     * handler with setOnClickListener removes both the block and the forwarding.
     */
    @Override
    public void onClick(final View v) {
        v.setClickable( false );
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable( true );
            }
        }, 300);
        if( clickListener != null ) {
            clickListener.onClick( v );
        }
    }

    public void setMyOnClickListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }
}
