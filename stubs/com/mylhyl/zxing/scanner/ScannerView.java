// Stand-in for com.mylhyl:zxingscanner's camera scanner view. There is no camera here: the view
// draws the viewfinder its options describe and keeps the scanning state the screen sets; codes
// come from pictures through decode.QRDecode.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScannerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScannerOptions options = new ScannerOptions.Builder().build();
    /**
     * Kept but never called, since nothing here decodes camera frames; the library's view calls it
     * when a scan finds a code.
     */
    private OnScannerCompletionListener listener;
    private boolean scanning;

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScannerOptions(ScannerOptions options) {
        this.options = options;
        invalidate();
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        scanning = true;
        invalidate();
    }

    public void onPause() {
        scanning = false;
        removeCallbacks(resume);
        invalidate();
    }

    /** Scans again after delayMillis. */
    public void restartPreviewAfterDelay(long delayMillis) {
        scanning = false;
        removeCallbacks(resume);
        postDelayed(resume, delayMillis);
    }

    private final Runnable resume = new Runnable() {
        @Override
        public void run() {
            onResume();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int size = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - size) / 2;
        int top = (int) (options.frameTopMargin * density);
        Rect frame = new Rect(left, top, left + size, top + size);
        int corner = size / 8;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.frameCornerColor);
        float w = 4 * density;
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + w, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + w, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + w, paint);
        canvas.drawRect(frame.right - w, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - w, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + w, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - w, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - w, frame.bottom - corner, frame.right, frame.bottom, paint);
        if (scanning) {
            int y = frame.centerY();
            Drawable laser = options.laserStyle == ScannerOptions.LaserStyle.RES_LINE && options.laserLineResId != 0
                    ? getContext().getDrawable(options.laserLineResId) : null;
            if (laser != null) {
                laser.setBounds(frame.left, y, frame.right, y + (int) w);
                laser.draw(canvas);
            } else {
                paint.setColor(options.laserLineColor);
                canvas.drawRect(frame.left, y, frame.right, y + w / 2, paint);
            }
        }
        if (options.tipText != null) {
            paint.setColor(options.tipTextColor);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(options.tipText, frame.centerX(), frame.bottom + 30 * density, paint);
        }
    }
}
