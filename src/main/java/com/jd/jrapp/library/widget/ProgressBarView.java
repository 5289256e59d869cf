/*
 * Draws a gray track, fills it from the left in proportion to progress, and optionally centers
 * white text on top.
 */
package com.jd.jrapp.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 进度条
 */
@SuppressLint("DrawAllocation")
public class ProgressBarView extends BaseWidgetView {
	/**
	 * Fraction of the width to fill, set as cur / total. For example, 30 of 120 gives 0.25, which
	 * fills 100px of a 400px bar. A total of 0 gives infinity or NaN under float division.
	 */
	float progress;
	String text = null;
	private Paint paint = new Paint();

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBarView(Context context) {
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//画灰色背景条
		RectF rect = null;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#cacaca"));
		int canvasWidth =canvas.getWidth();
		int canvasHeight = canvas.getHeight();
		rect = new RectF(0, 0, canvasWidth, canvasHeight);
		canvas.drawRect(rect, paint);

		//画有颜色的取值图
		paint.setColor(Color.parseColor("#70B1DF"));
		rect = new RectF(0, 0, canvasWidth * progress, canvasHeight);
		canvas.drawRect(rect, paint);

		if(null != text && !text.equals("")) {
			paint.setColor(Color.WHITE);
			// Text size is a third of the bar height.
			paint.setTextSize(canvasHeight/3);
			paint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
			// Centers the text vertically. With height 60, fmi.top -16 and fmi.bottom 4, y = (60 -
			// 4 - 16) / 2 + 16 = 36, so the text spans 20 to 40 around the middle at 30.
			int y = (int)(rect.top + ((rect.bottom - rect.top - fmi.bottom) + fmi.top)/2 - fmi.top);
			canvas.drawText(text, canvasWidth/2, y, paint);
		}
	}

	/**
	 * 设置进度
	 *
	 * @param cur
	 * @param total
	 */
	public void setProgress(float cur, float total) {
		this.progress = cur / total;
		// postInvalidate lets the setters be called from any thread.
		this.postInvalidate();
	}

	/**
	 * 设置进度值与进度文本内容
	 *
	 * @param cur
	 * @param total
	 * @param text
	 */
	public void setProgressWithText(float cur, float total, String text) {
		this.progress = cur / total;
		this.text = text;
		this.postInvalidate();
	}
}
