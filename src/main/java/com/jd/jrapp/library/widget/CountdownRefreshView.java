/*
 * Shows a circular 30-second countdown: a white disc inside a white ring, the seconds left in the
 * middle, a hint line below, and a small dot that travels around the ring. start() runs a
 * background loop that waits one second. Each second after that it moves the dot 12 degrees, takes
 * one second off the counter, and calls postInvalidate so that onDraw repaints from the shared
 * fields. At the end of each turn it sends a message to the handler, which resets the view and
 * calls the cycle listener. stop() clears the running flag, and a tap released inside the disc
 * calls the click listener.
 */
package com.jd.jrapp.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 倒计时刷新控件
 */
public class CountdownRefreshView extends BaseWidgetView {

    /**
     * 接口方式的回调
     */
    public interface RotateClickListener {
        void onRotateClick();
    }

    public interface TimeCycleListener {
        void onCycleEnd(); //一轮倒计时结束
    }

    /**
     * Created in the constructor, so its messages run on the looper of the thread that built the
     * view; the worker loop uses it to hand the end of each turn back to that thread.
     */
    private Handler handler;

    private int centerX = 0;
    private int centerY = 0;
    private int strokeRadius = 0;
    private int fillRadius = 0;
    private int dotRadius = 0;
    private int timeTextSize = 0;
    private int hintTextSize = 0;
    private int hintOffset = 0;

    private double dotX;
    private double dotY;

    private double angle = -Math.PI / 2;
    /**
     * Twelve units per displayed second: 360 shows as 30s, and each loop step subtracts 12.
     */
    private int countdownDegrees = 12 * 30;


    private final Context context;
    private final Paint paint;

    public CountdownRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // centerY is 56dp and the ring radius is 53dp, so the top of the ring sits 3dp below the
        // view's top edge, exactly the dot radius; this keeps the dot inside the view when it is
        // at the top.
        centerY = dpToPx(context, 56);
        strokeRadius = dpToPx(context, 53);
        fillRadius = dpToPx(context, 46);
        dotRadius = dpToPx(context, 3);
        timeTextSize = dpToPx(context, 35);
        hintTextSize = dpToPx(context, 13);
        hintOffset = dpToPx(context, 30);

        handler = new Handler(){
            @Override
            public void handleMessage(Message msgm) {
                int what=msgm.what;
                // reset() rewrites the angle and counter and then calls invalidate(), so it runs
                // here on the handler's thread rather than in the worker loop.
                CountdownRefreshView.this.reset();
                //一轮倒计时结束后重置并回调
                if(null!=timeCycleListener){
                    timeCycleListener.onCycleEnd();
                }
                super.handleMessage(msgm);
            }

        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // centerX is only known once drawn, so the dot is placed from it below.
        centerX = canvas.getWidth() / 2;

        //填充
        paint.setARGB(255,255, 255, 255);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, fillRadius, paint);

        //环绕
        paint.setARGB(255,255, 255, 255);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, strokeRadius, paint);

        //倒计时
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setARGB(255,107, 202, 230);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(timeTextSize);//设置字体大小

        //文字相对于圆心上下居中
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text in a band of height strokeRadius around centerY. The band starts at
        // centerY - strokeRadius/2, and half the free space (band minus the text's top-to-bottom
        // height) is added. Subtracting the negative top then turns the box top into a baseline.
        int baseline = (centerY - strokeRadius / 2) + (strokeRadius - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Integer division turns 348 into 29s; 0 shows as 0s.
        canvas.drawText(countdownDegrees / 12 + "s", centerX, baseline, paint);

        //提示
        paint.setTextSize(hintTextSize);//设置字体大小
        paint.setARGB(255,59, 112, 127);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("如果输入提示有误，可点击刷新", centerX, centerY + strokeRadius + hintOffset, paint);

        //标注点
        paint.setARGB(255,255, 255, 255);
        // At angle -π/2 this gives (centerX, centerY - strokeRadius), the top of the ring, because
        // screen y grows downward.
        dotX = centerX + Math.cos(angle) * strokeRadius;
        dotY = centerY + Math.sin(angle) * strokeRadius;
        canvas.drawCircle((float) dotX, (float) dotY, dotRadius, paint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float disX = Math.abs(event.getX() - centerX);
            float disY = Math.abs(event.getY() - centerY);
            double dis = Math.sqrt(disX * disX + disY * disY);

            // Only releases within fillRadius of the center count, so the ring and the hint text
            // never trigger the click.
            if (dis < fillRadius) {
                if (clickListener != null) {
                    clickListener.onRotateClick();
                }
            }

        }
        // Consuming every action keeps the gesture in this view, which is what lets the ACTION_UP
        // arrive here.
        return true;
    }

    private RotateClickListener clickListener;

    /**
     * 点击圆内区域的回调
     * @param clickListener
     */
    public void setRotateClickListener(RotateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private TimeCycleListener timeCycleListener;

    public void setRotateTimeCycListener(TimeCycleListener listener) {

        this.timeCycleListener = listener;
    }

    /**
     * Volatile because stop() and start() write it on the UI thread while the worker loop reads it
     * between steps.
     */
    private volatile boolean running = false;

    public void stop() {
        running = false;
    }

    /**
     * 圆周运动方式-2，匀速
     * angle：角，countdownDegrees：倒计时秒数的12倍，dotX 小点所在圆的x位置(圆心x根据屏幕来定，半径固定)
     */
    public void start() {
        if (!running) {
            running = true;

            new Thread(new Runnable() {
                @Override
                public void run() {

                	//延迟1s后转起来
                	try {
		                  Thread.sleep(1000);
	                     } catch (InterruptedException e) {
		                  e.printStackTrace();
	                     }

                    while (angle >= (-Math.PI / 2) && running) {
                        // 2π/30 is 12 degrees, so 30 one-second steps take the angle from -π/2 to
                        // 3π/2, a full turn, while the counter drops from 360 to 0.
                        angle = angle + (2 * Math.PI / 30);
                        countdownDegrees -= 12; //每秒走一步，显示的秒数减1
                        dotX = centerX + Math.cos(angle) * strokeRadius;
                        dotY = centerY + Math.sin(angle) * strokeRadius;

                        postInvalidate();

                        // At a full turn the loop restarts the angle and counter itself and leaves
                        // reset() and the listener to the handler.
                        if (angle >= (3 * Math.PI / 2)) {
                            angle = -Math.PI / 2;
                            countdownDegrees = 360;
                            dotX = centerX + strokeRadius;
                            dotY = centerY;
							// 转满一圈后通知主线程
                        	Message msg=new  Message();
                            handler.sendMessage(msg);

                        }

                        // An interrupt here ends the loop, while an interrupt in the first pause
                        // is only logged.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Puts the dot back at the top and the counter back at 30s; it calls invalidate(), so it must
     * run on the thread that owns the view.
     */
    public void reset() {
        angle = -Math.PI / 2;
        countdownDegrees = 360;
        dotX = centerX + strokeRadius * Math.cos(angle);
        dotY = centerY + strokeRadius * Math.sin(angle);

        invalidate();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 2.75 is 8.25,
     * which becomes 8.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
