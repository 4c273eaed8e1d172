/*
 * Holds one tripwire being edited: its start, end and center points in view pixels, a checkMode
 * direction code, and whether it is the current line.
 */
package com.dratelor.play2.bean;

import android.graphics.Point;

/**
 * A tripwire line being edited, in view pixels; checkMode -1 none, 0 A to B, 1 B to A, 2 both.
 */
public class InvadeLine {
    private Point startPoint;
    private Point endPoint;
    /**
     * Stored on its own rather than worked out from the two ends, so whoever moves an end must
     * also update it; for example, ends at (100,40) and (300,240) give (200,140).
     */
    private Point centerPoint;
    /**
     * Defaults to 0 (A to B) when never set, not -1.
     */
    private int checkMode;
    private boolean current;

    public Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point startPoint) {
        this.startPoint = startPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point endPoint) {
        this.endPoint = endPoint;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    public int getCheckMode() {
        return checkMode;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
