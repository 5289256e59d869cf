/*
 * A TextView that, on each invalidate, uses reflection to rewrite the private scroll bounds of the
 * framework's marquee helper, so the repeated copy of the text follows the first after a gap of
 * customGap pixels. Two styleable attributes set the gap and whether the adjustment runs at all. A
 * run that reaches the marquee object blocks further runs for one second. Reflective lookups that
 * fail end the attempt quietly, and thrown exceptions are caught and printed.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jd.jrapp.library.common.ReflectUtils;
import com.jd.jrapp.library.common.ui.R;

import java.lang.reflect.Field;

public class MarqueeTextView extends TextView {
    private long lastScrollTime;
    private float customGap;
    private boolean useCustomGap;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults when the attributes are absent: a gap of 0 and the adjustment enabled.
     */
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
        customGap = a.getDimension(R.styleable.MarqueeTextView_customGap,0);
        useCustomGap = a.getBoolean(R.styleable.MarqueeTextView_useCustomGap,true);
        a.recycle();
    }

    private void updateMarqueeOffsets() {
        if (!useCustomGap) return;

        // lastScrollTime starts at 0, so the first call passes. Later calls within 1000 ms of the
        // last stamped run return at once.
        if (nowTime() - lastScrollTime < 1000) return;

        Class<?> marqueeClass = null;
        try {
            // Keeps the last nested class of TextView whose simple name is Marquee; if none is
            // found, the attempt ends.
            for (Class<?> clazz : TextView.class.getDeclaredClasses()) {
                if ("Marquee".equals(clazz.getSimpleName())) {
                    marqueeClass = clazz;
                }
            }

            if (marqueeClass == null) {
                return;
            }

            Field mGhostStart = ReflectUtils.findField(marqueeClass, "mGhostStart", true);
            if (mGhostStart == null) {
                return;
            }


            // Worked example: a 300 px text area, a 500 px first line and customGap 20 give
            // ghostStart 500-300+20 = 220, maxScroll 300+220 = 520, ghostOffset 500+20 = 520 and
            // maxFadeScroll 220+500+500 = 1220. A null layout makes this line throw, and the catch
            // below absorbs it.
            int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
            float lineWidth = getLayout().getLineWidth(0);
            float mGhostStartValue = lineWidth - width + customGap;
            float mMaxScrollValue = width + mGhostStartValue;
            float mGhostOffsetValue = lineWidth + customGap;
            float mMaxFadeScrollValue = mGhostStartValue + lineWidth + lineWidth;

            Field fMarquee = ReflectUtils.findField(TextView.class, "mMarquee", true);
            if (fMarquee == null) {
                return;
            }

            Object mMarquee = fMarquee.get(this);

            if (mMarquee == null) {
                return;
            }

            // Stamped before the equality check, so a run that finds the values already in place
            // still counts toward the one-second throttle.
            lastScrollTime = nowTime();

            // Skips the writes when the marquee already holds this ghost start, as it does after
            // an earlier run with the same width, text and gap.
            if ((Float) mGhostStart.get(mMarquee) == mGhostStartValue) {
                return;
            }

            Field mMaxScroll = ReflectUtils.findField(marqueeClass, "mMaxScroll", true);
            Field mGhostOffset = ReflectUtils.findField(marqueeClass, "mGhostOffset", true);
            Field mMaxFadeScroll = ReflectUtils.findField(marqueeClass, "mMaxFadeScroll", true);

            if (mMaxScroll == null ||
                    mGhostOffset == null ||
                    mMaxFadeScroll == null) {
                return;
            }

            // Reached only once all four fields have been found, so none of them is written unless
            // all of them can be.
            mGhostStart.set(mMarquee, mGhostStartValue);
            mMaxScroll.set(mMarquee, mMaxScrollValue);
            mGhostOffset.set(mMarquee, mGhostOffsetValue);
            mMaxFadeScroll.set(mMarquee, mMaxFadeScrollValue);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private long nowTime() {
        return System.currentTimeMillis();
    }

    /**
     * Offsets are adjusted before the redraw is requested, so the next draw already uses them.
     */
    @Override
    public void invalidate() {
        updateMarqueeOffsets();
        super.invalidate();
    }

    /**
     * Ignores the argument and always disables the horizontal fading edge, whatever a caller or
     * XML asks for.
     */
    @Override
    public void setHorizontalFadingEdgeEnabled(boolean horizontalFadingEdgeEnabled) {
        super.setHorizontalFadingEdgeEnabled(false);
    }
}
