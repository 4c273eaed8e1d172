/*
 * Lets the user view and edit up to four polygon alarm areas drawn over a still image, and sends
 * them to the device as an ivp_rl_set_param request. initSettings parses the device regions from
 * the intent and works out scale factors between device coordinates and a 4:3 drawing view. initUi
 * uses that height and those scales to load the regions into the InvadeAreaView, takes a JSON
 * snapshot of their points and lays out the bottom bar. The save button checks the areas, scales
 * the points back and sends the request; onHandler handles the reply by closing the activity or
 * refreshing the snapshot. Back-press compares a fresh snapshot with the stored one to decide
 * whether to prompt.
 */
package com.dratelor.play2.devsettings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play2.bean.DevInfoInvade;
import com.dratelor.play2.bean.InvadeArea;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.dratelor.play2.tools.UrlUtils;
import com.dratelor.play2.view.InvadeAreaView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 入侵区域
 */
public class JVDevSettingsAlarmInvadeAreaActivity extends DevSettingsBaseActivity {

    public static final String TAG = "AlarmInvadeArea";
    /**
     * View pixels per device unit along x, set in initSettings from the screen width and the
     * device's maximum rectangle width. It stays 1 when the device reports no rectangle, so points
     * then pass through unscaled in both directions.
     */
    private float scaleW = 1f;
    /**
     * Same factor for y, based on the 4:3 view height rather than the screen width.
     */
    private float scaleH = 1f;
    /**
     * Cap on how many areas the user may have on screen. initUi lowers it by the number of device
     * regions too small to show, so those regions, which are kept as they are, plus the shown ones
     * never exceed four.
     */
    private int maxCount = 4;
    /**
     * Channel sent with the save request, read from the intent.
     */
    private int channelId;

    private InvadeAreaView mInvadeAreaView;
    private TextView alarmarea_tv1;
    private TextView alarmarea_tv2;
    private TextView alarmarea_tv3;
    private TextView alarmarea_tv4;
    private TextView alarmarea_tv_add;
    private TextView tv_alarm_line_hide;
    private Button devset_alarmarea_delete;
    private TopBarLayout topBarLayout;
    /**
     * Device parameters parsed from the intent. On save, its region list is replaced, its
     * rectangle size is set if it is zero, and the whole object is sent.
     */
    private DevInfoInvade.ResultBean mData;
    /**
     * Connection index that the save request targets; set once from the intent.
     */
    private int lastClickIndex;
    /**
     * Height of the drawing view: three quarters of the screen width, giving a 4:3 frame.
     */
    private int mViewHeight;
    /**
     * JSON of the area points as last loaded or saved; back-press compares against it to detect
     * unsaved edits.
     */
    private String initData = "";
    private String nowData = "";
    /**
     * Set by the save-and-quit choice, so that a successful save reply closes the activity instead
     * of only refreshing initData.
     */
    private boolean saveThenBack = false;

    @Override
    protected void freeMe() {

    }

    /**
     * Handles device callbacks after the base class has handled them. Message 174 is only logged.
     * Message 225 carries a JSON reply, and only an ivp_rl_set_param reply with errorcode 0 is
     * acted on; any other reply, or a parse failure, just falls through to closing the progress
     * dialog.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case 174:
                if (obj != null) {
                    MyLog.e(TAG, "octSearchDevice_callback:" + "what=" + what + ";arg1=" + arg1
                            + ";arg2=" + arg2 + ";obj=" + obj.toString());
                }
                break;
            case 225:
                try {
                    // obj must hold the reply text. A null obj or malformed JSON throws here and
                    // the catch swallows it, leaving only the dialog dismissal below.
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    if (jsonObject.optString("method").equals("ivp_rl_set_param")) {
                        JSONObject error = jsonObject.getJSONObject("error");
                        switch (error.getInt("errorcode")) {
                            case 0://设置成功
                                ToastUtil.show(JVDevSettingsAlarmInvadeAreaActivity.this,R.string.devset_dev_success);
                                dismissDialog();
                                // The save came from the back-press prompt, so the activity
                                // returns result 200 to the caller and closes.
                                if (saveThenBack) {
                                    setResult(200);
                                    finish();
                                } else {
                                    // The save came from the top-bar button. A new snapshot is
                                    // built the same way as in initUi, so a later back-press sees
                                    // no change and finishes without asking.
                                    List<InvadeArea> data = new ArrayList<>();
                                    for (int i = 0; i < mInvadeAreaView.getData().size(); i++) {
                                        InvadeArea invadeArea = new InvadeArea();
                                        invadeArea.setPoints(mInvadeAreaView.getData().get(i).getPoints());
                                        data.add(invadeArea);
                                    }
                                    initData = JSON.toJSONString(data);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every 225 reply, success or not, so the progress dialog opened by the
                // save click does not stay up.
                dismissDialog();

                break;
        }
    }


    /**
     * Reads the launch parameters. If parsing throws, the exception is caught, mData stays null
     * and both scales stay 1.
     */
    @Override
    protected void initSettings() {
        try {
            MyLog.e(TAG, "initSettings: " + getIntent().getStringExtra("data"));
            mData = JSON.parseObject(getIntent().getStringExtra("data"), DevInfoInvade.ResultBean.class);
            // The connection index is stored both in the base class's mIndex and in
            // lastClickIndex, which the save request uses.
            mIndex = lastClickIndex = getIntent().getIntExtra("connectIndex", 0);
            channelId = getIntent().getIntExtra("channelId", 0);
            // Example: a screen 1080 pixels wide gives a view 810 pixels high.
            mViewHeight = mScreenWidth * 3 / 4;
            // Scaling happens only when the device gives a positive rectangle; otherwise device
            // coordinates are treated as view pixels. Example: maxRectH 576 with a view height of
            // 810 gives scaleH 1.40625.
            if(mData.getMaxRectW()>0&&mData.getMaxRectH()>0){
                scaleW = mScreenWidth / (float) mData.getMaxRectW();
                scaleH = mViewHeight / (float) mData.getMaxRectH();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen and loads the device regions into the drawing view. It depends on
     * mViewHeight and the scale factors set in initSettings. Any exception is caught and printed,
     * which can leave the screen only partly set up.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void initUi() {
        try {
            setContentView(R.layout.activity_devsettings_alarm_invade_area);
            topBarLayout = getTopBarView();
            if (topBarLayout != null) {
                topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.alarm_invade_area), this);
                topBarLayout.setRightText(getResources().getString(R.string.save));
            }
            alarmarea_tv1 = (TextView) findViewById(R.id.alarmarea_tv1);
            alarmarea_tv2 = (TextView) findViewById(R.id.alarmarea_tv2);
            alarmarea_tv3 = (TextView) findViewById(R.id.alarmarea_tv3);
            alarmarea_tv4 = (TextView) findViewById(R.id.alarmarea_tv4);
            alarmarea_tv_add = (TextView) findViewById(R.id.alarmarea_tv_add);
            alarmarea_tv1.setOnClickListener(this);
            alarmarea_tv2.setOnClickListener(this);
            alarmarea_tv3.setOnClickListener(this);
            alarmarea_tv4.setOnClickListener(this);
            alarmarea_tv_add.setOnClickListener(this);
            devset_alarmarea_delete = (Button) findViewById(R.id.devset_alarmarea_delete);
            devset_alarmarea_delete.setOnClickListener(this);
            tv_alarm_line_hide = (TextView) findViewById(R.id.tv_alarm_line_hide);
            tv_alarm_line_hide.setOnClickListener(this);

            mInvadeAreaView = (InvadeAreaView) findViewById(R.id.invade_area_view);
            // Fixes the drawing view at the same 4:3 height that scaleH was computed from, so
            // loaded points and saved points use one frame.
            mInvadeAreaView.getLayoutParams().height = mViewHeight;
            List<InvadeArea> areaList = new ArrayList<>();
            if (mData != null && mData.getStRegion() != null) {
                for (int i = 0; i < mData.getStRegion().size(); i++) {
                    DevInfoInvade.ResultBean.StRegionBean stRegionBean = mData.getStRegion().get(i);
                    // Only regions with three or more points become editable polygons; regions
                    // with fewer points, or a null list, are left out of the view.
                    if (stRegionBean.getStPoints() != null && stRegionBean.getStPoints().size() > 2) {
                        InvadeArea invadeArea = new InvadeArea();
                        List<Point> points = new ArrayList<>();
                        for (DevInfoInvade.ResultBean.StRegionBean.StPointsBean pointsBean : stRegionBean.getStPoints()) {
                            // Device coordinates are scaled into view pixels and rounded.
                            // Example: with a screen width of 1080 and maxRectW 700, scaleW is
                            // about 1.543, so device x 7 becomes 10.8 and then 11.
                            Point point = new Point(Math.round(pointsBean.getX() * scaleW), Math.round(pointsBean.getY() * scaleH));
                            points.add(point);
                        }
                        invadeArea.setPoints(points);
                        // The first region loaded becomes the current one; later ones start
                        // unselected.
                        invadeArea.setCurrent(areaList.size() == 0);
                        invadeArea.setCanAddNewPoint(false);
                        areaList.add(invadeArea);
                    }
                }
                // Regions that were skipped still take slots. Example: four device regions, one of
                // them with two points, leave three shown and maxCount at 3, so the add button
                // stays hidden until an area is deleted.
                maxCount = 4 - (mData.getStRegion().size() - areaList.size());
            }
            mInvadeAreaView.setData(areaList);
            // The snapshot copies only the point lists into fresh objects. That way fields other
            // than points, such as which area is current, never count as a change on back-press.
            List<InvadeArea> data = new ArrayList<>();
            for (int i = 0; i < areaList.size(); i++) {
                InvadeArea invadeArea = new InvadeArea();
                invadeArea.setPoints(areaList.get(i).getPoints());
                data.add(invadeArea);
            }
            initData = JSON.toJSONString(data);

            setBottomBar();
            // The background is the image file whose path came in the intent; decodeFile returns
            // null when the file cannot be read.
            Bitmap bm = BitmapFactory.decodeFile(getIntent().getStringExtra("imgpath"));
            Drawable drawable = new BitmapDrawable(bm);
            mInvadeAreaView.setBackground(drawable);
            // The guide runs last so it overlays the finished layout.
            setGuid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-time guide overlay. The shared-preference flag is written before the overlay
     * appears, so the guide shows only on the first visit even if the user leaves without
     * dismissing it. The overlay waits for the first global layout because it pads itself by the
     * top bar's measured height, which is zero before layout.
     */
    void setGuid() {
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        if (preferences.getBoolean("alarm_invade_area_guide", false)) return;
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("alarm_invade_area_guide", true);
        ed.commit();
        topBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed at once so later layouts do not add another overlay.
                topBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout linearLayout = new LinearLayout(JVDevSettingsAlarmInvadeAreaActivity.this);
                linearLayout.setBackgroundColor(Color.parseColor("#cc000000"));
                ImageView imageView = new ImageView(JVDevSettingsAlarmInvadeAreaActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                linearLayout.addView(imageView);
                // The guide image gets the same size as the drawing view and, through the top
                // padding set below, sits right under the top bar, lining up with the area it
                // explains.
                imageView.getLayoutParams().width = mScreenWidth;
                imageView.getLayoutParams().height = mViewHeight;
                ((RelativeLayout) mBaseLayoutView).addView(linearLayout);
                // The overlay goes into the base layout, which must be a RelativeLayout for the
                // cast above, and is then stretched over the whole screen.
                linearLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                linearLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                linearLayout.setPadding(0, topBarLayout.getHeight(), 0, 0);
                // Picks one of three guide images from the value UrlUtils.getLanguage returns; any
                // value other than 1 or 3 gets the last image.
                if (UrlUtils.getLanguage() == 1) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_area_guide);
                } else if (UrlUtils.getLanguage() == 3) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_area_guide_tw);
                } else {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_area_guide_en);
                }
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap hides the overlay, which stays in the layout as GONE.
                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void saveSettings() {

    }

    /**
     * Routes every click on this screen: back, save, area selection, add, delete and hide-others.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // Save first rejects any area with fewer than three points, and nothing is sent. The
            // dialog then selects that area so the user can finish it.
            List<InvadeArea> data = mInvadeAreaView.getData();
            if (data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).getPoints().size() < 3) {
                        showPointLessDialog(i);
                        return;
                    }
                }
            }

            // The progress dialog stays open until the 225 reply arrives in onHandler.
            createDialog("", true);
            List<DevInfoInvade.ResultBean.StRegionBean> regionList = new ArrayList<>();
            // Device regions with a non-null list of at most two points were never shown, so they
            // are passed through unchanged ahead of the edited areas. Regions with a null list are
            // not carried over.
            if (mData != null && mData.getStRegion() != null) {
                for (DevInfoInvade.ResultBean.StRegionBean bean : mData.getStRegion()) {
                    if (bean.getStPoints() != null && bean.getStPoints().size() <= 2) {
                        regionList.add(bean);
                    }
                }
            }
            for (InvadeArea invadeArea : data) {
                DevInfoInvade.ResultBean.StRegionBean stRegionBean = new DevInfoInvade.ResultBean.StRegionBean();
                // Every edited area is sent with type 0.
                stRegionBean.setType(0);
                List<DevInfoInvade.ResultBean.StRegionBean.StPointsBean> pointsList = new ArrayList<>();
                for (Point point : invadeArea.getPoints()) {
                    DevInfoInvade.ResultBean.StRegionBean.StPointsBean stPointsBean = new DevInfoInvade.ResultBean.StRegionBean.StPointsBean();
                    // This is the inverse of the load-time scaling, rounded the same way so an
                    // unmoved point keeps its value. Example: with scaleW about 1.543, view x 11
                    // becomes 7.13 and then 7, so device x 7 is saved as 7.
                    stPointsBean.setX(Math.round(point.x / scaleW));
                    stPointsBean.setY(Math.round(point.y / scaleH));
                    pointsList.add(stPointsBean);
                }
                stRegionBean.setStPoints(pointsList);
                regionList.add(stRegionBean);
            }
            mData.setStRegion(regionList);
            // With no device rectangle the scales were 1, so the points are in view pixels. The
            // view's own size, for example 1080 by 810, is sent as the rectangle to match them.
            if (mData.getMaxRectW() == 0 || mData.getMaxRectH() == 0) {
                mData.setMaxRectW(mScreenWidth);
                mData.setMaxRectH(mViewHeight);
            }
            MyLog.e(TAG, "onClick: save," + JSON.toJSONString(mData));
            // Sends the whole modified parameter object, with the intent's user and pwd, to the
            // connection in lastClickIndex; the reply comes back through onHandler.
            PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_rl_set_param(channelId,
                    JSON.toJSONString(mData),
                    getIntent().getStringExtra("user"),
                    getIntent().getStringExtra("pwd")));
        } else if (id == R.id.alarmarea_tv1) {
            // Each number button selects its area by zero-based index, and the bar is then redrawn
            // to move the highlight.
            mInvadeAreaView.checkArea(0);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv2) {
            mInvadeAreaView.checkArea(1);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv3) {
            mInvadeAreaView.checkArea(2);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv4) {
            mInvadeAreaView.checkArea(3);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv_add) {
            // While an area is selected, a new one can be added only once every existing area has
            // at least three points; with no selection (-1) the check is skipped.
            if (mInvadeAreaView.getCheckedIndex() != -1) {
                for (int i = 0; i < mInvadeAreaView.getData().size(); i++) {
                    if (mInvadeAreaView.getData().get(i).getPoints().size() < 3) {
                        showPointLessDialog(i);
                        return;
                    }
                }
            }
            mInvadeAreaView.addArea();
            setBottomBar();
        } else if (id == R.id.devset_alarmarea_delete) {
            // Delete asks for confirmation only when there is at least one area.
            if(mInvadeAreaView.getData().size()>0){
                showDeleteDialog();
            }
        } else if (id == R.id.tv_alarm_line_hide) {
            // The selected state means the other areas are hidden, and the label then offers to
            // show them again.
            tv_alarm_line_hide.setSelected(!tv_alarm_line_hide.isSelected());
            if (tv_alarm_line_hide.isSelected()) {
                tv_alarm_line_hide.setText(R.string.show_other_alarm_area);
            } else {
                tv_alarm_line_hide.setText(R.string.hide_other_alarm_area);
            }
            mInvadeAreaView.setOnlyShowCurrent(tv_alarm_line_hide.isSelected());
        }
    }

    /**
     * Brings the bottom bar in line with the view's area list. Delete and hide-others appear only
     * when areas exist. One number button shows per area, with the current one highlighted, and
     * add shows until four areas exist. Finally, add is hidden whenever the count reaches
     * maxCount, which can be below four. Example: with maxCount 3 and three areas, the size-3
     * branch shows add but the last check hides it.
     */
    void setBottomBar() {
        if (mInvadeAreaView.getData().size() == 0) {
            devset_alarmarea_delete.setVisibility(View.GONE);
            tv_alarm_line_hide.setVisibility(View.GONE);
        } else {
            devset_alarmarea_delete.setVisibility(View.VISIBLE);
            tv_alarm_line_hide.setVisibility(View.VISIBLE);
        }
        if (mInvadeAreaView.getData().size() == 0) {
            alarmarea_tv1.setVisibility(View.GONE);
            alarmarea_tv2.setVisibility(View.GONE);
            alarmarea_tv3.setVisibility(View.GONE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);
        } else if (mInvadeAreaView.getData().size() == 1) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.GONE);
            alarmarea_tv3.setVisibility(View.GONE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);
            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        } else if (mInvadeAreaView.getData().size() == 2) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.VISIBLE);
            alarmarea_tv3.setVisibility(View.GONE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);
            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(1).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        } else if (mInvadeAreaView.getData().size() == 3) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.VISIBLE);
            alarmarea_tv3.setVisibility(View.VISIBLE);
            alarmarea_tv4.setVisibility(View.GONE);
            alarmarea_tv_add.setVisibility(View.VISIBLE);
            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(1).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(2).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        } else if (mInvadeAreaView.getData().size() == 4) {
            alarmarea_tv1.setVisibility(View.VISIBLE);
            alarmarea_tv2.setVisibility(View.VISIBLE);
            alarmarea_tv3.setVisibility(View.VISIBLE);
            alarmarea_tv4.setVisibility(View.VISIBLE);
            alarmarea_tv_add.setVisibility(View.GONE);
            if (mInvadeAreaView.getData().get(0).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(1).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(2).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            } else if (mInvadeAreaView.getData().get(3).isCurrent()) {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_on);
            } else {
                alarmarea_tv1.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv2.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv3.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
                alarmarea_tv4.setBackgroundResource(R.drawable.icon_devset_alarmarea_roundbg_off);
            }
        }
        if (mInvadeAreaView.getData().size() >= maxCount) {
            alarmarea_tv_add.setVisibility(View.GONE);
        }
    }

    //删除区域的弹窗
    private void showDeleteDialog() {

        // The message shows the checked area as a one-based number; for example, checked index 0
        // appears as 1.
        String strTitle = String.format(getResources().getString(R.string.devset_dev_alarm_area_delect_tip), String.valueOf(mInvadeAreaView.getCheckedIndex() + 1));

        // Only the positive button deletes; cancel, back or a touch outside leaves the areas
        // unchanged.
        CustomDialog deleteDialog = new CustomDialog.Builder(this).setMessage(strTitle)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteIcon();
                    }
                }).create();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * Asks the view to remove an area, then refreshes the bar so the buttons and the add limit
     * match the new count.
     */
    private void deleteIcon() {
        mInvadeAreaView.removeArea();
        setBottomBar();
    }

    /**
     * Tells the user an area has too few points. On acknowledge it selects that area by position
     * so it can be completed; dismissing with back or a touch outside does not select it.
     */
    private void showPointLessDialog(final int position) {

        CustomDialog deleteDialog = new CustomDialog.Builder(this).setMessage(R.string.warning_alarm_area_point_less)
                .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mInvadeAreaView.checkArea(position);
                        setBottomBar();
                    }
                }).create();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * Builds a snapshot the same way as initUi and compares it with initData. If they are equal
     * there is nothing to save, so the activity finishes; otherwise the user can quit without
     * saving or save first.
     */
    @Override
    public void onBackPressed() {
        List<InvadeArea> data = new ArrayList<>();
        for (int i = 0; i < mInvadeAreaView.getData().size(); i++) {
            InvadeArea invadeArea = new InvadeArea();
            invadeArea.setPoints(mInvadeAreaView.getData().get(i).getPoints());
            data.add(invadeArea);
        }
        nowData = JSON.toJSONString(data);
        if (!TextUtils.equals(initData, nowData)) {
            CustomDialog unSaveDialog = new CustomDialog.Builder(this).setMessage(R.string.devset_dev_alarm_change_tip)
                    .setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.save_and_quit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The flag is set before the click so the success reply finishes the
                            // activity. The click runs the normal save path, including its
                            // point-count check.
                            saveThenBack = true;
                            findViewById(R.id.right_btn).performClick();
                        }
                    }).create();
            unSaveDialog.setCanceledOnTouchOutside(true);
            unSaveDialog.setCancelable(true);
            unSaveDialog.show();
        } else {
            finish();
        }
    }
}
