/*
 * Draws two concentric filled circles whose radii are driven by LoadingAnimationTask, a Runnable
 * reposted on the view's message queue every frameDelay ms while attached. While isLoading is
 * true, the outer circle and inner ring alternate between two phases of frameCount frames, each
 * following constant-acceleration formulas that land exactly on the target radii at the phase end.
 * Once setScuuess(true) has been called, the end of a phase with isExpanding false starts the
 * ending sequence. In it the ring grows while the check bitmap fades in, then shrinks until it
 * reaches finishRadius, where the task stops and the listener is called.
 */
package com.jd.jrapp.library.widget.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jd.jrapp.library.widget.R;

public class LoadingView extends View {

    public interface OnLoadingFinishedListener {
        public void onLoadingFinished();
    }

    private Context context;
    private Paint outerPaint = new Paint();
    private Paint innerPaint = new Paint();
    private Paint bitmapPaint = new Paint();
    private Bitmap checkBitmap;
    private LoadingAnimationTask animationTask;

    private boolean isSuccess;
    private int alpha = 0;
    private int frameDelay = 10;
    private int animationDuration = 300;// 动画时间
    /**
     * Recomputed in initSizes; with 300 ms at 10 ms per frame this is 30, so t = frameIndex *
     * frameDelay runs from 0 to 300 ms.
     */
    private int frameCount = animationDuration / frameDelay;// 动画关键帧

    private float outerRadius;
    private float maxOuterRadius;
    private float minInnerRadius;
    private float outerDecel;// 加速度
    private float innerSpeed;// 初速度
    private float ringRadius;// 内环半径
    private float ringMaxRadius;// 内环最大半径
    private float ringMinRadius;// 内环最小半径
    private float ringAccel;
    private float ringSpeed;
    private float fadeStartRadius;
    private float finishRadius;
    private float fadeAccel;
    private float fadeSpeed;
    private boolean isExpanding = true;// 展开 --> 收缩
    public boolean isLoading = true;// 加载/等待
    private boolean isFinished;

    private int frameIndex;// 关键帧
    private int alphaStep;// 透明度增量

    public OnLoadingFinishedListener loadingFinishedListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animationTask = new LoadingAnimationTask();
        // The animation runs only while attached. A new task on reattach resumes from the current
        // frameIndex and phase, unless the animation has finished.
        if (!isFinished) {
            post(animationTask);// post后到消息队列
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(animationTask);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center_x = getWidth() / 2;
        int center_y = getHeight() / 2;
        canvas.drawCircle(center_x, center_y, outerRadius, outerPaint);
        canvas.drawCircle(center_x, center_y, ringRadius, innerPaint);
        // The check bitmap appears only after loading has ended, centred in the view.
        if (!isLoading) {
            int widthb = checkBitmap.getWidth();
            int heightb = checkBitmap.getHeight();
            canvas.drawBitmap(checkBitmap, getWidth() / 2 - widthb / 2, getHeight() / 2 - heightb / 2, bitmapPaint);
        }
    }

    public void setLoadingFinishiListener(OnLoadingFinishedListener listener) {
        this.loadingFinishedListener = listener;
    }

    public void setScuuess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initSizes();
        initPaints();
    }

    private void initSizes() {
        outerRadius = dpToPx(context, 33.3f);
        maxOuterRadius = dpToPx(context, 33.3f);
        // outerDecel is chosen so that 0.5 * a * T^2 equals maxOuterRadius - minInnerRadius with T
        // = animationDuration, and innerSpeed = a * T, so both phase formulas move the outer
        // circle exactly between those radii; the ring and fade values below follow the same
        // scheme.
        minInnerRadius = dpToPx(context, 18.33f);
        // 外环运动的加速度
        outerDecel = (maxOuterRadius - minInnerRadius) * 2 / animationDuration / animationDuration;
        // 外环初速度
        innerSpeed = outerDecel * animationDuration;

        ringRadius = dpToPx(context, 2.67f);
        ringMaxRadius = dpToPx(context, 18.33f);// 内环最大半径
        ringMinRadius = dpToPx(context, 2.67f);// 内环最小半径
        // 内环加速度
        ringAccel = (ringMaxRadius - ringMinRadius) * 2 / animationDuration / animationDuration;
        // 内环初速度
        ringSpeed = ringAccel * animationDuration;

        // The ending ring grows to fadeStartRadius, past the normal ring maximum, and stops once
        // it shrinks back to finishRadius.
        fadeStartRadius = dpToPx(context, 41.67f);
        finishRadius = dpToPx(context, 33.3f);
        // 内环收缩加速度
        fadeAccel = (fadeStartRadius - ringMinRadius) * 2 / animationDuration / animationDuration;
        // 闭合的初始速度
        fadeSpeed = fadeAccel * animationDuration;
        // 帧数
        frameCount = animationDuration / frameDelay;
        // 每帧透明度增量
        alphaStep = 255 / frameCount * 2;
    }

    private void initPaints() {
        outerPaint.setColor(Color.parseColor("#cfe3f5"));// 外围颜色
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);
        innerPaint.setColor(Color.parseColor("#508cee"));// 内环颜色
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);
        // Starts fully transparent; alpha only rises during the ending sequence.
        bitmapPaint.setAlpha(alpha);
        checkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_check);// 状态图片
    }

    private class LoadingAnimationTask implements Runnable {
        @Override
        public void run() {
            synchronized (LoadingView.this) {
                if (isLoading) {// 等待加载
                    // With isExpanding true the outer circle shrinks from maxOuterRadius to
                    // minInnerRadius while the ring grows from ringMinRadius to ringMaxRadius; the
                    // other phase runs them back with v0*t - 0.5*a*t^2, which covers the same
                    // distance at t = T.
                    if (isExpanding) {// 展开
                        // 外环半径=R0-(1/2)*a*t^2
                        outerRadius = maxOuterRadius - 0.5f * outerDecel * (frameIndex * frameDelay) * (frameIndex * frameDelay);
                        // 内环半径=R0+(1/2)*a*t^2
                        ringRadius = ringMinRadius + 0.5f * ringAccel * (frameIndex * frameDelay) * (frameIndex * frameDelay);
                    } else {// 收缩
                        // v0*t-1/2*a*t*t
                        outerRadius = minInnerRadius + (innerSpeed * frameIndex * frameDelay - 0.5f * outerDecel * (frameIndex * frameDelay) * (frameIndex * frameDelay));
                        // 闭合公式：v0*t-1/2*a*t*t
                        ringRadius = ringMaxRadius - (ringSpeed * frameIndex * frameDelay - 0.5f * ringAccel * (frameIndex * frameDelay) * (frameIndex * frameDelay));
                    }
                    // Each phase computes frames 0 through frameCount, 31 frames, then flips and
                    // restarts frameIndex.
                    if (frameIndex < frameCount) {
                        frameIndex++;
                    } else {// 动画结束
                        // Success only takes effect at the end of a phase with isExpanding false,
                        // when both circles are back at their starting sizes; the ending sequence
                        // then begins with isExpanding true on a run posted with no delay and no
                        // redraw.
                        if (!isExpanding && isSuccess) {
                            isLoading = false;
                            frameIndex = 0;
                            isExpanding = isExpanding ? false : true;
                            postDelayed(this, 0);
                            return;
                        }
                        isExpanding = isExpanding ? false : true;// 开关
                        frameIndex = 0;
                    }
                    invalidate();// 刷新canvas
                    postDelayed(this, frameDelay);
                } else {// 加载结束
                    if (isExpanding) {// 展开
                        // 内环半径=R0+(1/2)*a*t^2
                        ringRadius = ringMinRadius + 0.5f * fadeAccel * (frameIndex * frameDelay) * (frameIndex * frameDelay);
                        // 过了一半帧数后才开始增加透明度
                        if (frameIndex >= frameCount / 2) {
                            // alphaStep is 255 / 30 * 2 = 16 by integer division; adding it on
                            // frames 15 to 30, sixteen frames, gives 256, clamped to 255.
                            alpha += alphaStep;
                            if (alpha > 255) {
                                alpha = 255;
                            }
                        }
                        bitmapPaint.setAlpha(alpha);
                    } else {// 收缩
                        // Mirrors the growth from fadeStartRadius; it would reach ringMinRadius at
                        // t = T, but the check below stops it at finishRadius first.
                        ringRadius = (float) (fadeStartRadius - (fadeSpeed * frameIndex * frameDelay - 0.5 * fadeAccel * (frameIndex * frameDelay) * (frameIndex * frameDelay)));
                    }
                    if (frameIndex < frameCount) {
                        frameIndex++;
                    } else {
                        isExpanding = isExpanding ? false : true;
                        frameIndex = 0;
                    }

                    // Finishing is final: no further frame is posted, and onAttachedToWindow will
                    // not restart the task.
                    if (!isExpanding && ringRadius <= finishRadius) {
                        isFinished = true;
                        if (loadingFinishedListener != null) {
                            loadingFinishedListener.onLoadingFinished();
                        }
                    } else {
                        invalidate();
                        postDelayed(this, frameDelay);
                    }
                }
            }
        }
    }

    public int dpToPx(Context context, float density) {
        // Rounds to the nearest pixel: 33.3 dp at density 3.0 is 99.9 + 0.5 = 100.4, truncated to
        // 100.
        return (int) (density * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
