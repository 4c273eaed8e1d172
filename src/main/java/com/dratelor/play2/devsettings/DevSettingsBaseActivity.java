package com.dratelor.play2.devsettings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jovetech.CloudSee.play2.R;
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

    /** The save text at the right of the top bar works as its right button, which the screens handle. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        final View rightButton = findViewById(R.id.right_btn);
        View rightText = findViewById(R.id.right_textview_extend);
        if (rightButton != null && rightText != null) {
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightButton.performClick();
                }
            });
        }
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
