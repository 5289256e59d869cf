package com.jd.jr.nj.common.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    /**
     * Corner radius.
     */
    private var radius = 0
    private var mContext: Context? = null
    init {
        init(context, attributeSet, defStyleAttr)
    }


    private fun init(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setLayerType exists only from HONEYCOMB on, hence the version check.
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }
        mContext = context
    }

    override fun onDraw(canvas: Canvas) {
        // viewWidth stays 0 until the first layout, so clipping waits for it when radius is
        // positive.
        if (viewWidth >= radius && this.height > radius) {
            // With radius 20 and width 100, the top edge runs (20,0) to (80,0), then curves to
            // (100,20).
            val path = Path()
            // move to (radius, 0)
            path.moveTo(radius.toFloat(), 0F)
            // draw line to (width - radius, 0)
            path.lineTo((width - radius).toFloat(), 0F)
            // draw top-right corner
            path.quadTo(width.toFloat(), 0F, width.toFloat(), radius.toFloat())
            // draw line to (width, height - radius)
            path.lineTo(width.toFloat(), (height - radius).toFloat())
            // draw right-bottom corner
            path.quadTo(width.toFloat(), height.toFloat(), (width - radius).toFloat(), height.toFloat())
            // draw line to (radius, height)
            path.lineTo(radius.toFloat(), height.toFloat())
            // draw left-bottom corner
            path.quadTo(0F, height.toFloat(), 0F, (height - radius).toFloat())
            // draw line to (0, radius)
            path.lineTo(0F, radius.toFloat())
            // draw left-top corner
            path.quadTo(0F, 0F, radius.toFloat(), 0F)
            // The clip must be set before super.onDraw so the image is drawn inside the rounded
            // shape.
            canvas.clipPath(path)

        }

        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        viewWidth = width
        viewHeight = height
    }

    /**
     * Sets rounds corner radius.
     */
    fun setRadius(radius: Int) {
        this.radius = radius
        // Redraw so onDraw rebuilds the clip path with the new radius.
        invalidate()
    }


    /**
     * Captures the activity's window decor view and shows it in this view.
     * @param context context must be an Activity
     */
    fun captureScreen(context: Context) {
        if (context is Activity) {
            val window = context.window
            val frame = window.decorView
            // The decor view must be laid out, since createBitmap rejects a zero width or height;
            // RGB_565 keeps no alpha.
            val bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.RGB_565)
            frame.draw(Canvas(bitmap))
            this.setImageBitmap(bitmap)
        } else {
            throw IllegalArgumentException("必须得传递Activity")
        }
    }
}
