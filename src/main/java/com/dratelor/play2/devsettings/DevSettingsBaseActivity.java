package com.dratelor.play2.devsettings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratelor.play2.base.BaseActivity;

/**
 * Base of the device-settings screens: the connection window they work on, the screen width, and
 * a RelativeLayout root (mBaseLayoutView) that overlays can be added to. Camera callbacks go
 * through handler to onHandler.
 */
public abstract class DevSettingsBaseActivity extends BaseActivity implements View.OnClickListener {

    /** The connection (window) index the screen sends its requests on. */
    protected int mIndex;
    protected int mScreenWidth;
    protected View mBaseLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        content.removeView(root);
        mBaseLayoutView = new RelativeLayout(this);
        ((RelativeLayout) mBaseLayoutView).addView(root, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mBaseLayoutView);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }
}
