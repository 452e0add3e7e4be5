package com.s20.kkwidget.rahmen.util;

/** One finger on the surface: where it is now and where it was at the move before. */
public class TouchPoint {
    public float x;
    public float y;
    public float prevX;
    public float prevY;
    public boolean moved;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
        this.prevX = x;
        this.prevY = y;
    }

    public static float distance(TouchPoint a, TouchPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }
}
