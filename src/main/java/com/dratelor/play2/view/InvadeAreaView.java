/*
 * Keeps intrusion areas as point lists, one marked current, and draws each as a tinted closed
 * polygon with a dot on every corner. Touches act only on the current area. A press grabs a corner
 * or adds one, and moves carry the grabbed corner. The list and its points are shared with the
 * caller through setData and getData, so edits land in the caller's objects.
 */
package com.dratelor.play2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratelor.play2.bean.InvadeArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the intrusion areas over the snapshot. A tap adds a corner to the current area while it
 * takes new points; a drag moves the corner of the current area that it starts on.
 */
public class InvadeAreaView extends View {
    private static final int TOUCH_RADIUS = 40;
    private List<InvadeArea> mData = new ArrayList<>();
    /**
     * When true, onDraw skips every area but the current one.
     */
    private boolean onlyShowCurrent;
    /**
     * The grabbed corner, the same object as in the area's list, so moving it edits the area in
     * place. It is null between gestures or when a press hit nothing.
     */
    private Point dragPoint;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InvadeAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(List<InvadeArea> data) {
        mData = data;
        invalidate();
    }

    public List<InvadeArea> getData() {
        return mData;
    }

    /**
     * Touches are refused while this is -1.
     */
    public int getCheckedIndex() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isCurrent()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks only the area at index as current; an index out of range leaves none current.
     */
    public void checkArea(int index) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setCurrent(i == index);
        }
        invalidate();
    }

    /** Adds an empty area that becomes the current one and takes the taps. */
    public void addArea() {
        InvadeArea area = new InvadeArea();
        area.setCanAddNewPoint(true);
        mData.add(area);
        checkArea(mData.size() - 1);
    }

    /** Removes the current area; the first one left becomes current. */
    public void removeArea() {
        int index = getCheckedIndex();
        if (index != -1) {
            mData.remove(index);
            // If the list is now empty, checkArea loops over nothing, so no area is current and
            // touches are refused.
            checkArea(0);
        }
    }

    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getCheckedIndex();
        if (index == -1) {
            return false;
        }
        InvadeArea area = mData.get(index);
        // Coordinates are clamped to the view, so a corner cannot leave it: an x of -12 becomes 0.
        int x = Math.max(0, Math.min(getWidth(), (int) event.getX()));
        int y = Math.max(0, Math.min(getHeight(), (int) event.getY()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragPoint = null;
                // Every corner is tested and the last one in reach wins, so of two overlapping
                // corners the later one is grabbed.
                for (Point p : area.getPoints()) {
                    if (Math.abs(p.x - x) < TOUCH_RADIUS && Math.abs(p.y - y) < TOUCH_RADIUS) {
                        dragPoint = p;
                    }
                }
                // A corner is added only when the press missed every existing one. It is grabbed
                // too, so a drag after the press places it.
                if (dragPoint == null && area.isCanAddNewPoint()) {
                    dragPoint = new Point(x, y);
                    area.getPoints().add(dragPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPoint != null) {
                    dragPoint.set(x, y);
                }
                break;
            // Up, cancel and any other action end the drag.
            default:
                dragPoint = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (InvadeArea area : mData) {
            // Areas without points are skipped, since the path needs a first point.
            if (onlyShowCurrent && !area.isCurrent() || area.getPoints().isEmpty()) {
                continue;
            }
            int color = area.isCurrent() ? Color.RED : Color.YELLOW;
            linePaint.setColor(color);
            fillPaint.setColor(color);
            // Alpha comes after the colour because setColor replaces it; 60 of 255 leaves the
            // snapshot visible under the fill.
            fillPaint.setAlpha(60);
            Path path = new Path();
            Point first = area.getPoints().get(0);
            path.moveTo(first.x, first.y);
            for (Point p : area.getPoints()) {
                path.lineTo(p.x, p.y);
                canvas.drawCircle(p.x, p.y, 8, linePaint);
            }
            path.close();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, linePaint);
        }
    }
}
