package com.dratelor.play2.ui;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.play2.bean.Channel;
import com.dratelor.play2.bean.Device;
import com.dratelor.play2.bean.DeviceAreaBean;
import com.dratelor.play2.bean.DeviceUser;
import com.dratelor.play2.bean.PTZAutoStart;
import com.dratelor.play2.bean.PTZFocusStart;
import com.dratelor.play2.bean.PTZFocusStop;
import com.dratelor.play2.bean.PTZMoveStart;
import com.dratelor.play2.bean.PTZMoveStat;
import com.dratelor.play2.bean.PTZMoveStop;
import com.dratelor.play2.bean.Props;
import com.dratelor.play2.devsettings.JVDevSettingsMain2Activity;
import com.dratelor.play2.modularization.AppBridgeUtil;
import com.dratelor.play2.tools.DigestUtil;
import com.dratelor.play2.tools.MD5Util;
import com.dratelor.play2.tools.PlayUtil;
import com.dratelor.play2.tools.RegularUtil;
import java.util.ArrayList;


public class JVPlayActivity extends PlayActivity implements
        PlayWindowManager.OnUiListener {
    private static int CURRENT_SCREEN_COUNT = 1;
    private ArrayList<Channel> channelList;
    private ArrayList<Device> deviceList;
    private int lastClickIndex;
    private String mPwd;
    private Props mProps;
    private String mDataJsonTemplte;
    private int currentYTSpeed;
    private CustomDialog mAreaDialog;
    private CustomDialog mTipDialog;
    private CustomDialog mAccountTipDialog;
    private CustomDialog modifyDefaultPwdDialog;


    private void showAccountTipDialog(final int deviceIndex) {

        mAccountTipDialog = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.user_or_pwd_wrong))
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String oldPwd = deviceList.get(deviceIndex).getPwd();
                                setDevUserPwd1(JVPlayActivity.this, deviceIndex, "admin", oldPwd);
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create();
        mAccountTipDialog.show();
    }

    private void closeAccountDialog() {
        if (mAccountTipDialog != null) {
            if (mAccountTipDialog.isShowing()) {
                mAccountTipDialog.dismiss();
            }
            mAccountTipDialog = null;
        }
        closeAccountModifyDialog();
    }

    private void modifyDefaultPasswordDialog(final String oldPwd) {
        if (modifyDefaultPwdDialog == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.dialog_modify_pwd, null);
            final EditText pwdEt = content.findViewById(R.id.et_pwd);
            modifyDefaultPwdDialog = new CustomDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setContentView(content)
                    .setPositiveButton(getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mPwd = pwdEt.getText().toString();
                                    if (!RegularUtil.checkAddDevPwd(mPwd)) {
                                        ToastUtil.show(JVPlayActivity.this, getString(R.string.device_pass_format_error));
                                    } else {
                                        String digest = DigestUtil.createDigest(TextUtils.concat("admin", "account_modify_user", oldPwd).toString());
                                        String modifyJsonData = mDataJsonTemplte.replace("$digest_value", digest).replace("$passwd", mPwd);
                                        PlayUtil.octRemoteConfig(lastClickIndex, modifyJsonData);
                                        dialog.dismiss();
                                    }
                                }
                            })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
        }
        if (!modifyDefaultPwdDialog.isShowing()) {
            modifyDefaultPwdDialog.show();
        }
    }

    private void getPTZStat() {
        PTZMoveStat ptzMoveStat = new PTZMoveStat();
        ptzMoveStat.setMethod("ptz_move_stat_get");
        PTZMoveStat.PtzStatParam param = new PTZMoveStat.PtzStatParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        ptzMoveStat.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_move_stat_get", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzMoveStat.setUser(user);
        String ptzStatGet = JSON.toJSONString(ptzMoveStat);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }

    /**
     * 开始
     *
     * @param left 大于0：往左转动 小于0：往右转动
     * @param up   大于0：往上转动 小于0：往下转动
     * @param zoom 大于0：放大 小于0：缩小
     */
    private void ptzMoveStart(int left, int up, int zoom) {
        PTZMoveStart ptzMoveStart = new PTZMoveStart();
        ptzMoveStart.setMethod("ptz_move_start");
        PTZMoveStart.PtzParam param = new PTZMoveStart.PtzParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        param.setPanLeft(left);
        param.setTiltUp(up);
        param.setZoomIn(zoom);
        ptzMoveStart.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_move_start", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzMoveStart.setUser(user);
        ptzMoveStart.setError(new Object());
        ptzMoveStart.setResult(new Object());
        String ptzStatGet = JSON.toJSONString(ptzMoveStart);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    private void ptzMoveStop() {
        PTZMoveStop ptzMoveStop = new PTZMoveStop();
        ptzMoveStop.setMethod("ptz_move_stop");
        PTZMoveStop.PtzStopParam param = new PTZMoveStop.PtzStopParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        ptzMoveStop.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_move_stop", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzMoveStop.setUser(user);
        String ptzStatGet = JSON.toJSONString(ptzMoveStop);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    private void ptzFocusStart(int focusFar, int irisOpen) {
        PTZFocusStart ptzFocusStart = new PTZFocusStart();
        ptzFocusStart.setMethod("ptz_fi_start");
        PTZFocusStart.PtzFocusParam param = new PTZFocusStart.PtzFocusParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        param.setFocusFar(focusFar);
        param.setIrisOpen(irisOpen);
        ptzFocusStart.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_fi_start", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzFocusStart.setUser(user);
        ptzFocusStart.setError(new Object());
        ptzFocusStart.setResult(new Object());
        String ptzStatGet = JSON.toJSONString(ptzFocusStart);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    private void ptzFocusStop() {
        PTZFocusStop ptzFocusStop = new PTZFocusStop();
        ptzFocusStop.setMethod("ptz_fi_stop");
        PTZFocusStop.FocusStopParam param = new PTZFocusStop.FocusStopParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        ptzFocusStop.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_fi_stop", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzFocusStop.setUser(user);
        ptzFocusStop.setError(new Object());
        ptzFocusStop.setResult(new Object());
        String ptzStatGet = JSON.toJSONString(ptzFocusStop);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzStatGet);
    }
    private void ptzAuto(int speed) {
        PTZAutoStart ptzAutoStart = new PTZAutoStart();
        ptzAutoStart.setMethod("ptz_auto");
        ptzAutoStart.setComments("Speed ranges from 0 to 254.");
        PTZAutoStart.PtzAutoParam param = new PTZAutoStart.PtzAutoParam();
        param.setChannelid(channelList.get(lastClickIndex).getChannel() - 1);
        param.setSpeed(speed);
        ptzAutoStart.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName("admin");
        user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "ptz_auto", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
        ptzAutoStart.setUser(user);
        ptzAutoStart.setError(new Object());
        ptzAutoStart.setResult(new Object());
        String ptzAuto = JSON.toJSONString(ptzAutoStart);
        PlayUtil.octRemoteConfig(lastClickIndex, ptzAuto);
    }
    private void getDeviceInfo() {
        if (CURRENT_SCREEN_COUNT == 1) {
            DeviceAreaBean deviceAreaBean = new DeviceAreaBean();
            DeviceUser user = new DeviceUser();
            user.setName("admin");
            user.setDigest(MD5Util.encrypt(TextUtils.concat("admin", "dev_get_region_info", channelList.get(lastClickIndex).getParent().getPwd()).toString()));
            deviceAreaBean.setParam(null);
            deviceAreaBean.setMethod("dev_get_region_info");
            deviceAreaBean.setUser(user);
            String getDeviceInfo = JSON.toJSONString(deviceAreaBean);
            PlayUtil.octRemoteConfig(lastClickIndex, getDeviceInfo);
        }
    }
    private void modifyDeviceArea() {
        if (mAreaDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.check_device_area_error);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAreaDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mAreaDialog.dismiss();
                            jumpDeviceSetting(false, true);
                        }
                    });
            mAreaDialog = builder.create();
        }
        mAreaDialog.show();
    }
    /**
     * 跳转到设置页面
     *
     * @param modifyPwd  是否强制修改密码
     * @param modifyArea 是否强制修改区域
     */
    private void jumpDeviceSetting(boolean modifyPwd, boolean modifyArea) {
        String streamData = channelList.get(lastClickIndex).getStreamData();
        MyLog.e("JVPlayActivity", "onItemClick: streamData = " + streamData);

        int deviceIndex = AppBridgeUtil.getIndexByGuid(channelList.get(lastClickIndex).getParent().getFullNo());

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(JVPlayActivity.this, JVDevSettingsMain2Activity.class);
        intent.putExtra("connectIndex", channelList.get(lastClickIndex).getIndex());
        intent.putExtra("deviceIndex", deviceIndex);
        intent.putExtra("streamData", streamData);
        intent.putExtra("devFullNo", channelList.get(lastClickIndex).getParent().getFullNo());
        intent.putExtra("type", channelList.get(lastClickIndex).getParent().getType());
        intent.putExtra("product", channelList.get(lastClickIndex).getParent().getProduct());
        intent.putExtra("softVersion", channelList.get(lastClickIndex).getParent().getSoftVer());
        intent.putExtra("cloudVersion", channelList.get(lastClickIndex).getParent().getCloudVer());
        intent.putExtra("isHomeUse", false);
        intent.putExtra("isMixed", false);
        intent.putExtra("name", channelList.get(lastClickIndex).getParent().getUser());
        intent.putExtra("pwd", channelList.get(lastClickIndex).getParent().getPwd());
        intent.putExtra("forceModifyArea",modifyArea);
        intent.putExtra("forceModifyPwd",modifyPwd);

        MyLog.e("JVPlayActivity", "type = " + channelList.get(lastClickIndex).getParent().getType()
                + " product = " + channelList.get(lastClickIndex).getParent().getProduct());

        startActivityForResult(intent, 1002);

        stopAllFunc();
    }

    /**
     * 显示密码不安全弹窗
     */
    private void showTipDialog(final String deviceId) {
        if (mTipDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.check_device_pwd_weak);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (mProps != null && mProps.getbForceModify() == 1) {
                                mTipDialog.dismiss();
                                backMethod();
                            } else {
                                mTipDialog.dismiss();
                            }
                        }
                    });
            builder.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            mTipDialog.dismiss();
                            jumpDeviceSetting(true, false);
                        }
                    });
            mTipDialog = builder.create();
            mTipDialog.setCancelable(false);

        }

        if (mTipDialog != null && !mTipDialog.isShowing()) {
            mTipDialog.show();
        }
    }

    private int getScreenCountByChannelCount(int channelCount) {
        int count = 1;
        if (channelCount > 1 && channelCount <= 4) {
            count = 4;
        } else if (channelCount > 4 && channelCount <= 9) {
            count = 9;
        } else if (channelCount > 9) {
            count = 16;
        }
        return count;
    }
    /**
     * 保存当前设置
     */
    @Override
    protected void saveSettings() {

    }
    /**
     * 显示默认密码告警框
     */
    private void showDefaultPasswordTipDialog(final String deviceId) {}

    @Override
    public void onLongClick(Channel channel) {
    }

    public int getIndexByScreen(int screenCount) {
        int index = 0;
        switch (screenCount) {
            case 1:
                index = 0;
                break;
            case 4:
                index = 0;
                break;
            case 9:
                index = 1;
                break;
            case 16:
                index = 2;
                break;
        }
        return index;
    }

    private void toStatistics(int eventType) {
        switch (eventType) {
            default:
                break;
        }
    }

    private class PTZLongClickListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motion = event.getAction();
            Channel channel = channelList.get(lastClickIndex);
            if (channel == null) {
                return false;
            }
            if (!channel.isConnected()) {
                return false;
            }

            int pann = 0, tilt = 0, zoom = 0;
            int iconResourceId = 0;
            int imgViewId = v.getId();
            int cmd = 0;
            boolean isAutoMode = false;
            boolean isZoom = false;
            if (imgViewId == R.id.up_img) {
                // ↑
                cmd = 16;
                tilt = currentYTSpeed ;
            } else if (imgViewId == R.id.down_img) {
                // ↓
                cmd = 18;
                tilt = -currentYTSpeed ;
            } else if (imgViewId == R.id.left_img) {
                // ←
                cmd = 9;
                pann = currentYTSpeed ;
            } else if (imgViewId == R.id.right_img) {
                // →
                cmd = 17;
                pann = -currentYTSpeed ;
            } else if (imgViewId == R.id.auto_img) {
                cmd = 8;
                isAutoMode = true;
                iconResourceId = R.drawable.ic_ptz_show_auto;
                if (motion == MotionEvent.ACTION_DOWN) {
                    if (channel.isAuto()) {
                        channel.setAuto(false);
                        ptzAuto(currentYTSpeed );
                    } else {
                        channel.setAuto(true);
                        ptzAuto(currentYTSpeed);
                    }
                }
            } else if (imgViewId == R.id.bjx_img) {
                // bjx_img, 焦距-
                iconResourceId = R.drawable.ic_ptz_show_bjx;
                zoom = -currentYTSpeed 
                ;
                isZoom = true;
                cmd = 8;
            } else if (imgViewId == R.id.bbx_img) {
                // bbx_img, 变倍-
                iconResourceId = R.drawable.ic_ptz_show_bbx;
                zoom = -currentYTSpeed ;
                cmd = 8;
            } else if (imgViewId == R.id.bjd_img) {
                // bjd_img, 焦距+
                iconResourceId = R.drawable.ic_ptz_show_bjd;
                zoom = currentYTSpeed ;
                isZoom = true;
                cmd = 8;
            } else if (imgViewId == R.id.bbd_img) {
                // bbd_img, 变倍+
                iconResourceId = R.drawable.ic_ptz_show_bbd;
                zoom = currentYTSpeed ;
                cmd = 8;
            }
            try {
                if (motion == MotionEvent.ACTION_DOWN) {
                    // 这里有按钮高亮处理
                    switch (cmd) {
                        case 8:
                            showPTZDirection(lastClickIndex, 8, true, iconResourceId);
                            break;
                        case 9:
                            showPTZDirection(lastClickIndex, 9, true, -1);
                            break;
                        case 16:
                            showPTZDirection(lastClickIndex, 16, true, -1);
                            break;
                        case 17:
                            showPTZDirection(lastClickIndex, 17, true, -1);
                            break;
                        case 18:
                            showPTZDirection(lastClickIndex, 18, true, -1);
                            break;
                    }
                    // 自动巡航，单击即可，不用长按
                    if (!isAutoMode) {
                        MyLog.e("PTZ_YT", "cmd1="
                                + 0);
                        if (!isZoom) {
                            ptzMoveStart(pann, tilt, zoom);
                        }else {
                            ptzFocusStart(zoom,0);
                        }
                    }
                } else if (motion == MotionEvent.ACTION_UP) {
                    // 这里有按钮高亮处理
                    if (cmd == 8) {
                        showPTZDirection(lastClickIndex, cmd, false, iconResourceId);
                    } else if (cmd != 0) {
                        showPTZDirection(lastClickIndex, cmd, false, -1);
                    }

                    if (!isAutoMode) {
                        if (!isZoom) {
                            ptzMoveStop();
                        }else {
                            ptzFocusStop();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }
}
