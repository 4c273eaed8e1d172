/*
 * Wraps the native account SDK in one process-wide singleton. It turns each account, device,
 * channel, advertisement, feedback and alarm call into a background task, or into a direct call
 * for the few synchronous ones. The constructor picks the server list URL and loads the cached
 * account JSON. initSdk hands both to the SDK and registers this object as its event handler.
 * WriteCache persists whatever JSON the SDK reports back, so the next process start can pass it
 * into initSdk again. Asynchronous methods share one pattern: build a task key, drop the call if a
 * task with that key is already executing, otherwise wrap the SDK call in a RequestBuilder and
 * hand it to RequestHandler. Product name, platform, push system and language come from fields set
 * once in the constructor or refreshed by updateCurrentLan.
 */
package com.dratelor.request;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dratelor.acct.AcctProperty;
import com.dratelor.acct.ClientSDK;
import com.dratelor.acct.EventHandler;
import com.dratelor.acct.ExtsAdCurrentVer;
import com.dratelor.acct.ExtsAdList;
import com.dratelor.acct.ExtsAppCurrentVer;
import com.dratelor.acct.ExtsAppVersionInfo;
import com.dratelor.acct.ExtsDevInfo;
import com.dratelor.acct.ExtsDevOnlineInfo;
import com.dratelor.acct.ExtsDevUpdateInfo;
import com.dratelor.acct.ExtsGetWebLinkParam;
import com.dratelor.acct.ExtsGetWebLinkResult;
import com.dratelor.acct.ExtsPortalCurrentVer;
import com.dratelor.acct.ExtsPortalInfo;
import com.dratelor.acct.PushAlarmInfo;
import com.dratelor.acct.UDevAddDev;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.acct.UDevDevConfig;
import com.dratelor.acct.UDevDevProperty;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.Device;
import com.dratelor.commons.AdUtils;
import com.dratelor.commons.CommonUtil;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.request.RequestBuilder.OnRequestListener;

/**
 * Implements EventHandler so the SDK can call back into WriteCache. Every public asynchronous
 * method reports its result through the ResponseListener it is given, never through a return
 * value.
 */
public class JacJni implements EventHandler {
    public static final String TAG = "JacJni";
    // 服务器地址
    // 1. 中国
    final String mServerUrlCn = "http://acct-cn.cloudservice.example:6798/pub/servers";
    // 2. 北美
    final String mServerUrlUs = "http://acct-us.cloudservice.example:6798/pub/servers";

    // 根据此开关选择服务器
    String mServerUrl;

    // 客户名称
    private String mProduct;
    // APP当前语言
    private int mCurrentLan;
    // 注册平台 1-安卓 2-IPAD 3-IPHONE
    private int mPlatfrom;
    // 信鸽推送系统 1-新信鸽   2-旧信鸽
    private int mPushSys;
    // 本地缓存数据，用于JNI初始化
    private String mAccountCache;
    // SDK是否初始化成功
    private boolean isInitSdk;


    /**
     * Each caller gets the same instance. The holder class below is initialised by the JVM on
     * first access, so the constructor runs exactly once without explicit locking.
     */
    public static JacJni getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * Private so that instances only come from SingletonLoader. It fixes the server URL and
     * default request fields before any SDK call can read them.
     */
    private JacJni() {
        // The OEM flag chooses the server once for the lifetime of the singleton: false selects
        // the North America list, true selects the China list. Changing the flag at runtime has no
        // effect after this point.
        mServerUrl = !OEMConsts.BOOLEAN_CHINA_SEVICE ? mServerUrlUs : mServerUrlCn;
        setDefaultValue();
    }

    /**
     * mCurrentLan is not set here, so it stays at the int default 0 until updateCurrentLan is
     * called. Requests sent before that use language 0.
     */
    private void setDefaultValue() {
        // Reads the JSON that WriteCache stored under the same key. It is read only here, so later
        // WriteCache calls do not change the value that a later initSdk in this process passes.
        mAccountCache = MySharedPreference.getString("account_cache");
        mProduct = OEMConsts.OEM_NAME;
        mPlatfrom = 1;
        mPushSys = 1;
    }

    /**
     * 更新当前语言编号
     */
    public void updateCurrentLan() {
        // Shifts the configured language number down by one before it is sent to the SDK. For
        // example, a ConfigUtil value of 1 becomes 0, and 3 becomes 2. Call this whenever the app
        // language changes, because login, verification codes, version checks, ads, splash ads and
        // web links all read this field.
        mCurrentLan = ConfigUtil.getLanguage() - 1;
    }

    /**
     * 初始化SDK
     */
    public void initSdk() {
        // Passes the server list URL, the cached account JSON and this object as the event
        // handler, so the SDK can later call WriteCache. The returned code is the only thing used
        // to decide success.
        int result = ClientSDK.JAC_InitSDK(mServerUrl, mAccountCache, 30,
                this);

        String version = ClientSDK.JAC_GetVersion();

        MyLog.v(TAG,"\r\n");
        MyLog.v(TAG,"//------------------------------------");
        MyLog.v(TAG,"//----INIT START-----");
        MyLog.v(TAG,"//------------------------------------");

        MyLog.v(TAG, "initSdk:" + result + ", version:" + version);
        // Only a result of exactly 0 counts as initialised. Any other code leaves isInitSdk false,
        // and isInitSdk() reports that state without retrying.
        isInitSdk = result == 0;
    }

    /**
     * 释放SDK
     */
    public void releaseSdk() {
        // Leaves the isInitSdk flag unchanged. After a release, isInitSdk() can still return true
        // until initSdk runs again.
        ClientSDK.JAC_ReleaseSDK();
        MyLog.v(TAG, "releaseSdk");
    }

    /**
     * 日志开关，默认关闭日志，只输出标准日志
     *
     * @param enale 为1开启日志，为0关闭日志;默认关闭日志，只输出标准日志
     */
    public void enableLog(int enale) {
        // Log output goes to the account log path in AppConsts. The enale value is passed straight
        // through to the SDK without being checked.
        ClientSDK.JAC_EnableLog(enale, AppConsts.LOG_ACCOUNT_PATH);
        MyLog.v(TAG, "enableLog");
    }

    /**
     * 获取错误码
     */
    public int getLastErrorCode() {
        // Returns the SDK's own last error, not one tracked by this class. It is only meaningful
        // right after the SDK call it refers to.
        return ClientSDK.JAC_GetLastError();
    }

    public String getErrorMsg(int errorCode) {
        // Converts an SDK code to a display message through the Error class in this package.
        // isLogin uses it to log failures.
        return Error.getErrorMsg(errorCode);
    }

    /**
     * 获取是否登录状态
     *
     * @return 已登录返回为true,没登陆返回false;备注：当前接口仅返回缓存状态，并不会做网络请求
     */
    public boolean isLogin() {
        // Returns true only when the SDK returns exactly 0. Any other code is logged as an error
        // message and reported as not logged in, so callers cannot tell "logged out" from an SDK
        // failure here.
        int errorCode = ClientSDK.JAC_USER_IsLoggedIn();
        if (errorCode == 0) {
            return true;
        }
        MyLog.e(TAG, getErrorMsg(errorCode));

        return false;
    }

    /**
     * 登录
     *
     * @param aid     账户名
     * @param pwd     密码
     * @param cguid   推送标识
     * @param isForce 是否强制解除绑定关系
     */
    public void doLogin(final String aid, final String pwd, final String cguid, final boolean isForce,
                        ResponseListener listener) {
        // Each request below uses a fixed key like this one, so at most one request of that kind
        // is accepted at a time.
        final String taskKey = "doLogin";

        // If RequestHandler reports a task with this key as still executing, the method returns at
        // once and the listener is never called. The caller must not wait for a callback in that
        // case.
        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        // The RequestBuilder pairs the task key and listener with onWork. The SDK call inside
        // onWork is what RequestHandler runs, and its Integer return value is what the listener
        // receives.
        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // Fields such as mCurrentLan are read when onWork runs, not when doLogin
                        // is called. A language change made in between is included in the request.
                        int res = ClientSDK.JAC_USER_Login(aid, pwd, mCurrentLan, mProduct, mPlatfrom, cguid,
                                mPushSys, isForce);
                        return res;
                    }
                }));
    }

    /**
     * 注销
     */
    public void doLogout(ResponseListener listener) {
        final String taskKey = "doLogout";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_Logout();
                        return res;
                    }
                }));
    }

    /**
     * 快速注销更新登录状态
     */
    public void doQuickLogout() {
        // Runs synchronously on the caller's thread with no duplicate check and no listener,
        // unlike doLogout. The SDK's return value is ignored.
        ClientSDK.JAC_USER_RapidLogout();
    }

    /**
     * 判断用户是否存在
     * 支持帐号：手机，邮箱，自有帐号
     */
    public void checkUserExist(final String aid, ResponseListener listener) {
        final String taskKey = "checkUserExist";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Boolean>(taskKey, listener,
                new OnRequestListener<Boolean>() {

                    @Override
                    public Boolean onWork() {
                        // The listener receives a Boolean here rather than an SDK error code. A
                        // network failure cannot be told apart from "user does not exist" at this
                        // level.
                        return ClientSDK.JAC_USER_Exist(aid);
                    }
                }));
    }

    /**
     * 获取短信或邮件验证码
     *
     * @param aid      账户名
     * @param bindType 绑定号码-手机号或邮箱
     * @param usage   验证码用途->1：注册验证码（校验用户是否已存在）
     *                                        2：重置密码请求（校验验证码）
     *                                        3：重置密码（校验验证码）
     * @param route   验证码发送方式 1-短信  2-邮件 默认1
     * @param ttl
     */
    public void sendVeriyCode(final String aid, final String bindType, final int usage, final int route,
                              final int ttl, ResponseListener listener) {
        final String taskKey = "sendVeriyCode";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // Sends the current language and product name as well as the caller's
                        // arguments. The fixed key means a second code request while the first is
                        // in flight is dropped, even for a different account or usage.
                        int res = ClientSDK.JAC_USER_SendSecCode(aid, bindType, usage, route, mCurrentLan, ttl,
                                mProduct);
                        return res;
                    }
                }));
    }

    /**
     * 注册
     *
     * @param mail       邮箱
     * @param phone      手机号
     * @param pwd        密码
     * @param secCode    验证码
     * @param creason    注册来源
     */
    public void doRegister(final String mail, final String phone, final String pwd, final String secCode,
                           final String creason, ResponseListener listener) {
        final String taskKey = "doRegister";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // Platform and product come from fields fixed in setDefaultValue, with
                        // platform always 1. The caller only supplies the contact details,
                        // password, code and source.
                        int res = ClientSDK.JAC_USER_Register(mail, phone, pwd, secCode, mProduct,
                                mPlatfrom, creason);
                        return res;
                    }
                }));
    }

    /**
     * 注销帐号
     *
     * @param ceriyCode 验证码
     */
    public void doCancel(final String account, final String ceriyCode, ResponseListener listener) {
        final String taskKey = "doCancel";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // Reports the SDK result code to the listener unchanged. Any mapping of
                        // that code to a message is left to the listener.
                        int res = ClientSDK.JAC_USER_Delete(account, ceriyCode);
                        return res;
                    }
                }));
    }

    /**
     * 修改密码
     * 用密码修改
     *
     * @param oldPwd 旧密码
     * @param newPwd 新密码
     */
    public void modifyPwd(final String oldPwd, final String newPwd, ResponseListener listener) {
        final String taskKey = "modifyPwd";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_ModifyPwd(oldPwd, newPwd);
                        return res;
                    }
                }));
    }

    /**
     * 重置密码
     * 适用于通过短信验证码或邮箱验证码进行密码重置
     *
     * @param newPwd  新密码
     * @param ceriyCode 验证码
     */
    public void findPwd(final String account, final String newPwd, final String ceriyCode, ResponseListener listener) {
        final String taskKey = "findPwd";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // Passes a constant true as the fourth argument, so every reset through
                        // this method uses the same SDK mode. This method does not expose that
                        // choice to callers.
                        int res = ClientSDK.JAC_USER_ResetPwd(account, newPwd, ceriyCode, true);
                        return res;
                    }
                }));
    }

    /**
     * 绑定邮箱
     *
     * @param mail 新绑定的邮箱;
     * @param secCode     验证码
     */
    public void bindMail(final String mail, final String secCode, ResponseListener listener) {
        final String taskKey = "bindMail";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_BindMail(mail, secCode);
                        return res;
                    }
                }));
    }

    /**
     * 绑定手机
     *
     * @param phone 手机号
     * @param secCode     验证码
     */
    public void bindPhone(final String phone, final String secCode, ResponseListener listener) {
        final String taskKey = "bindPhone";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_BindPhone(phone, secCode);
                        return res;
                    }
                }));
    }

    /**
     * 更改邮箱
     *
     * @param mail 新邮箱;
     * @param secCode     验证码
     */
    public void updateMail(final String mail, final String secCode, ResponseListener listener) {
        final String taskKey = "updateMail";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_UpdateMail(mail, secCode);
                        return res;
                    }
                }));
    }

    /**
     * 修改手机号
     *
     * @param phone 新手机号;
     * @param secCode     验证码
     */
    public void updatePhone(final String phone, final String secCode, ResponseListener listener) {
        final String taskKey = "updatePhone";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_UpdatePhone(phone, secCode);
                        return res;
                    }
                }));
    }

    /**
     * 校验密码
     *
     * @param pwd 密码
     */
    public void verifyPwd(final String pwd, ResponseListener listener) {
        final String taskKey = "verifyPwd";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_VerifyPwd(pwd);
                        return res;
                    }
                }));
    }

    /**
     * 获取个人属性信息
     *
     * @param getType 要获取的信息类型标志位
     */
    public void getProperty(final int getType, final String taskName, ResponseListener listener) {
        // Unlike the other methods, the task key is supplied by the caller. Two screens can fetch
        // properties at the same time by using different names, while repeats with the same name
        // are dropped.
        if (RequestHandler.checkRequestTaskIsExecuting(taskName)) {
            // 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<AcctProperty>(taskName,
                listener, new OnRequestListener<AcctProperty>() {

            @Override
            public AcctProperty onWork() {
                // getType is a flag value forwarded unchanged. The listener receives the
                // AcctProperty object returned by the SDK, which may be whatever the SDK returns
                // on failure.
                return ClientSDK.JAC_USER_GetProperty(getType);
            }
        }));
    }

    /**
     * 设置属性信息
     *
     * @param nickname 昵称
     */
    public void setProperty(final String nickname, ResponseListener listener) {
        final String taskKey = "setProperty";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_USER_SetProperty(nickname);
                        return res;
                    }
                }));
    }

    /**
     * 设备列表
     *
     * @param useCache 是否从缓存取数据
     * @param cacheType 缓存使用方式，仅在useCache为true时生效
     */
    public void getDeviceList(boolean useCache, int cacheType, ResponseListener listener) {
        final String taskKey = "getDeviceList";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {
            return;
        }

        // The builder is kept in a variable, instead of being passed straight to execute, so its
        // cache options can be set before it is submitted.
        RequestBuilder<UDevDevProperty[]> build = new RequestBuilder<UDevDevProperty[]>(taskKey, listener,
                new OnRequestListener<UDevDevProperty[]>() {
                    @Override
                    public UDevDevProperty[] onWork() {
                        // The caller's useCache flag only affects how RequestHandler treats the
                        // result. The SDK call itself always uses the same fixed argument, as
                        // getSingleDeviceSyn does.
                        return ClientSDK.JAC_UDev_GetDevList(7);
                    }
                });

        // cacheType is applied only when useCache is true. When caching is off, the builder keeps
        // whatever cache type it had by default, and the caller's value is ignored.
        build.setUseCache(useCache);
        if(useCache)
            build.setUseCacheType(cacheType);

        RequestHandler.execute(build);
    }

    /**
     * 同步获取单个设备信息
     */
    public String getSingleDeviceSyn(String devGuid) {
        // Runs on the caller's thread, so it blocks for the whole SDK request. It returns the
        // property serialised to JSON, or null when the SDK returns no property.
        UDevDevProperty undevDevProperty = ClientSDK.JAC_UDev_GetDev(devGuid, 7);
        if (undevDevProperty != null) {
            String jsonData = JSON.toJSONString(undevDevProperty);
            return jsonData;
        }
        return null;
    }

    /**
     * 获取设备在线状态
     *
     * @param deviceList
     *            刷新的设备GUID列表
     *
     */
    public void getDeviceState(final String[] deviceList,
                               ResponseListener listener) {
        final String taskKey = "getDeviceState";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        // The fixed key means a refresh for a different GUID list is dropped while one is running.
        // The listener receives the SDK's online-info array directly.
        RequestHandler.execute(new RequestBuilder<ExtsDevOnlineInfo[]>(
                taskKey, listener, new OnRequestListener<ExtsDevOnlineInfo[]>() {

            @Override
            public ExtsDevOnlineInfo[] onWork() {
                return ClientSDK.JAC_EXTS_GetDevOnlineInfo(deviceList);
            }
        }));
    }

    /**
     * 添加单个设备
     *
     * @param guid 设备GUID
     * @param user 设备用户名: 用于登录设备的用户名
     * @param pwd  设备密码: 用于登录设备的密码
     * @param ch   设备通道数
     * @param nick 设备别名
     */
    public void addDevice(final String guid, final String user, final String pwd,
                          final int ch, final String nick, ResponseListener listener) {
        // The key includes the GUID. For example, adding device "A1" builds "addDevice-A1", so
        // adds for different devices can run side by side while a repeat for the same device is
        // dropped.
        String taskKey = TextUtils.concat("addDevice", "-", guid)
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int iRet = ClientSDK
                                .JAC_UDev_AddDev(guid, user, pwd, ch, nick);
                        return iRet;
                    }
                }));
    }


    /**
     * 批量添加设备
     *
     * @param devices
     *            要添加的设备，转换为UDevAddDev结构体数据后一次提交<br>
     * 结果为UDevAddDevResult结构体数组，设备添加状态列表，与上送列表一一对应
     */
    public void addDevices(final Device[] devices,
                           ResponseListener listener) {
        final String taskKey = "addDevices";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<UDevAddDevResult[]>(
                taskKey, listener, new OnRequestListener<UDevAddDevResult[]>() {

            @Override
            public UDevAddDevResult[] onWork() {
                // The Device objects are copied field by field into UDevAddDev structs on the
                // worker thread, just before the single batch SDK call. An empty array submits an
                // empty batch, and a null array fails inside onWork.
                int orgSum = devices.length;
                final UDevAddDev[] addDevs = new UDevAddDev[orgSum];
                for (int i = 0; i < orgSum; i++) {
                    Device dev = devices[i];
                    UDevAddDev addDev = new UDevAddDev();
                    addDev.szGuid = dev.getGuid();
                    addDev.szUser = dev.getUser();
                    addDev.szPwd = dev.getPwd();
                    addDev.nChSum = dev.getChannel();
                    addDev.szDnick = dev.getNickname();
                    addDevs[i] = addDev;
                }

                return ClientSDK.JAC_UDev_AddDevs(addDevs);
            }
        }));
    }

    /**
     * 批量添加其他用户设备
     *
     * @param devInfo
     *            UDevAddDev结构体数据，一次可提交多个添加设备<br>
     * 结果为UDevAddDevResult结构体数组，设备添加状态列表，与上送列表一一对应
     */
    public void addGuestDevices(final UDevAddDev[] devInfo,
                           ResponseListener listener) {
        final String taskKey = "addGuestDevices";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<UDevAddDevResult[]>(
                taskKey, listener, new OnRequestListener<UDevAddDevResult[]>() {

            @Override
            public UDevAddDevResult[] onWork() {
                // The array is passed to the SDK as given, with no copy. Changing the caller's
                // array before onWork runs changes what is submitted.
                return ClientSDK.JAC_UDev_AddDevs(devInfo);
            }
        }));
    }

    /**
     * 删除单个设备
     *
     * @param guid 设备GUID
     */
    public void delDevice(final String guid, ResponseListener listener) {
        // This key does not include the GUID, unlike addDevice. Deleting a second device while the
        // first delete is running is dropped.
        final String taskKey = "delDevice";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int res = ClientSDK.JAC_UDev_DelDev(guid);
                        return res;
                    }
                }));
    }

    /**
     * 批量删除设备
     *
     * @param list  设备GUID列表，可多个
     */
    public void delDevices(final String[] list, ResponseListener listener) {
        final String taskKey = "delDevices";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // The whole GUID list is handled in one SDK call, and the listener
                        // receives a single result code rather than a per-device result.
                        int res = ClientSDK.JAC_UDev_DelDevs(list);
                        return res;
                    }
                }));
    }

    /**
     * 设备信息修改
     *
     * @param devid        设备GUID
     * @param deviceConfig 修改后的设备配置
     */
    public void editDevice(final String devid, final UDevDevConfig deviceConfig,
                           ResponseListener listener) {
        final String taskKey = "editDevice";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // The config object is captured by reference and read only when onWork
                        // runs on the worker thread.
                        int res = ClientSDK.JAC_UDev_ModifyDev(devid, deviceConfig);
                        return res;
                    }
                }));
    }

    /**
     * 设备固件包获取
     *
     * @param param 固件包获取信息{@link ExtsDevInfo}
     */
    public void getDevUpdateInfo(final ExtsDevInfo param, ResponseListener listener) {
        final String taskKey = "getDevUpdateInfo";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {
            // 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<ExtsDevUpdateInfo>(
                taskKey, listener, new OnRequestListener<ExtsDevUpdateInfo>() {

            @Override
            public ExtsDevUpdateInfo onWork() {
                // The ExtsDevInfo passed by the caller goes to the SDK unchanged. The listener
                // receives the ExtsDevUpdateInfo it returns.
                return ClientSDK.JAC_EXTS_GetDevUpdateInfo(param);
            }
        }));
    }

    /**
     * 获取设备通道列表
     *
     * @param guid
     */
    public void getChannelList(final String guid, ResponseListener listener) {
        // Keyed per device, so channel lists for several devices can load at once. A repeat
        // request for the same GUID is dropped.
        final String taskKey = TextUtils.concat("getChannelList", "-", guid)
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {
            return;
        }

        RequestHandler.execute(new RequestBuilder<UDevDevChannel[]>(taskKey,
                listener, new OnRequestListener<UDevDevChannel[]>() {

            @Override
            public UDevDevChannel[] onWork() {
                UDevDevChannel[] result = ClientSDK.JAC_UDev_GetChns(guid);
                // Logs only the number of channels, or "null", so the log shows whether the SDK
                // returned nothing or an empty list.
                MyLog.e(TAG, "JAC_UDev_GetChns-result="+(result == null ? "null" : String.valueOf(result.length)));
                return result;
            }
        }));
    }

    /**
     * 获取设备通道列表(同步返回)
     *
     * @param devid
     */
    public String getChannelListSyn(final String devid) {
        // Synchronous counterpart of getChannelList. It blocks the calling thread for the SDK
        // request and skips the duplicate-task check.
        UDevDevChannel[] res = ClientSDK.JAC_UDev_GetChns(devid);
        MyLog.e(TAG, "JAC_UDev_GetChns-res="+(res == null ? "null" : String.valueOf(res.length)));

        if (res != null) {
            // An empty array serialises to "[]", while a null result gives a null return. Callers
            // can tell "no channels" from "no data".
            String jsonChannels = JSON.toJSONString(res);
            return jsonChannels;
        }

        return null;
    }

    /**
     * 添加设备通道
     *
     * @param guid 设备GUID
     * @param chname
     *            对应通道的名称，新添加的通道将直接使用此值作为通道名称
     * @param chno 相对通道号
     */
    public void addChannel(final String guid, final String chname, final int chno,
                           ResponseListener listener) {
        // The key includes both GUID and channel number. For example, guid "A1" and chno 3 give
        // "addChannel-A1-3", so different channels of one device can be added concurrently.
        String taskKey = TextUtils.concat("addChannel", "-", guid, "-", String.valueOf(chno))
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int iRet = ClientSDK.JAC_UDev_AddChn(guid, chname, chno);
                        return iRet;
                    }
                }));
    }

    /**
     * 添加设备通道信息
     *
     * @param guid 设备GUID
     * @param chninfo
     *            UDevDevChannel结构体列表数据，要添加的相对通道号和通道名
     */
    public void addChannels(final String guid, final UDevDevChannel[] chninfo, ResponseListener listener) {
        // The batch key holds only the GUID. A second batch for the same device is dropped while
        // the first runs, whatever channels it contains.
        String taskKey = TextUtils.concat("addChannels", "-", guid).toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int iRet = ClientSDK.JAC_UDev_AddChns(guid, chninfo);
                        return iRet;
                    }
                }));
    }

    /**
     * 删除设备通道
     *
     * @param guid 设备GUID
     * @param chnno 需要删除的相对通道号
     */
    public void delChannel(final String guid, final int chnno, ResponseListener listener) {
        // Same per-device, per-channel key as addChannel, with "delChannel" as the prefix.
        String taskKey = TextUtils.concat("delChannel", "-", guid, "-", String.valueOf(chnno))
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int iRet = ClientSDK.JAC_UDev_DelChn(guid, chnno);
                        return iRet;
                    }
                }));
    }

    /**
     * 批量删除设备通道
     *
     * @param guid 设备GUID
     * @param chns 需要删除的相对通道号
     *
     */
    public void delChannels(final String guid, final int[] chns, ResponseListener listener) {
        // Keyed by device only, as in addChannels. All channel numbers in chns go in one SDK call,
        // and the listener receives a single code.
        String taskKey = TextUtils.concat("delChannels", "-", guid).toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int iRet = ClientSDK.JAC_UDev_DelChns(guid, chns);
                        return iRet;
                    }
                }));
    }

    /**
     * 设备通道名修改
     *
     * @param guid 设备GUID
     * @param chnno  要修改的相对通道号
     * @param chnname 通道名
     *
     */
    public void modChannelName(final String guid, final int chnno, final String chnname, ResponseListener listener) {
        // Keyed by device and channel, so renaming different channels can overlap while a repeat
        // rename of one channel is dropped.
        String taskKey = TextUtils.concat("modChannelName", "-", guid, "-", String.valueOf(chnno))
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int iRet = ClientSDK.JAC_UDev_ModifyChn(guid, chnno, chnname);
                        return iRet;
                    }
                }));
    }

    /**
     * 获取软件更新信息
     *
     * @param curVer 当前版本
     */
    public void getAppVersionInfo(final int curVer, ResponseListener listener) {
        // The key does not match the method name. Any code that looks up or cancels this task must
        // use "getUpdateInfo".
        final String taskKey = "getUpdateInfo";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        // Unlike getAdList, the request struct is filled on the calling thread. Language and
        // product are fixed at call time, not when the task runs.
        final ExtsAppCurrentVer extsAppCurrentVer = new ExtsAppCurrentVer();
        extsAppCurrentVer.product = mProduct;
        extsAppCurrentVer.language = mCurrentLan;
        extsAppCurrentVer.currentVersion = curVer;
        extsAppCurrentVer.clientType = mPlatfrom;

        RequestHandler.execute(new RequestBuilder<ExtsAppVersionInfo>(taskKey, listener,
                new OnRequestListener<ExtsAppVersionInfo>() {

                    @Override
                    public ExtsAppVersionInfo onWork() {
                        return ClientSDK.JAC_EXTS_GetAppUpdateInfo(extsAppCurrentVer);
                    }
                }));
    }

    /**
     * 获取广告列表
     *
     * @param useCache 使用缓存
     */
    public void getAdList(boolean useCache, ResponseListener listener) {
        // The key includes the language at call time. For example, language 0 gives "getAdList-0",
        // so requests for two languages are not treated as duplicates. onWork reads mCurrentLan
        // again when it runs.
        final String taskKey = TextUtils.concat("getAdList", "-", String.valueOf(mCurrentLan))
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestBuilder<ExtsAdList> build = new RequestBuilder<ExtsAdList>(taskKey, listener,
                new OnRequestListener<ExtsAdList>() {
                    @Override
                    public ExtsAdList onWork() {
                        // The version is always sent as 0, so the request never states which ad
                        // version the client already holds.
                        final ExtsAdCurrentVer adVer = new ExtsAdCurrentVer();
                        adVer.language = mCurrentLan;
                        adVer.product = mProduct;
                        adVer.clientType = mPlatfrom;
                        adVer.currentVersion = 0;

                        // A custom city set through AdUtils takes priority. The stored country
                        // string is consulted only when the custom city is empty or null.
                        String city = AdUtils.getCustomAdCity();
                        if (TextUtils.isEmpty(city)) {
                            // 未设置自定义城市时，取"国家-...-城市"格式中的最后一段
                            String country = MySharedPreference
                                    .getString("SINA_COUNTRY");

                            // Without a hyphen the value is not treated as a region path, and the
                            // region is sent as an empty string.
                            if (!TextUtils.isEmpty(country) && country.contains("-")) {
                                // String.split drops trailing empty parts. For example, "A-B-C"
                                // gives "C", while "A-B-" gives ["A","B"] and so "B".
                                String[] split = country.split("-");
                                city = split[split.length - 1];
                            } else {
                                city = "";
                            }
                        }

                        adVer.region = city;
                        // Both the region and this field are set on every request, whether the
                        // city came from the custom setting or the stored country.
                        adVer.supportField = 1;

                        MyLog.e(TAG, "JAC_EXTS_GetAdList-E，city="+city);
                        ExtsAdList result = ClientSDK.JAC_EXTS_GetAdList(adVer);
                        MyLog.e(TAG, "JAC_EXTS_GetAdList-X,result="+result);

                        return result;
                    }
                });

        // Ads always use cache type 2 when caching is on. No type is set when it is off.
        build.setUseCache(useCache);
        if(useCache)
            build.setUseCacheType(2);

        RequestHandler.execute(build);
    }

    /**
     * 获取开机广告
     *
     * @param currentVersion 当前版本
     */
    public void getSplashAd(int currentVersion, ResponseListener listener) {
        final String taskKey = "getSplashAd";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<ExtsPortalInfo>(taskKey, listener,
                new OnRequestListener<ExtsPortalInfo>() {
                    @Override
                    public ExtsPortalInfo onWork() {
                        ExtsPortalCurrentVer extsPortalCurrentVer = new ExtsPortalCurrentVer();

                        extsPortalCurrentVer.product = mProduct;
                        extsPortalCurrentVer.currentVersion = currentVersion;
                        extsPortalCurrentVer.clientType = mPlatfrom;
                        extsPortalCurrentVer.language = mCurrentLan;
                        extsPortalCurrentVer.picSize = 0;

                        // Picture size is always sent as 0, and the caller's currentVersion is
                        // captured when onWork runs. The listener receives the SDK's
                        // ExtsPortalInfo as is.
                        ExtsPortalInfo adResult = ClientSDK.JAC_EXTS_GetPortalAd(extsPortalCurrentVer);

                        return adResult;
                    }
                }));
    }

    /**
     * 发送意见反馈信息
     *
     * @param feedbackMsg 意见反馈信息
     * @param feedbackTime 填写意见反馈的日期时间
     * @param contact 联系人或者邮箱
     * @param user 用户
     */
    public void sendFeedBackMsg(final String feedbackMsg, final String feedbackTime,
                                final String contact, final String user, ResponseListener listener) {
        final String taskKey = "sendFeedBackMsg";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {

                        // Phone brand, model, OS release and network type are gathered on the
                        // worker thread when the task runs, not when the user submits the form.
                        String phoneInfo = Build.BRAND + ", "
                                + Build.MODEL;
                        String phoneVersionName = Build.VERSION.RELEASE;

                        String phoneClientType = "android";
                        int netWorkType = NetWorkUtil.getCurrentNetworkType();
                        // The same stored country string that getAdList uses for the ad region is
                        // sent here as the region field of the feedback.
                        String states = MySharedPreference.getString("SINA_COUNTRY");

                        // The app version comes from CommonUtil and the product from mProduct, so
                        // callers only supply the message, time, contact and user.
                        int result = ClientSDK.JAC_EXTS_AddFeedbackMsg(mProduct, CommonUtil.getVersionName(), feedbackMsg, feedbackTime, contact, user,
                                phoneClientType, phoneVersionName, phoneInfo,
                                netWorkType, states);
                        return result;
                    }
                }));
    }

    /**
     * url匹配
     * @param param
     * @param listener
     */
    public void getServerParams(final String param, ResponseListener listener) {
        final String taskKey = "getServerParams";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        // param is forwarded as the link name list without parsing. Its format is whatever the SDK
        // expects.
        RequestBuilder<ExtsGetWebLinkResult[]> build = new RequestBuilder<ExtsGetWebLinkResult[]>(taskKey, listener,
                new OnRequestListener<ExtsGetWebLinkResult[]>() {

                    @Override
                    public ExtsGetWebLinkResult[] onWork() {
                        ExtsGetWebLinkParam extsGetWebLinkParam = new ExtsGetWebLinkParam();

                        extsGetWebLinkParam.language = mCurrentLan;
                        extsGetWebLinkParam.product = mProduct;
                        extsGetWebLinkParam.linkNameList = param;

                        ExtsGetWebLinkResult[] webLinkResult = ClientSDK.JAC_EXTS_GetWebLinks(extsGetWebLinkParam);

                        return webLinkResult;
                    }
                });

        // This request always uses the cache, with type 0, and callers cannot turn that off,
        // unlike the device list and ad list.
        build.setUseCache(true);
        build.setUseCacheType(0);

        RequestHandler.execute(build);
    }

    /**
     * 报警开关设置
     * @param switchState
     * @param listener
     */
    public void setAlarmSwitch(final int switchState, ResponseListener listener) {
        final String taskKey = "setAlarmSwitch";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // switchState is forwarded unchanged. The fixed key means a second toggle
                        // made while the first is pending is dropped, not queued.
                        int result = ClientSDK.JAC_UDev_SetAlarmFlag(switchState);//0 >> 失败
                        return result;
                    }
                }));
    }

    /**
     * 获取报警开关
     * @param listener
     */
    public void getAlarmSwitch(ResponseListener listener) {
        final String taskKey = "getAlarmSwitch";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int result = ClientSDK.JAC_UDev_GetAlarmFlag();//报警开关：-1 >> 请求错误，-2>>帐号错误，0>>关闭，1>>打开
                        return result;
                    }
                }));
    }

    /**
     * 获取报警列表
     * @param guid
     * @param begin
     * @param end
     * @param listener
     */
    public void getAlarmList(final String guid, final int begin, final int end, ResponseListener listener) {
        final String taskKey = "getAlarmList";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<PushAlarmInfo[]>(taskKey, listener,
                new OnRequestListener<PushAlarmInfo[]>() {

                    @Override
                    public PushAlarmInfo[] onWork() {
                        // begin and end are forwarded unchanged to select the range. The key holds
                        // no GUID, so a list request for another device is dropped while one is
                        // running.
                        PushAlarmInfo[] result = ClientSDK.JAC_PUSH_GetAlarmList(guid, begin, end);
                        return result;
                    }
                }));
    }

    /**
     * 删除报警
     * @param guid
     * @param aguid
     * @param listener
     */
    public void delAlarm(final String guid, final String[] aguid, ResponseListener listener) {
        final String taskKey = "delAlarm";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // All alarm IDs in aguid are deleted in one SDK call for the given device,
                        // and the listener receives one code.
                        int result = ClientSDK.JAC_PUSH_DelAlarm(guid, aguid);
                        return result;
                    }
                }));
    }

    /**
     * 清空报警列表
     * @param guid
     * @param listener
     */
    public void clearAlarmList(final String guid, ResponseListener listener) {
        final String taskKey = "clearAlarmList";

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        int result = ClientSDK.JAC_PUSH_ClearAlarm(guid);
                        return result;
                    }
                }));
    }

    /**
     * 刷新报警状态
     * @param guid
     * @param aguids
     * @param listener
     */
    public void updateAlarmState(final String guid, final String[] aguids, ResponseListener listener) {
        // aguids must contain at least one element. Its first entry goes into the key before any
        // check, so an empty array throws ArrayIndexOutOfBoundsException here. Batches that start
        // with the same alarm ID for the same device count as duplicates.
        final String taskKey = TextUtils.concat("updateAlarmState", "-", guid, "-", aguids[0])
                .toString();

        if (RequestHandler.checkRequestTaskIsExecuting(taskKey)) {// 任务正在进行中
            return;
        }

        RequestHandler.execute(new RequestBuilder<Integer>(taskKey, listener,
                new OnRequestListener<Integer>() {

                    @Override
                    public Integer onWork() {
                        // Every ID in aguids is marked in this call, even though only the first
                        // one appears in the task key.
                        int result = ClientSDK.JAC_PUSH_MarkAlarmRead(guid, aguids);
                        return result;
                    }
                }));
    }

    // c++回调接口，请勿删除
    @Override
    public void WriteCache(String jsonString) {
        MyLog.v(TAG,"//------------------------------------");
        MyLog.v(TAG,"account data updated");
        MyLog.v(TAG,"//------------------------------------");
        // Persists the SDK's account JSON under the key that setDefaultValue reads. The in-memory
        // mAccountCache is not updated, so the new value only reaches initSdk after the singleton
        // is created again, for example on the next process start.
        MySharedPreference.putString("account_cache", jsonString);
    }

    // 返回SDK初始化状态
    public boolean isInitSdk() {
        // Reflects only the last initSdk result. It is false before initSdk is first called.
        return isInitSdk;
    }

    /**
     * Holder class for lazy creation. The JVM initialises it, and so builds the JacJni instance,
     * the first time getInstance reads INSTANCE.
     */
    private static class SingletonLoader {
        private static final JacJni INSTANCE = new JacJni();
    }
}
