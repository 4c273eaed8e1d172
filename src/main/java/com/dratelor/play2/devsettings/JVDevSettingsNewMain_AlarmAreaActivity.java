/*
 * Converts between the device's detection grid of MaxRectW by MaxRectH units and the pixels of a
 * 4:3 view as wide as the screen. initSettings derives the two scale factors. initUi places the
 * first stored rectangle, or the full frame, as four corner points in an InvadeAreaView. save
 * turns the dragged corners back into one rectangle and sends the whole detect result, and
 * onHandler closes the screen when the device confirms.
 */
package com.dratelor.play2.devsettings;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.play2.bean.DevInfo_MyDetect;
import com.dratelor.play2.bean.InvadeArea;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.dratelor.play2.view.InvadeAreaView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The motion-detection area over the snapshot: a rectangle whose corners are dragged, saved as
 * the "rects" of mdetect_set_param. A save answers 200.
 */
public class JVDevSettingsNewMain_AlarmAreaActivity extends DevSettingsBaseActivity {

    private DevInfo_MyDetect.ResultBean mData;
    private InvadeAreaView mAreaView;
    private float scaleW;
    private float scaleH;

    @Override
    protected void initSettings() {
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        mData = ((DevInfo_MyDetect) getIntent().getSerializableExtra("data")).getResult();
        // Screen pixels per grid unit across. For example, a 1080-pixel-wide screen with MaxRectW
        // 22 gives about 49.09.
        scaleW = mScreenWidth / (float) mData.getMaxRectW();
        // The view height is mScreenWidth*3/4 in integer arithmetic: 1080 gives 810, and with
        // MaxRectH 18 the factor is 45.
        scaleH = mScreenWidth * 3 / 4 / (float) mData.getMaxRectH();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_alarm_area);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.devset_alarm_area), this);
        getTopBarView().setRightText(getString(R.string.save));
        mAreaView = (InvadeAreaView) findViewById(R.id.invade_area_view);
        // The view gets the same height that scaleH assumes, so the converted rectangle lines up
        // with the picture.
        mAreaView.getLayoutParams().height = mScreenWidth * 3 / 4;
        mAreaView.setBackground(new BitmapDrawable(getResources(),
                BitmapFactory.decodeFile(getIntent().getStringExtra("imgpath"))));
        // Only the first stored rectangle is edited; with none, the whole frame is the starting
        // area.
        DevInfo_MyDetect.RectBean rect = mData.getRects() == null || mData.getRects().isEmpty() ? null : mData.getRects().get(0);
        int x = rect == null ? 0 : Math.round(rect.getX() * scaleW);
        int y = rect == null ? 0 : Math.round(rect.getY() * scaleH);
        // Right and bottom are x+w and y+h scaled. For example, x 2 and w 10 at scale 49.09 give a
        // left of 98 and a right of 589.
        int r = rect == null ? mScreenWidth : Math.round((rect.getX() + rect.getW()) * scaleW);
        int b = rect == null ? mScreenWidth * 3 / 4 : Math.round((rect.getY() + rect.getH()) * scaleH);
        InvadeArea area = new InvadeArea();
        List<Point> points = new ArrayList<>();
        // The corners go clockwise from top-left. save does not depend on that order, since it
        // takes the minimum and maximum.
        Collections.addAll(points, new Point(x, y), new Point(r, y), new Point(r, b), new Point(x, b));
        area.setPoints(points);
        area.setCurrent(true);
        List<InvadeArea> data = new ArrayList<>();
        data.add(area);
        mAreaView.setData(data);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        // Only messages with what 225 are read as device replies here.
        if (what != 225) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(obj.toString());
            // Replies to other methods are ignored, so the progress dialog stays open until the
            // set reply comes.
            if ("mdetect_set_param".equals(reply.optString("method"))) {
                dismissDialog();
                // dismissDialog has already run, so a reply without error.errorcode is only
                // logged.
                if (reply.getJSONObject("error").getInt("errorcode") == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                    setResult(200);
                    finish();
                } else {
                    ToastUtil.show(this, R.string.fail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves the rectangle around the dragged corners, in the device's MaxRectW x MaxRectH units. */
    private void save() {
        // These start values let the first point set all four bounds, except that right and bottom
        // never drop below 0.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (Point p : mAreaView.getData().get(0).getPoints()) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        DevInfo_MyDetect.RectBean rect = new DevInfo_MyDetect.RectBean();
        // Back to grid units: for example, a left of 98 / 49.09 rounds to 2, and a width of 491 /
        // 49.09 rounds to 10.
        rect.setX(Math.round(left / scaleW));
        rect.setY(Math.round(top / scaleH));
        rect.setW(Math.round((right - left) / scaleW));
        rect.setH(Math.round((bottom - top) / scaleH));
        List<DevInfo_MyDetect.RectBean> rects = new ArrayList<>();
        rects.add(rect);
        // All earlier rectangles are replaced by this single one.
        mData.setRects(rects);
        createDialog("", true);
        // The whole result bean is serialised, so the other detect settings go back as they were
        // received.
        PlayUtil.octRemoteConfig(mIndex, SetJsonUtil.mdetect_set_param(getIntent().getIntExtra("channelId", 0),
                JSON.toJSONString(mData), getIntent().getStringExtra("user"), getIntent().getStringExtra("pwd")));
    }

    @Override
    public void onClick(View v) {
        // The top bar's right button triggers save; every other click goes to the base class.
        if (v.getId() == R.id.right_btn) {
            save();
        } else {
            super.onClick(v);
        }
    }
}
