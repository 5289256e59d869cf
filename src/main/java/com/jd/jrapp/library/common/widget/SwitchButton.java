/*
 * Checkbox drawn as a pill-shaped toggle: a rounded track whose colour depends on the checked
 * state, and a circular knob at its left or right end. A click first flips the checked state
 * through the checkbox's own handling, then startToggleAnimation animates the knob offset from the
 * far side back to rest and a colour factor from 0 to 1, calling the property setters by name.
 * onDraw reads the same two fields on each frame, and onMeasure falls back to a 155 by 95 default
 * size when it is not given exact dimensions.
 */
package com.jd.jrapp.library.common.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchButton extends androidx.appcompat.widget.AppCompatCheckBox {
    private final static String TAG = "SwitchButton";
    /**
     * SwitchButton宽度, 155
     */
    private static final int DEFAULT_WIDTH = 155;
    /**
     * SwitchButton高度, 95
     */
    private static final int DEFAULT_HEIGHT = 95;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * Reused by every onDraw call, so no rectangle is allocated per frame.
     */
    private RectF rect;
    /**
     * Holds the running toggle animation so that a new click can end it first.
     */
    private AnimatorSet animatorSet;

    /**
     * 动画偏移的x坐标, 默认3.0f
     */
    private float buttonCenterXOffset = 3.0f;
    /**
     * 动画背景颜色渐变因子
     */
    private float colorGradientFactor = 1.0f;
    /**
     * SwitchButton切换动画时间, 默认 100毫秒
     */
    private long animateDuration = 100;
    /**
     * SwitchButton未选中直状态下的背景色, 默认灰色
     */
    private int backgroundColorUnchecked = 0xFFCCCCCC;
    /**
     * SwitchButton背景选中状态下的颜色, 默认蓝色
     */
    private int backgroundColorChecked = 0xFF4D7BFE;
    /**
     * 按钮的颜色
     */
    private int buttonColor = 0xFFFFFFFF;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Removing the standard checkbox drawable and the background leaves onDraw as the only
        // painter of the control.
        this.setButtonDrawable(null);

        this.setBackgroundResource(0);

        this.setChecked(false);

        paint = new Paint();
        paint.setAntiAlias(true);// 抗锯齿

        rect = new RectF();

        // CompoundButton toggles the checked state before it calls this listener, so isChecked
        // already holds the new value when the animation starts; replacing this listener through
        // setOnClickListener removes the animation.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startToggleAnimation();
            }
        });
    }

    /**
     * Interpolates each ARGB channel linearly, with ratio 0 giving colorA and 1 giving colorB;
     * e.g. red 0xCC (204) to 0x4D (77) at 0.5 gives 204 + (77 − 204) × 0.5 = 140.5, truncated to
     * 140.
     */
    private int blendColors(float ratio, int colorA, int colorB) {
        int redA = Color.red(colorA);
        int blueA = Color.blue(colorA);
        int greenA = Color.green(colorA);
        int alphaA = Color.alpha(colorA);

        int redB = Color.red(colorB);
        int blueB = Color.blue(colorB);
        int greenB = Color.green(colorB);
        int alphaB = Color.alpha(colorB);

        int alphaResult = (int) (alphaA + ((alphaB - alphaA) * ratio));
        int redResult = (int) (redA + ((redB - redA) * ratio));
        int greenResult = (int) (greenA + ((greenB - greenA) * ratio));
        int blueResult = (int) (blueA + ((blueB - blueA) * ratio));

        return Color.argb(alphaResult, redResult, greenResult, blueResult);
    }

    /**
     * 开始动画
     */
    private void startToggleAnimation() {
        ObjectAnimator objectAnimator;

        // Uses the stroke width set by the last onDraw, which is 0 before the first draw. For a
        // 155×95 view the stroke is 3.875, so radius = (95 − 15.5) / 2 − 3 = 36.75 and the knob's
        // travel between its two ends is 155 − 2 × (7.75 + 36.75) = 66.
        float radius = (getMeasuredHeight() - 4 * paint.getStrokeWidth()) / 2.0f - 3.0f;
        float deviationButtonCenterX = getMeasuredWidth() - paint.getStrokeWidth() - paint.getStrokeWidth() - radius
                - (paint.getStrokeWidth() + paint.getStrokeWidth() + radius);

        // A toggle still in flight jumps to its end first, so the offset read below is the rest value.
        if (animatorSet != null) {
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();

        // Animates from that full travel down to the current rest offset. Because onDraw measures
        // the offset from the side of the new checked state, the knob starts near the opposite end
        // and slides home. The property name must match setButtonCenterXOffset, which is found by
        // reflection.
        objectAnimator = ObjectAnimator.ofFloat(this, "buttonCenterXOffset", deviationButtonCenterX,
                buttonCenterXOffset);

        objectAnimator.setDuration(animateDuration);
        // Only this animator invalidates; the colour animator has the same duration, so each
        // redraw also picks up the new colour factor.
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        // Resolved by reflection to setColorGradientFactor; running from 0 to 1 fades the track
        // from the old state's colour to the new state's colour.
        ObjectAnimator objectAnimatorColor = ObjectAnimator.ofFloat(this, "colorGradientFactor", 0.0f, 1.0f);
        objectAnimatorColor.setDuration(animateDuration);

        animatorSet.play(objectAnimator).with(objectAnimatorColor);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景的线宽。画在中间，线的一半在外一半在内切。
        paint.setStrokeWidth(getMeasuredWidth() / 40.f);

        // 画背景

        // 设置画笔颜色
        if (isChecked()) {
            // When checked, factor 0 gives the unchecked colour and 1 the checked colour; the else
            // branch mirrors this, so at a resting factor of 1 the track shows the current state's
            // colour.
            paint.setColor(blendColors(colorGradientFactor, backgroundColorUnchecked, backgroundColorChecked));
        } else {
            paint.setColor(blendColors(colorGradientFactor, backgroundColorChecked, backgroundColorUnchecked));
        }

        // The track is inset by one stroke width on every side, matching the stroke set above.
        rect.set(
                paint.getStrokeWidth(),
                paint.getStrokeWidth(),
                getMeasuredWidth() - paint.getStrokeWidth(),
                getMeasuredHeight() - paint.getStrokeWidth());

        // 参数1 RectF，参数2/3 X轴Y轴方向上的圆角半径，参数4 画笔
        canvas.drawRoundRect(rect, getMeasuredHeight(), getMeasuredHeight(), paint);

        // 画按钮，颜色
        paint.setColor(buttonColor);
        // Must stay identical to the radius in startToggleAnimation, or the animated travel would
        // not line up with the rest positions.
        float radius = (getMeasuredHeight() - 4 * paint.getStrokeWidth()) / 2.0f - 3.0f;
        // 如果选中以右边为参考点
        float offsetX;
        if (isChecked()) {
            // right point
            offsetX = getMeasuredWidth() - radius - paint.getStrokeWidth() - paint.getStrokeWidth()
                    - buttonCenterXOffset;
        } else {
            // left point
            offsetX = radius + paint.getStrokeWidth() + paint.getStrokeWidth() + buttonCenterXOffset;
        }

        float offsetY = getMeasuredHeight() / 2.f;

        // The knob is centred vertically and placed horizontally by the checked branch above.
        canvas.drawCircle(offsetX, offsetY, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = DEFAULT_WIDTH;
        int height = DEFAULT_HEIGHT;

        // EXACTLY sizes are used as given, while AT_MOST and UNSPECIFIED both get the 155×95 pixel
        // default plus padding; e.g. wrap_content with 10 px of left and right padding measures
        // 175 wide, even past an AT_MOST limit.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = getPaddingLeft() + width + getPaddingRight();
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            height = getPaddingTop() + height + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 设置动画的时长 默认100毫秒
     *
     * @param animateDuration 动画时长
     */
    public void setAnimateDuration(long animateDuration) {
        // Read when a toggle starts, so a new duration applies from the next click.
        this.animateDuration = animateDuration;
    }

    /**
     * 设置选中的背景颜色 默认 0xFF4D7BFE
     *
     * @param backgroundColorChecked 选中状态的颜色
     */
    public void setBackgroundColorChecked(int backgroundColorChecked) {
        // No redraw is requested here, so the new colour shows on the next invalidate.
        this.backgroundColorChecked = backgroundColorChecked;
    }

    /**
     * 设置未选中的背景颜色 默认 0xFFCCCCCC
     *
     * @param backgroundColorUnchecked 未选中状态的颜色
     */
    public void setBackgroundColorUnchecked(int backgroundColorUnchecked) {
        this.backgroundColorUnchecked = backgroundColorUnchecked;
    }

    /**
     * 设置按钮的位置, note:当切换到选中时候变成 右分布. 当取消选中的时候变成 左分布
     *
     * @param buttonCenterXOffset 按钮的位置, 值越大 离中心点越近
     */
    public void setButtonCenterXOffset(float buttonCenterXOffset) {
        // The position animator also calls this setter on every frame and reads the field as its
        // rest target, so a value set while an animation runs is overwritten.
        this.buttonCenterXOffset = buttonCenterXOffset;
    }

    /**
     * 设置按钮的颜色 默认 0xFFFFFFFF
     *
     * @param buttonColor 按钮的颜色
     */
    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * 设置颜色渐变因子
     *
     * @param colorGradientFactor 颜色渐变因子 0~1.0f
     */
    public void setColorGradientFactor(float colorGradientFactor) {
        // The colour animator calls this on every frame; values outside 0 to 1 are not clamped and
        // would extrapolate in blendColors.
        this.colorGradientFactor = colorGradientFactor;
    }
}
