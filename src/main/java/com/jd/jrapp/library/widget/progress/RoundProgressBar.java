/*
 * Draws a ring of width roundWidth with an arc over it whose sweep is progress/max of a full turn,
 * starting at the top. Colours, width and max come from styled attributes in the constructor.
 * setProgress clamps the value to max, stores it under lock, notifies the ProgressStatusListener
 * with STATUS_FINISH whenever the stored value reaches max, and redraws. animateProgress drives
 * the value back to 0 through a Handler.
 */
package com.jd.jrapp.library.widget.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.jrapp.library.widget.R;

/**
 * 利用canvas特性编写的圆形进度条。
 */

public class RoundProgressBar extends View {
    /**
     * 画笔对象
     */
    private Paint paint;
    /**
     * 圆环的颜色
     */
    private int roundColor;
    /**
     * 圆环进度颜色
     */
    private int roundProgressColor;
    /**
     * 圆环的宽度
     */
    private float roundWidth;
    /**
     * 最大进度 默认100
     */
    private int max;
    /**
     * 当前进度
     */
    private int progress;
    /**
     * 设置是否是顺时针 默认不是顺时针
     */
    private boolean clockWise = false;
    /**
     * 进度状态监听器
     */
    private ProgressStatusListener progressListener;
    // 开始角 -90 默认从圆心上方顶点开始
    private static int startAngle = -90;

    // 用于定义的圆弧的形状和大小的界限
    private RectF rectF;
    // 用于同步的锁
    private byte[] lock = new byte[0];
    // 屏幕显示信息
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    public static final int STYLE_FILL = 0;// 填充模式
    public static final int STYLE_STROKE = 1;// 轮廓模式
    // 进度完成状态
    public static final int STATUS_FINISH = 1;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public int getMax() {
        return max;
    }


    // 画图
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // A stroke is centred on its path, so insetting by half the stroke width keeps the ring
        // inside the view; x and y both use half the width.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        // 画最外侧的圆环
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
        // 画进度圆弧
        paint.setStrokeWidth(roundWidth - 2); // 设置圆环的宽度
        paint.setStrokeCap(Paint.Cap.ROUND); // 定义线段端点形状为圆头
        paint.setColor(roundProgressColor); // 通过自定义画笔颜色
        rectF.set(centre - radius, centre - radius, centre + radius, centre + radius);
        // Guards the integer division below: with max 0 only the background ring is drawn.
        if (max <= 0) {
            return;
        }
        if (clockWise) {
            // Integer sweep in degrees: progress 25 of max 100 gives 90, and the counter-clockwise
            // branch negates it to -90.
            canvas.drawArc(rectF, startAngle, (this.progress * 360) / max, false, paint); // 根据进度画圆弧
        } else {
            canvas.drawArc(rectF, startAngle, -(this.progress * 360) / max, false, paint);
        }
    }
    /**
     * 设置是否顺时针
     */
    public void setClockWise(boolean clockWise) {
        this.clockWise = clockWise;
    }
    /**
     * 设置进度的最大值
     */
    public void setMax(int max) {
        // Zero is accepted and makes onDraw skip the arc.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }
    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        // Negative values are ignored silently, while values above max are clamped, so 150 with
        // max 100 stores 100.
        if (progress < 0) {
            return;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            synchronized (lock) {
                this.progress = progress;
                // The listener runs inside the lock, on every call that stores max, including
                // repeated ones.
                if (progress >= max) {
                    if (null != progressListener) {
                        // 进度完成，通知监听器
                        progressListener.onStatusChanged(STATUS_FINISH);
                    }
                }
            }
            invalidate();
        }
    }
    /**
     * 设置进度监听
     */
    public void setProgressStatusListener(ProgressStatusListener progressListener) {
        this.progressListener = progressListener;
    }
    /**
     * 构造这个view的处理逻辑
     */
    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * 获取进度.需要同步 并且通过何种方式进行进度读取
     */
    public int getProgress(int type) {
        // Only STATUS_FINISH returns the stored progress; any other type gives 0.
        switch (type) {
            case STATUS_FINISH:
                synchronized (lock) {
                    return progress;
                }
        }
        return 0;
    }

    /**
     * 构造这个view的处理逻辑的方法
     */
    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        displayMetrics.setTo(context.getResources().getDisplayMetrics());
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = typedArray.getColor(R.styleable.RoundProgressBar_rpRoundColor, Color.rgb(17, 123, 131));
        roundProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_rpRoundProgressColor, Color.rgb(255, 255, 255));
        // Without attributes the stroke is 8 dp converted with the display density, and max is
        // 100.
        roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_rpRroundWidth, displayMetrics.density * 8);
        max = typedArray.getInteger(R.styleable.RoundProgressBar_max, 100);
        typedArray.recycle();
        rectF = new RectF();
    }
    /**
     * 是否是顺时针
     */
    public boolean isClockWise() {
        return clockWise;
    }
    /**
     * 在给定时间内分20步将进度回退到0
     *
     * @param during 动画时间
     */
    public void animateProgress(long during) {
        // minDuring is the delay between steps and perStep is progress/20 rounded up, so there are
        // at most 20 steps: progress 45 gives perStep 3 and reaches 0 after 15 calls, the last
        // being setProgress(0).
        long minDuring = during / (20);
        int perStep = progress % 20 == 0 ? progress / 20 : progress / 20 + 1;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the steps run there.
        Handler handler;
        (handler = new Handler()).post(new Runnable() {
            @Override
            public void run() {
                // progress is read afresh on each run, so other setProgress calls in between
                // change the remaining steps; progress 0 goes straight to setProgress(0).
                if (progress - perStep > 0) {
                    setProgress(progress - perStep);
                    handler.postDelayed(this, minDuring);
                } else {
                    setProgress(0);
                }
            }
        });
    }
    /**
     * 监听进度变化
     */
    public interface ProgressStatusListener {
        void onStatusChanged(int status);
    }
}
