/*
 * Keeps tripwire lines, one marked current, and draws each with labelled ends and crossing arrows
 * at its stored centre point. setLines places a default line where ends are missing. Touches edit
 * only the current line, and every touch recomputes that line's centre. The ends are Point objects
 * held by the line, so a drag changes them in place.
 */
package com.dratelor.play2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dratelor.play2.bean.InvadeLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the tripwire lines over the snapshot, ends A and B and the crossing direction (0 A to B,
 * 1 B to A, 2 both) as arrows across the middle. A drag that starts on an end of the current line
 * moves that end; one that starts elsewhere draws the current line anew.
 */
public class InvadeLineView extends View {
    private static final int TOUCH_RADIUS = 40;
    private List<InvadeLine> mLines = new ArrayList<>();
    private boolean onlyShowCurrent;
    private Point dragPoint;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public InvadeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
        paint.setTextSize(32);
    }

    /** Sets the lines; one not drawn yet gets a level line across the middle of the view. */
    public void setLines(List<InvadeLine> lines) {
        mLines = lines;
        // Uses the layout width when it is a fixed positive size (MATCH_PARENT and WRAP_CONTENT
        // are negative); otherwise the screen width.
        int w = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width
                : getResources().getDisplayMetrics().widthPixels;
        for (InvadeLine line : lines) {
            if (line.getStartPoint() == null || line.getEndPoint() == null) {
                // Runs from a quarter to three quarters of the width, at a height of 3/8 of it: at
                // 800 px, from (200, 300) to (600, 300).
                line.setStartPoint(new Point(w / 4, w * 3 / 8));
                line.setEndPoint(new Point(w * 3 / 4, w * 3 / 8));
                updateCenter(line);
            }
        }
        invalidate();
    }

    public List<InvadeLine> getLines() {
        return mLines;
    }

    public int getCheckedIndex() {
        for (int i = 0; i < mLines.size(); i++) {
            if (mLines.get(i).isCurrent()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Marks only the line at index as current; an index out of range leaves none current.
     */
    public void checkedLine(int index) {
        for (int i = 0; i < mLines.size(); i++) {
            mLines.get(i).setCurrent(i == index);
        }
        invalidate();
    }

    /** Removes the current line; the first one left becomes current. */
    public void removeLine() {
        int index = getCheckedIndex();
        if (index != -1) {
            mLines.remove(index);
            // An empty list leaves no line current, so touches are refused.
            checkedLine(0);
        }
    }

    public void setOnlyShowCurrent(boolean onlyShowCurrent) {
        this.onlyShowCurrent = onlyShowCurrent;
        invalidate();
    }

    /**
     * Integer midpoint of the ends. The arrows are drawn there, so it must follow every change of
     * an end.
     */
    private static void updateCenter(InvadeLine line) {
        line.setCenterPoint(new Point((line.getStartPoint().x + line.getEndPoint().x) / 2,
                (line.getStartPoint().y + line.getEndPoint().y) / 2));
    }

    private static boolean near(Point p, int x, int y) {
        // A square hit box reaching 40 px each way, not a circle.
        return Math.abs(p.x - x) < TOUCH_RADIUS && Math.abs(p.y - y) < TOUCH_RADIUS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = getCheckedIndex();
        if (index == -1) {
            return false;
        }
        InvadeLine line = mLines.get(index);
        int x = Math.max(0, Math.min(getWidth(), (int) event.getX()));
        int y = Math.max(0, Math.min(getHeight(), (int) event.getY()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start is tested first, so when both ends are in reach the start is grabbed.
                if (near(line.getStartPoint(), x, y)) {
                    dragPoint = line.getStartPoint();
                } else if (near(line.getEndPoint(), x, y)) {
                    dragPoint = line.getEndPoint();
                } else {
                    // A press away from both ends starts a zero-length line at the touch; the drag
                    // then pulls out end B.
                    line.setStartPoint(new Point(x, y));
                    line.setEndPoint(new Point(x, y));
                    dragPoint = line.getEndPoint();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragPoint != null) {
                    dragPoint.set(x, y);
                }
                break;
            default:
                dragPoint = null;
                break;
        }
        // Runs on every event, so the arrows follow the ends during a drag.
        updateCenter(line);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (InvadeLine line : mLines) {
            // Lines without a start point are skipped.
            if (onlyShowCurrent && !line.isCurrent() || line.getStartPoint() == null) {
                continue;
            }
            Point a = line.getStartPoint();
            Point b = line.getEndPoint();
            paint.setColor(line.isCurrent() ? Color.RED : Color.YELLOW);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            canvas.drawText("A", a.x, a.y, paint);
            canvas.drawText("B", b.x, b.y, paint);
            // The arrows cross the line at its middle, at right angles to it.
            double len = Math.max(1, Math.hypot(b.x - a.x, b.y - a.y));
            // (nx, ny) is the A-to-B direction turned a quarter turn and scaled to 60 px: for A
            // (200, 300) and B (600, 300) it is (0, 60), pointing down the screen.
            float nx = (float) (-(b.y - a.y) / len * 60);
            float ny = (float) ((b.x - a.x) / len * 60);
            Point c = line.getCenterPoint() != null ? line.getCenterPoint() : a;
            // Mode 0 draws the (nx, ny) arrow, mode 1 the opposite one and mode 2 both; any other
            // value draws none.
            if (line.getCheckMode() == 0 || line.getCheckMode() == 2) {
                drawArrow(canvas, c, nx, ny);
            }
            if (line.getCheckMode() == 1 || line.getCheckMode() == 2) {
                drawArrow(canvas, c, -nx, -ny);
            }
        }
    }

    /**
     * The shaft runs from c to c + (dx, dy), and each barb goes back a third of it and sideways a
     * quarter: for (60, 0) the barbs end at c + (40, 15) and c + (40, -15).
     */
    private void drawArrow(Canvas canvas, Point c, float dx, float dy) {
        float ex = c.x + dx;
        float ey = c.y + dy;
        canvas.drawLine(c.x, c.y, ex, ey, paint);
        canvas.drawLine(ex, ey, ex - dx / 3 - dy / 4, ey - dy / 3 + dx / 4, paint);
        canvas.drawLine(ex, ey, ex - dx / 3 + dy / 4, ey - dy / 3 - dx / 4, paint);
    }
}
