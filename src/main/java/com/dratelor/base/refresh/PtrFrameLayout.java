package com.dratelor.base.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull to refresh in its plainest form: a downward pull on the content, when the handler allows
 * it, calls {@link PtrHandler#onRefreshBegin} once; {@link #refreshComplete()} ends the refresh.
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrHandler mPtrHandler;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private float mDownY;
    private final int mTouchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * Kept for callers that name the object whose last update time the header would show; this
     * layout shows no header.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void autoRefresh() {
        if (!mRefreshing && mPtrHandler != null) {
            mRefreshing = true;
            mPtrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return canPull() && ev.getY() - mDownY > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && canPull() && ev.getY() - mDownY > mTouchSlop) {
            autoRefresh();
        }
        return true;
    }

    private boolean canPull() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return mPullRefreshEnable && !mRefreshing && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, content, null);
    }
}
