/*
 * Lets the user edit alarm lines drawn over a camera snapshot and send them to the device. The
 * lines are two-point segments, each with a crossing direction. initSettings parses the device's
 * region data from the intent and derives a 4:3 view height and scale factors between the device
 * grid and view pixels; initUi depends on these. initUi turns two-point regions into InvadeLine
 * objects for InvadeLineView and records a JSON baseline. Clicks edit the view's line list and
 * call setBottomBar to resync tabs and direction buttons. Saving converts the lines back to device
 * coordinates and sends them; the reply in onHandler either closes the screen or refreshes the
 * baseline.
 */
package com.dratelor.play2.devsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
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
import com.dratelor.play2.bean.InvadeLine;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.SetJsonUtil;
import com.dratelor.play2.tools.UrlUtils;
import com.dratelor.play2.view.InvadeLineView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * alarm invade line
 */

public class JVDevSettingsAlarmInvadeLineActivity extends DevSettingsBaseActivity {

    public static final String TAG = "AlarmInvadeLine";

    /**
     * Channel number read from the intent and passed into the ivp_rl_set_param request on save.
     */
    private int channelId;

    private TopBarLayout topBarLayout;

    private InvadeLineView mInvadeLineView;
    /**
     * Height of the line view in pixels, set to three quarters of the screen width in
     * initSettings.
     */
    private int mViewHeight;
    /**
     * Multipliers from device-grid units to view pixels; they stay 1 when the device reports no
     * usable max rect.
     */
    private float scaleW = 1, scaleH = 1;
    /**
     * Number of line slots left for this screen: 4 minus the device regions that are not two-point
     * lines. setBottomBar hides the add tab once the line count reaches it.
     */
    private int maxCount = 4;

    private LinearLayout layout_alarm_line_bottom;
    private TextView alarmarea_tv1;
    private TextView alarmarea_tv2;
    private TextView alarmarea_tv3;
    private TextView alarmarea_tv4;
    private TextView alarmarea_tv1_checked;
    private TextView alarmarea_tv2_checked;
    private TextView alarmarea_tv3_checked;
    private TextView alarmarea_tv4_checked;
    private TextView alarmarea_tv_add;
    private TextView alarmarea_tv_add_big;
    private TextView tv_a2b, tv_b2a, tv_ab2way;
    private Button devset_alarmarea_delete;
    /**
     * Parsed device region data; null when parsing in initSettings failed, in which case saving
     * does nothing.
     */
    private DevInfoInvade.ResultBean mData;
    /**
     * Connection index used as the target of PlayUtil.octRemoteConfig.
     */
    private int lastClickIndex;
    /**
     * JSON snapshots of the lines (points and check mode only) used by onBackPressed to detect
     * unsaved edits.
     */
    private String initData = "", nowData = "";
    /**
     * Set by the "save and quit" choice in the back dialog so that a successful save reply
     * finishes the activity instead of staying open.
     */
    private boolean saveThenBack = false;
    private TextView tv_hide;

    @Override
    public void onHandler(int what, int arg1, int arg2, final Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        if (null != obj) {
            MyLog.e(TAG, "octSearchDevice_callback:what=" + what + ";arg1=" + arg1 + ";arg2="
                    + arg2 + ";obj=" + obj);
        }

        // Only message 225 is acted on; message 174 is deliberately ignored and other codes fall
        // through.
        switch (what) {
            case 174:
                break;
            case 225:
                JSONObject jsonObject;
                try {
                    // Parse failures, including a null obj, land in the catch block, and the
                    // dialog is still dismissed below.
                    jsonObject = new JSONObject(obj.toString());
                    String method = jsonObject.optString("method");
                    // Only replies to the set request matter here; other methods arriving under
                    // the same code are ignored.
                    if (method.equals("ivp_rl_set_param")) {
                        JSONObject error = jsonObject.getJSONObject("error");
                        int errorcode = error.getInt("errorcode");
                        if (errorcode == 0) {
                            ToastUtil.show(this, R.string.devset_dev_success);
                            dismissDialog();

                            if (saveThenBack) {
                                setResult(200);
                                finish();
                            } else {
                                // After a save that keeps the screen open, the saved lines become
                                // the new baseline so back no longer prompts. The copy drops the
                                // current flag, matching the shape built in initUi and
                                // onBackPressed.
                                List<InvadeLine> data1 = new ArrayList<>();
                                for (int i = 0; i < mInvadeLineView.getLines().size(); i++) {
                                    InvadeLine area1 = new InvadeLine();
                                    area1.setStartPoint(mInvadeLineView.getLines().get(i).getStartPoint());
                                    area1.setEndPoint(mInvadeLineView.getLines().get(i)
                                            .getEndPoint());
                                    area1.setCenterPoint(mInvadeLineView.getLines().get(i)
                                            .getCenterPoint());
                                    area1.setCheckMode(mInvadeLineView.getLines().get(i).getCheckMode());
                                    data1.add(area1);
                                }
                                initData = JSON.toJSONString(data1);
                            }
                        } else {
                            // A failed save clears the flag so a later manual save does not close
                            // the screen.
                            saveThenBack = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs for every 225 message, success or not, so the progress dialog from the save
                // path never stays up.
                dismissDialog();
                break;
        }
    }

    @Override
    protected void initSettings() {
        try {
            MyLog.e(TAG, "initSettings: " + getIntent().getStringExtra("data"));

            // The intent extra "data" holds the device's region settings as JSON; a parse failure
            // leaves mData null and is swallowed by the catch.
            mData = JSON.parseObject(getIntent().getStringExtra("data"), DevInfoInvade
                    .ResultBean.class);

            // mIndex, inherited from the base activity, and lastClickIndex share the same
            // connection index, defaulting to 0.
            mIndex = lastClickIndex = getIntent().getIntExtra("connectIndex", 0);
            channelId = getIntent().getIntExtra("channelId", 0);

            // Integer math: a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810.
            mViewHeight = mScreenWidth * 3 / 4;
            // Without positive max dimensions the scales stay 1, so view pixels are used as device
            // units. The save path then sets the max rect to the view size to match.
            if (mData.getMaxRectW() > 0 && mData.getMaxRectH() > 0) {
                // Example: width 1080 and maxRectW 352 give scaleW ≈ 3.068; height 810 and
                // maxRectH 288 give scaleH = 2.8125.
                scaleW = mScreenWidth / (float) mData.getMaxRectW();
                scaleH = mViewHeight / (float) mData.getMaxRectH();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initUi() {

        try {
            // Every view lookup below assumes this layout; any missing id throws, and the catch at
            // the end then skips the rest of the setup.
            setContentView(R.layout.activity_devsettings_alarm_invade_line);
            topBarLayout = getTopBarView();
            if (topBarLayout != null) {
                topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                        getString(R.string.alarm_invade_line), this);
                topBarLayout.setRightText(getResources().getString(R.string.save));
            }

            layout_alarm_line_bottom = (LinearLayout) findViewById(R.id.layout_alarm_line_bottom);
            alarmarea_tv1 = (TextView) findViewById(R.id.alarmarea_tv1);
            alarmarea_tv2 = (TextView) findViewById(R.id.alarmarea_tv2);
            alarmarea_tv3 = (TextView) findViewById(R.id.alarmarea_tv3);
            alarmarea_tv4 = (TextView) findViewById(R.id.alarmarea_tv4);
            alarmarea_tv1_checked = (TextView) findViewById(R.id.alarmarea_tv1_checked);
            alarmarea_tv2_checked = (TextView) findViewById(R.id.alarmarea_tv2_checked);
            alarmarea_tv3_checked = (TextView) findViewById(R.id.alarmarea_tv3_checked);
            alarmarea_tv4_checked = (TextView) findViewById(R.id.alarmarea_tv4_checked);
            alarmarea_tv_add = (TextView) findViewById(R.id.alarmarea_tv_add);
            alarmarea_tv_add_big = (TextView) findViewById(R.id.alarmarea_tv_add_big);
            alarmarea_tv1.setOnClickListener(this);
            alarmarea_tv2.setOnClickListener(this);
            alarmarea_tv3.setOnClickListener(this);
            alarmarea_tv4.setOnClickListener(this);
            alarmarea_tv_add.setOnClickListener(this);
            alarmarea_tv_add_big.setOnClickListener(this);
            tv_a2b = (TextView) findViewById(R.id.tv_invade_line_direction_1);
            tv_b2a = (TextView) findViewById(R.id.tv_invade_line_direction_2);
            tv_ab2way = (TextView) findViewById(R.id.tv_invade_line_direction_3);
            tv_a2b.setOnClickListener(this);
            tv_b2a.setOnClickListener(this);
            tv_ab2way.setOnClickListener(this);
            devset_alarmarea_delete = (Button) findViewById(R.id.devset_alarmarea_delete);
            devset_alarmarea_delete.setOnClickListener(this);

            tv_hide = (TextView) findViewById(R.id.tv_alarm_line_hide);
            tv_hide.setOnClickListener(this);

            mInvadeLineView = (InvadeLineView) findViewById(R.id.invade_line_view);
            ViewGroup.LayoutParams layoutParams = mInvadeLineView.getLayoutParams();
            // Changing the existing params before the first layout pass gives the line view the
            // same 4:3 height used for the scale factors.
            layoutParams.height = mViewHeight;

            List<InvadeLine> data = new ArrayList<>();
            // When mData is null or has no regions, the view starts empty and maxCount stays 4.
            if (null != mData && null != mData.getStRegion()) {
                for (DevInfoInvade.ResultBean.StRegionBean stRegionBean : mData
                        .getStRegion()) {
                    // Only regions with exactly two points become editable lines. Other regions
                    // are left in mData and re-sent unchanged on save.
                    if (null != stRegionBean.getStPoints() && stRegionBean.getStPoints().size()
                            == 2) {
                        InvadeLine area = new InvadeLine();
                        // The device grid is scaled up to view pixels and rounded. Save divides
                        // by the same scale and rounds too, so an unmoved point keeps its value.
                        area.setStartPoint(new Point(Math.round(stRegionBean.getStPoints().get(0).getX() * scaleW), Math.round(stRegionBean.getStPoints().get(0).getY() * scaleH)));
                        // Example: device point (176, 144) with scaleW 3.068 and scaleH 2.8125
                        // becomes view point (540, 405).
                        area.setEndPoint(new Point(Math.round(stRegionBean.getStPoints().get(1).getX() * scaleW), Math.round(stRegionBean.getStPoints().get(1).getY() * scaleH)));
                        // The center is the integer midpoint of the two ends, e.g. x ends 100 and
                        // 301 give 200.
                        area.setCenterPoint(new Point((area.getStartPoint().x +
                                area.getEndPoint().x) / 2, (area.getStartPoint().y +
                                area.getEndPoint().y) / 2));
                        area.setCheckMode(stRegionBean.getNIvpCheckMode());
                        // The first converted line starts out selected, so the tabs and direction
                        // buttons show it.
                        area.setCurrent(data.size() == 0);
                        data.add(area);
                    }
                }

                // Example: 3 device regions of which 2 are lines leaves 4 - (3 - 2) = 3 slots, so
                // only one more line can be added.
                maxCount = 4 - (mData.getStRegion().size() - data.size());
            }
            mInvadeLineView.setLines(data);

            // The baseline copies points and check mode but not the current flag, so merely
            // switching tabs never counts as an unsaved change.
            List<InvadeLine> data1 = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                InvadeLine area1 = new InvadeLine();
                area1.setStartPoint(data.get(i).getStartPoint());
                area1.setEndPoint(data.get(i).getEndPoint());
                area1.setCenterPoint(data.get(i).getCenterPoint());
                area1.setCheckMode(data.get(i).getCheckMode());
                data1.add(area1);
            }
            initData = JSON.toJSONString(data1);

            setBottomBar();

            // Decodes the snapshot whose file path comes in the "imgpath" extra and sets it as the
            // line view's background.
            Bitmap bm = BitmapFactory.decodeFile(getIntent().getStringExtra("imgpath"));
            BitmapDrawable bd = new BitmapDrawable(bm);
            mInvadeLineView.setBackground(bd);

            setGuid();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a one-time guide overlay above the line area; the shared-preference flag marks it as
     * seen.
     */
    void setGuid() {
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("alarm_invade_line_guide", false)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The flag is committed before the overlay is built, so the guide is not shown again even
        // if this screen is closed before the first layout.
        editor.putBoolean("alarm_invade_line_guide", true);
        editor.commit();

        // The overlay needs the top bar's measured height, which is only known after layout, so
        // building it waits for a layout callback.
        topBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself at once; otherwise every later layout pass would
                // stack another overlay.
                topBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                final LinearLayout linearLayout = new LinearLayout(JVDevSettingsAlarmInvadeLineActivity.this);
                linearLayout.setBackgroundColor(Color.parseColor("#cc000000"));
                ImageView imageView = new ImageView(JVDevSettingsAlarmInvadeLineActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                linearLayout.addView(imageView);
                // The guide image gets the same size as the line view, so it sits over the drawing
                // area.
                imageView.getLayoutParams().width = mScreenWidth;
                imageView.getLayoutParams().height = mViewHeight;

                ((RelativeLayout) mBaseLayoutView).addView(linearLayout);
                linearLayout.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
                linearLayout.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;

                // Top padding equal to the top bar's height keeps the guide image just below the
                // bar, lined up with the line view.
                linearLayout.setPadding(0, topBarLayout.getHeight(), 0, 0);

                // Language codes 1 and 3 each select their own guide image; any other code uses
                // the _en image.
                if (UrlUtils.getLanguage() == 1) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_line_guide);
                } else if (UrlUtils.getLanguage() == 3) {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_line_guide_tw);
                } else {
                    imageView.setImageResource(R.drawable.bg_alarm_invade_line_guide_en);
                }


                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the overlay hides it; it stays in the view tree as
                        // GONE.
                        linearLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * 初始化底部菜单显示状态
     */
    void setBottomBar() {
        // No lines: only the large add button shows. Otherwise one tab per line is shown and the
        // current line's tab is highlighted with its check mark.
        if (mInvadeLineView.getLines().size() == 0) {
            alarmarea_tv_add_big.setVisibility(View.VISIBLE);
            layout_alarm_line_bottom.setVisibility(View.GONE);

        } else {
            alarmarea_tv_add_big.setVisibility(View.GONE);
            layout_alarm_line_bottom.setVisibility(View.VISIBLE);

            if (mInvadeLineView.getLines().size() == 1) {// 只有一个区域
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.GONE);
                alarmarea_tv2_checked.setVisibility(View.GONE);
                alarmarea_tv3.setVisibility(View.GONE);
                alarmarea_tv3_checked.setVisibility(View.GONE);
                alarmarea_tv4.setVisibility(View.GONE);
                alarmarea_tv4_checked.setVisibility(View.GONE);
                alarmarea_tv_add.setVisibility(View.VISIBLE);

                // The direction buttons follow the current line's mode. With no current line, -1
                // clears all three.
                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);
                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);
                    setDirectionView(-1);
                }
            } else if (mInvadeLineView.getLines().size() == 2) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.VISIBLE);
                alarmarea_tv3.setVisibility(View.GONE);
                alarmarea_tv3_checked.setVisibility(View.GONE);
                alarmarea_tv4.setVisibility(View.GONE);
                alarmarea_tv4_checked.setVisibility(View.GONE);
                alarmarea_tv_add.setVisibility(View.VISIBLE);

                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    
                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else if (mInvadeLineView.getLines().get(1).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv2_checked.setVisibility(View.VISIBLE);
                    
                    setDirectionView(mInvadeLineView.getLines().get(1).getCheckMode());
                } else {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);
                    
                    setDirectionView(-1);
                }
            } else if (mInvadeLineView.getLines().size() == 3) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.VISIBLE);
                alarmarea_tv3.setVisibility(View.VISIBLE);
                alarmarea_tv4.setVisibility(View.GONE);
                alarmarea_tv4_checked.setVisibility(View.GONE);
                alarmarea_tv_add.setVisibility(View.VISIBLE);

                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else if (mInvadeLineView.getLines().get(1).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv2_checked.setVisibility(View.VISIBLE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    setDirectionView(mInvadeLineView.getLines().get(1).getCheckMode());
                } else if (mInvadeLineView.getLines().get(2).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv3_checked.setVisibility(View.VISIBLE);

                    setDirectionView(mInvadeLineView.getLines().get(2).getCheckMode());
                } else {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    setDirectionView(-1);
                }
            } else if (mInvadeLineView.getLines().size() == 4) {
                alarmarea_tv1.setVisibility(View.VISIBLE);
                alarmarea_tv2.setVisibility(View.VISIBLE);
                alarmarea_tv3.setVisibility(View.VISIBLE);
                alarmarea_tv4.setVisibility(View.VISIBLE);
                alarmarea_tv_add.setVisibility(View.GONE);
                
                if (mInvadeLineView.getLines().get(0).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv1_checked.setVisibility(View.VISIBLE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv4_checked.setVisibility(View.GONE);

                    setDirectionView(mInvadeLineView.getLines().get(0).getCheckMode());
                } else if (mInvadeLineView.getLines().get(1).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv2_checked.setVisibility(View.VISIBLE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv4_checked.setVisibility(View.GONE);

                    setDirectionView(mInvadeLineView.getLines().get(1).getCheckMode());
                } else if (mInvadeLineView.getLines().get(2).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv3_checked.setVisibility(View.VISIBLE);

                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv4_checked.setVisibility(View.GONE);

                    setDirectionView(mInvadeLineView.getLines().get(2).getCheckMode());
                } else if (mInvadeLineView.getLines().get(3).isCurrent()) {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.main2));
                    alarmarea_tv4_checked.setVisibility(View.VISIBLE);

                    setDirectionView(mInvadeLineView.getLines().get(3).getCheckMode());
                } else {
                    
                    alarmarea_tv1.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv1_checked.setVisibility(View.GONE);

                    alarmarea_tv2.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv2_checked.setVisibility(View.GONE);

                    alarmarea_tv3.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv3_checked.setVisibility(View.GONE);

                    alarmarea_tv4.setTextColor(getResources().getColor(R.color.tab_text));
                    alarmarea_tv4_checked.setVisibility(View.GONE);

                    setDirectionView(-1);
                }
            }
        }

        // Runs after the per-count branches so that slots held by non-line regions also hide the
        // add tab, e.g. maxCount 3 with 3 lines.
        if (mInvadeLineView.getLines().size() >= maxCount) {
            alarmarea_tv_add.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0 highlights tv_a2b, 1 highlights tv_b2a and 2 highlights tv_ab2way. Any other value,
     * including -1 for a line with no direction yet, clears all three.
     */
    private void setDirectionView(int checkMode) {
        switch (checkMode) {
            case 0:
                tv_a2b.setSelected(true);
                tv_a2b.setTextColor(getResources().getColor(R.color.alarm));
                tv_b2a.setSelected(false);
                tv_b2a.setTextColor(getResources().getColor(R.color.text1));
                tv_ab2way.setSelected(false);
                tv_ab2way.setTextColor(getResources().getColor(R.color.text1));
                break;
            case 1:
                tv_a2b.setSelected(false);
                tv_a2b.setTextColor(getResources().getColor(R.color.text1));
                tv_b2a.setSelected(true);
                tv_b2a.setTextColor(getResources().getColor(R.color.alarm));
                tv_ab2way.setSelected(false);
                tv_ab2way.setTextColor(getResources().getColor(R.color.text1));
                break;
            case 2:
                tv_a2b.setSelected(false);
                tv_a2b.setTextColor(getResources().getColor(R.color.text1));
                tv_b2a.setSelected(false);
                tv_b2a.setTextColor(getResources().getColor(R.color.text1));
                tv_ab2way.setSelected(true);
                tv_ab2way.setTextColor(getResources().getColor(R.color.alarm));
                break;
            default:
                tv_a2b.setSelected(false);
                tv_a2b.setTextColor(getResources().getColor(R.color.text1));
                tv_b2a.setSelected(false);
                tv_b2a.setTextColor(getResources().getColor(R.color.text1));
                tv_ab2way.setSelected(false);
                tv_ab2way.setTextColor(getResources().getColor(R.color.text1));
                break;
        }
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top bar's back button follows the same unsaved-change check as the system back key.
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // Without parsed device data there is nothing to merge into, so the save is dropped
            // and any pending save-and-quit is cancelled.
            if (null == mData) {
                saveThenBack = false;
                return;
            }
            // A line with a negative check mode has no direction. The save stops, the flag is
            // reset and the user is pointed to the first such line.
            int index = -1;
            for (int i = 0; i < mInvadeLineView.getLines().size(); i++) {
                if (mInvadeLineView.getLines().get(i).getCheckMode() < 0) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                saveThenBack = false;
                showNoDirectionDialog(index);
                return;
            }

            // Progress dialog; onHandler dismisses it when the 225 reply arrives.
            createDialog("", true);

            // Non-line regions go first and the edited lines are appended after them. Regions
            // whose point list is null are not carried over.
            List<DevInfoInvade.ResultBean.StRegionBean> regions = new ArrayList<>();
            if (null != mData && null != mData.getStRegion()) {
                for (DevInfoInvade.ResultBean.StRegionBean stRegionBean : mData
                        .getStRegion()) {
                    if (null != stRegionBean.getStPoints() && stRegionBean.getStPoints().size()
                            != 2) {
                        regions.add(stRegionBean);
                    }
                }
            }

            for (InvadeLine area : mInvadeLineView.getLines()) {
                DevInfoInvade.ResultBean.StRegionBean stRegionBean = new DevInfoInvade.ResultBean
                        .StRegionBean();
                // Every line written back is tagged with type 1.
                stRegionBean.setType(1);

                List<DevInfoInvade.ResultBean.StRegionBean.StPointsBean> pointsBeans = new
                        ArrayList<>();
                DevInfoInvade.ResultBean.StRegionBean.StPointsBean stPointsBean1 = new
                        DevInfoInvade.ResultBean
                                .StRegionBean.StPointsBean();
                // Dividing by the scale maps view pixels back to the device grid, rounding to
                // int. For example, with screen width 1080 and maxRectW 352, scaleW is about
                // 3.068, so view x 540 is sent as 176.
                stPointsBean1.setX(Math.round(area.getStartPoint().x / scaleW));
                stPointsBean1.setY(Math.round(area.getStartPoint().y / scaleH));
                pointsBeans.add(stPointsBean1);

                DevInfoInvade.ResultBean.StRegionBean.StPointsBean stPointsBean2 = new
                        DevInfoInvade.ResultBean
                                .StRegionBean.StPointsBean();
                // The end point is mapped back to device units with the same rounding as the start
                // point above.
                stPointsBean2.setX(Math.round(area.getEndPoint().x / scaleW));
                stPointsBean2.setY(Math.round(area.getEndPoint().y / scaleH));
                pointsBeans.add(stPointsBean2);

                stRegionBean.setStPoints(pointsBeans);
                stRegionBean.setNIvpCheckMode(area.getCheckMode());

                regions.add(stRegionBean);
            }

            mData.setStRegion(regions);

            // Pairs with the unit scales from initSettings: with no device max rect, the
            // coordinates are in view pixels, so the view size is sent as the max rect.
            if (mData.getMaxRectW() == 0 || mData.getMaxRectH() == 0) {
                mData.setMaxRectW(mScreenWidth);
                mData.setMaxRectH(mViewHeight);
            }

            MyLog.e(TAG, "onClick: save," + JSON.toJSONString(mData));

            // Sends the whole ResultBean as JSON together with the user and password extras from
            // the intent. The reply returns through onHandler with method ivp_rl_set_param.
            PlayUtil.octRemoteConfig(lastClickIndex, SetJsonUtil.ivp_rl_set_param(channelId,
                    JSON.toJSONString(mData), getIntent().getStringExtra("user"), getIntent()
                            .getStringExtra("pwd")));
        } else if (id == R.id.alarmarea_tv1) {
            // Each tab selects the line at its 0-based position, then the bar is refreshed to move
            // the highlight and direction buttons.
            mInvadeLineView.checkedLine(0);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv2) {
            mInvadeLineView.checkedLine(1);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv3) {
            mInvadeLineView.checkedLine(2);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv4) {
            mInvadeLineView.checkedLine(3);
            setBottomBar();
        } else if (id == R.id.alarmarea_tv_add || id == R.id.alarmarea_tv_add_big) {
            // Adding is refused while any line still lacks a direction; the dialog points to that
            // line instead.
            List<InvadeLine> data = mInvadeLineView.getLines();
            int index = -1;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getCheckMode() < 0) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                // Clearing every current flag first leaves the new line as the only selected one.
                for (InvadeLine area : data) {
                    area.setCurrent(false);
                }

                InvadeLine areaNow = new InvadeLine();
                areaNow.setCurrent(true);
                // The new line starts with mode -1 and no points set, so the direction buttons
                // show nothing selected until the user picks one.
                areaNow.setCheckMode(-1);
                data.add(areaNow);

                mInvadeLineView.setLines(data);
                
                setBottomBar();
            } else {
                showNoDirectionDialog(index);
            }
        } else if (id == R.id.tv_invade_line_direction_1) {
            // The direction buttons need a selected line; with checked index -1 they do nothing.
            if (mInvadeLineView.getCheckedIndex() == -1) {
                return;
            }
            List<InvadeLine> data = mInvadeLineView.getLines();
            // Mode is changed on the view's own list, and setLines hands the list back to the
            // view.
            data.get(mInvadeLineView.getCheckedIndex()).setCheckMode(0);
            mInvadeLineView.setLines(data);
            setDirectionView(0);
        } else if (id == R.id.tv_invade_line_direction_2) {
            if (mInvadeLineView.getCheckedIndex() == -1) {
                return;
            }
            List<InvadeLine> data = mInvadeLineView.getLines();
            data.get(mInvadeLineView.getCheckedIndex()).setCheckMode(1);
            mInvadeLineView.setLines(data);
            setDirectionView(1);
        } else if (id == R.id.tv_invade_line_direction_3) {
            if (mInvadeLineView.getCheckedIndex() == -1) {
                return;
            }
            List<InvadeLine> data = mInvadeLineView.getLines();
            data.get(mInvadeLineView.getCheckedIndex()).setCheckMode(2);
            mInvadeLineView.setLines(data);
            setDirectionView(2);
        } else if (id == R.id.devset_alarmarea_delete) {
            // Delete needs a selected line; the confirm dialog names it by its 1-based position.
            if (mInvadeLineView.getCheckedIndex() == -1) {
                return;
            }
            showDeleteDialog();
        } else if (id == R.id.tv_alarm_line_hide) {
            // Toggles between showing all lines and only the current one, and swaps the label to
            // the opposite action.
            tv_hide.setSelected(!tv_hide.isSelected());
            if (tv_hide.isSelected()) {
                tv_hide.setText(R.string.show_other_alarm_area);
            } else {
                tv_hide.setText(R.string.hide_other_alarm_area);
            }
            mInvadeLineView.setOnlyShowCurrent(tv_hide.isSelected());
        }
    }

    /**
     * 删除区域提示
     */
    private void showDeleteDialog() {
        // Checked index 0 is shown as "1" in the message.
        String msg = String.format(getResources().getString(R.string.devset_dev_alarm_area_delect_tip), (mInvadeLineView.getCheckedIndex() + 1) + "");
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(msg).setNegativeButton
                (R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                deleteIcon();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void deleteIcon() {
        // Removal is delegated to the view, and the tabs are then rebuilt from the remaining
        // lines.
        mInvadeLineView.removeLine();
        setBottomBar();
    }

    /**
     * index is 0-based and shown as index + 1. Confirming selects that line so its direction can
     * be set right away.
     */
    private void showNoDirectionDialog(final int index) {
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(getString(R.string
                .warning_alarm_line_no_direction, index + 1)).setPositiveButton(R.string
                .i_see, new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mInvadeLineView.checkedLine(index);
                setBottomBar();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Builds a snapshot in the same shape as initData (points and mode, no current flag) so
        // the string comparison below sees only real edits.
        List<InvadeLine> data = new ArrayList<>();
        for (int i = 0; i < mInvadeLineView.getLines().size(); i++) {
            InvadeLine area = new InvadeLine();
            area.setStartPoint(mInvadeLineView.getLines().get(i).getStartPoint());
            area.setEndPoint(mInvadeLineView.getLines().get(i).getEndPoint());
            area.setCenterPoint(mInvadeLineView.getLines().get(i).getCenterPoint());
            area.setCheckMode(mInvadeLineView.getLines().get(i).getCheckMode());
            data.add(area);
        }
        nowData = JSON.toJSONString(data);

        // Any difference in points, mode or line count asks whether to discard or save; an
        // identical snapshot closes the screen directly.
        if (!TextUtils.equals(initData, nowData)) {
            CustomDialog dialog = new CustomDialog.Builder(this).setMessage(R.string
                    .devset_dev_alarm_change_tip).setNegativeButton(R.string.quit, new DialogInterface
                    .OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    finish();
                }
            }).setPositiveButton(R.string.save_and_quit, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    saveThenBack = true;
                    // Reuses the save path of the right button. On success onHandler finishes with
                    // result 200. If a line lacks a direction, the save path resets saveThenBack
                    // and the screen stays open.
                    findViewById(R.id.right_btn).performClick();
                }
            }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            finish();
        }
    }

}
