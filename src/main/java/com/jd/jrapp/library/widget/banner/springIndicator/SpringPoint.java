/*
 * Holds the mutable center, radius and color of one end of the spring; SpringIndicator moves the
 * head and foot points by setting x, y and radius during scrolling, then the spring view redraws
 * from them.
 */
package com.jd.jrapp.library.widget.banner.springIndicator;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SpringPoint {

    private float x;
    private float y;
    private float radius;
    private int color;

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public float getX() {
        return x;
    }

    public float getRadius() {
        return radius;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

}
