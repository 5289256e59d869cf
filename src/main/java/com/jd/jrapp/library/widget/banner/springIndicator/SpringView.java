/*
 * Draws a spring-like indicator from two SpringPoints, head and foot, that callers move through
 * the getters before calling refresh(). Both circles are always drawn. When the x values differ,
 * onDraw also fills a closed outline. Its straight ends span each circle's diameter perpendicular
 * to the line between centers, and its sides are quadratic curves pulled toward the midpoint.
 */
package com.jd.jrapp.library.widget.banner.springIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * SpringIndicator的弹性指示点：头尾两个圆及连接它们的贝塞尔曲线
 */
public class SpringView extends View {

    /**
     * The constructor sets only the FILL style. The color comes from setIndicatorColor, so until
     * that call the paint's default black is used.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The getters return these live objects; changes show only after refresh() or another
     * invalidate.
     */
    private final SpringPoint headPoint = new SpringPoint();
    private final SpringPoint footPoint = new SpringPoint();

    public SpringView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public SpringPoint getHeadPoint() {
        return headPoint;
    }

    public SpringPoint getFootPoint() {
        return footPoint;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getIndicatorColor() {
        return paint.getColor();
    }

    public void refresh() {
        invalidate();
    }

    private void makePath() {
        // θ = atan(dy/dx) is the angle of the line between centers, and (r·sinθ, r·cosθ) is the
        // offset to the ends of the diameter perpendicular to it. Take head (0,0) with r 10 and
        // foot (30,0) with r 5. Then θ is 0, so the head edge runs from (0,10) to (0,-10), and the
        // foot edge from (30,-5) to (30,5).
        float headOffsetX = (float) (headPoint.getRadius() * Math.sin(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float headOffsetY = (float) (headPoint.getRadius() * Math.cos(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float footOffsetX = (float) (footPoint.getRadius() * Math.sin(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        float footOffsetY = (float) (footPoint.getRadius() * Math.cos(Math.atan((footPoint.getY() - headPoint.getY()) / (footPoint.getX() - headPoint.getX()))));
        // The midpoint is the control point of both curves, so the sides pinch toward it; in the
        // example above it is (15,0).
        float anchorX = (headPoint.getX() + footPoint.getX()) / 2;
        float anchorY = (headPoint.getY() + footPoint.getY()) / 2;
        // The same Path object is reused on every draw, so the previous outline must be cleared
        // first.
        path.reset();
        path.moveTo(headPoint.getX() - headOffsetX, headPoint.getY() + headOffsetY);
        path.lineTo(headPoint.getX() + headOffsetX, headPoint.getY() - headOffsetY);
        path.quadTo(anchorX, anchorY, footPoint.getX() + footOffsetX, footPoint.getY() - footOffsetY);
        path.lineTo(footPoint.getX() - footOffsetX, footPoint.getY() + footOffsetY);
        path.quadTo(anchorX, anchorY, headPoint.getX() - headOffsetX, headPoint.getY() + headOffsetY);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Equal x values would make dx zero in the slope, so only the two circles are drawn in
        // that case, for example when head and foot overlap.
        if (headPoint.getX() != footPoint.getX()) {
            makePath();
            canvas.drawPath(path, paint);
        }
        canvas.drawCircle(headPoint.getX(), headPoint.getY(), headPoint.getRadius(), paint);
        canvas.drawCircle(footPoint.getX(), footPoint.getY(), footPoint.getRadius(), paint);
        super.onDraw(canvas);
    }
}
