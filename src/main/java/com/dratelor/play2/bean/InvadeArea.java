/*
 * Holds the corner points of one intrusion polygon being edited, plus flags for whether it is the
 * selected area and whether more points may be added.
 */
package com.dratelor.play2.bean;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * An intrusion area being edited: its corner points in view pixels.
 */
public class InvadeArea {
    /**
     * Starts as an empty ArrayList; setPoints replaces this list with the one it is given rather
     * than copying it, and a null argument leaves it null.
     */
    private List<Point> points = new ArrayList<>();
    private boolean current;
    private boolean canAddNewPoint;

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean isCanAddNewPoint() {
        return canAddNewPoint;
    }

    public void setCanAddNewPoint(boolean canAddNewPoint) {
        this.canAddNewPoint = canAddNewPoint;
    }
}
