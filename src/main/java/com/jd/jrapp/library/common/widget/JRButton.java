/*
 * A button that swallows repeat taps. It is its own click listener, makes itself unclickable for
 * 300 ms on each click, and forwards the click to a listener given through setMyOnClickListener.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.jd.jrapp.library.common.RomUtils;

public class JRButton extends AppCompatButton implements View.OnClickListener {

    /**
     * Created on the constructing thread, normally the main thread, whose looper runs the delayed
     * re-enable.
     */
    protected Handler handler = new Handler();
    private View.OnClickListener clickListener;

    public JRButton(Context context) {
        this(context, null);
    }

    public JRButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTracking();
        setupClickListener();
    }

    void setupClickListener() {
        setOnClickListener(this);
    }

    void initTracking() {
        RomUtils.applyDefaultBackground(this);
    }

    /**
     * Clickability drops before the callback runs, so a second tap within 300 ms is ignored.
     * Calling setOnClickListener directly would replace this handler and lose the throttle.
     */
    @Override
    public void onClick(final View v) {
        v.setClickable( false );
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                v.setClickable( true );
            }
        }, 300 );
        if( clickListener != null )
            clickListener.onClick( v );
    }

    public void setMyOnClickListener( View.OnClickListener onClickListener ) {
        this.clickListener = onClickListener;
    }
}
