// Stand-in for the native account SDK: an in-process account server whose accounts come from the settings file (README).
package com.dratelor.acct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Each JAC_* call answers from the server's state and sets the calling thread's last error
 * (0 = done; the codes are those com.dratelor.request.Error names). Accounts, their devices,
 * channels and alarm records are read from the file named by the system property
 * "acct.settings" (default src/main/acct-server.json) and then live in memory. A security code
 * "sent" by SMS or mail is appended to the file named by "acct.codes" (default
 * target/acct-codes.txt) as "target code".
 */
public class ClientSDK {

    static final int OK = 0, ERR_REQUEST = -1, ERR_NOT_LOGGED_IN = -2, ERR_NOT_INIT = -3, ERR_PWD = -4,
            ERR_NO_ACCOUNT = -5, ERR_ACCOUNT_EXISTS = -6, ERR_CODE = -7, ERR_NO_DEVICE = -8,
            ERR_DEVICE_EXISTS = -9, ERR_NO_CHANNEL = -10, ERR_CHANNEL_EXISTS = -11, ERR_PARAM = -12;

    /** One account of the server; the settings file lists them under "accounts". */
    public static class Account {
        public String aid, pwd, nickname, phone, mail;
        public int alarmFlag = 1;
        public List<Dev> devices = new ArrayList<>();

        boolean names(String id) {
            return id != null && !id.isEmpty() && (id.equals(aid) || id.equals(phone) || id.equals(mail));
        }
    }

    /** One device of an account; "channels" is the channel count a settings file gives. */
    public static class Dev {
        public String guid, user, pwd, nick;
        public int channels = 1;
        /** 3 camera (IPC), 5 recorder (NVR) */
        public int type = 3;
        public boolean online = true;
        public List<PushAlarmInfo> alarms = new ArrayList<>();
        final List<UDevDevChannel> chns = new ArrayList<>();

        Dev fill() {
            for (int n = 1; n <= channels; n++) {
                chns.add(channel(n, nick + "_" + n));
            }
            for (PushAlarmInfo alarm : alarms) {
                alarm.guid = UUID.randomUUID().toString();
                alarm.devGuid = guid;
                alarm.devName = nick;
            }
            return this;
        }

        UDevDevChannel chn(int chno) {
            for (UDevDevChannel c : chns) {
                if (c.nChNo == chno) {
                    return c;
                }
            }
            return null;
        }
    }

    private static class SecCode {
        String code;
        long expiry;
    }

    private static final ThreadLocal<Integer> LAST_ERROR = ThreadLocal.withInitial(() -> OK);
    private static final Map<String, SecCode> CODES = new HashMap<>();
    private static final List<String> FEEDBACK = new ArrayList<>();
    private static List<Account> accounts;
    private static EventHandler handler;
    private static Account session;
    private static String logPath;
    private static Consumer<String> alarmListener;

    private static List<Account> server() {
        if (accounts == null) {
            String path = System.getProperty("acct.settings", "src/main/acct-server.json");
            try {
                String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
                accounts = JSON.parseObject(text).getJSONArray("accounts").toJavaList(Account.class);
            } catch (IOException e) {
                System.err.println("account server: no settings file " + path);
                accounts = new ArrayList<>();
            }
            for (Account a : accounts) {
                for (Dev d : a.devices) {
                    d.fill();
                }
            }
        }
        return accounts;
    }

    private static int err(int code) {
        LAST_ERROR.set(code);
        if (logPath != null) {
            String call = "";
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (e.getMethodName().startsWith("JAC_")) {
                    call = e.getMethodName();
                }
            }
            append(new File(logPath, "account.log"), new Date() + " " + call + " " + code);
        }
        return code;
    }

    private static boolean append(File file, String line) {
        file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file, true)) {
            w.write(line + "\n");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean notInit() {
        if (handler == null) {
            err(ERR_NOT_INIT);
        }
        return handler == null;
    }

    /** The value with the last error 0, or null with the last error set when the SDK is not started. */
    private static <T> T answer(T value) {
        if (notInit()) {
            return null;
        }
        err(OK);
        return value;
    }

    /** The signed-in account, or null with the last error set. */
    private static Account user() {
        if (notInit()) {
            return null;
        }
        if (session == null) {
            err(ERR_NOT_LOGGED_IN);
        }
        return session;
    }

    /** The signed-in account's device, or null with the last error set. */
    private static Dev dev(String guid) {
        Account a = user();
        if (a == null) {
            return null;
        }
        for (Dev d : a.devices) {
            if (d.guid.equals(guid)) {
                return d;
            }
        }
        err(ERR_NO_DEVICE);
        return null;
    }

    private static Account find(String id) {
        for (Account a : server()) {
            if (a.names(id)) {
                return a;
            }
        }
        return null;
    }

    private static void writeCache() {
        JSONObject cache = new JSONObject();
        if (session != null) {
            cache.put("aid", session.aid);
        }
        handler.WriteCache(cache.toJSONString());
    }

    /** True once when code is the unexpired code last sent to target. */
    private static boolean checkCode(String target, String code) {
        SecCode sent = CODES.get(target);
        if (sent == null || !sent.code.equals(code) || System.currentTimeMillis() > sent.expiry) {
            return false;
        }
        CODES.remove(target);
        return true;
    }

    private static UDevDevChannel channel(int chno, String name) {
        UDevDevChannel c = new UDevDevChannel();
        c.nChNo = chno;
        c.szChName = name;
        return c;
    }

    private static UDevDevProperty property(Dev d) {
        UDevDevProperty p = new UDevDevProperty();
        p.szGuid = d.guid;
        p.szUser = d.user;
        p.szPwd = d.pwd;
        p.szDnick = d.nick;
        p.nChSum = d.chns.size();
        p.nDevType = d.type;
        return p;
    }

    // ---- SDK ----

    public static synchronized int JAC_InitSDK(String serverUrl, String accountCache, int timeout, EventHandler eventHandler) {
        handler = eventHandler;
        server();
        JSONObject cache = accountCache == null || accountCache.isEmpty() ? null : JSON.parseObject(accountCache);
        session = cache == null ? null : find(cache.getString("aid"));
        return err(OK);
    }

    public static String JAC_GetVersion() {
        return "1.0-stand-in";
    }

    public static synchronized void JAC_ReleaseSDK() {
        handler = null;
        session = null;
    }

    public static synchronized void JAC_EnableLog(int enable, String path) {
        logPath = enable == 1 ? path : null;
    }

    public static int JAC_GetLastError() {
        return LAST_ERROR.get();
    }

    // ---- account ----

    public static synchronized int JAC_USER_IsLoggedIn() {
        return user() == null ? JAC_GetLastError() : err(OK);
    }

    public static synchronized int JAC_USER_Login(String aid, String pwd, int language, String product, int platform,
                                                  String cguid, int pushSys, boolean force) {
        if (notInit()) {
            return JAC_GetLastError();
        }
        Account a = find(aid);
        if (a == null) {
            return err(ERR_NO_ACCOUNT);
        }
        if (!a.pwd.equals(pwd)) {
            return err(ERR_PWD);
        }
        session = a;
        writeCache();
        return err(OK);
    }

    public static synchronized int JAC_USER_Logout() {
        if (user() == null) {
            return JAC_GetLastError();
        }
        session = null;
        writeCache();
        return err(OK);
    }

    public static synchronized void JAC_USER_RapidLogout() {
        if (!notInit()) {
            session = null;
            writeCache();
        }
    }

    public static synchronized boolean JAC_USER_Exist(String aid) {
        return answer(find(aid)) != null;
    }

    /** usage 1: register (target must be free), 2 and 3: reset password (target must exist); route 1 SMS, 2 mail. */
    public static synchronized int JAC_USER_SendSecCode(String aid, String target, int usage, int route, int language,
                                                        int ttl, String product) {
        if (notInit()) {
            return JAC_GetLastError();
        }
        if (target == null || target.isEmpty()) {
            return err(ERR_PARAM);
        }
        if (usage == 1 && find(target) != null) {
            return err(ERR_ACCOUNT_EXISTS);
        }
        if ((usage == 2 || usage == 3) && find(target) == null) {
            return err(ERR_NO_ACCOUNT);
        }
        SecCode sent = new SecCode();
        sent.code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        sent.expiry = System.currentTimeMillis() + ttl * 1000L;
        if (!append(new File(System.getProperty("acct.codes", "target/acct-codes.txt")), target + " " + sent.code)) {
            return err(ERR_REQUEST);
        }
        CODES.put(target, sent);
        return err(OK);
    }

    public static synchronized int JAC_USER_Register(String mail, String phone, String pwd, String code, String product,
                                                     int platform, String creason) {
        if (notInit()) {
            return JAC_GetLastError();
        }
        String aid = phone == null || phone.isEmpty() ? mail : phone;
        if (aid == null || aid.isEmpty() || pwd == null || pwd.isEmpty()) {
            return err(ERR_PARAM);
        }
        if (find(phone) != null || find(mail) != null) {
            return err(ERR_ACCOUNT_EXISTS);
        }
        if (!checkCode(aid, code)) {
            return err(ERR_CODE);
        }
        Account a = new Account();
        a.aid = aid;
        a.pwd = pwd;
        a.nickname = aid;
        a.phone = phone;
        a.mail = mail;
        accounts.add(a);
        return err(OK);
    }

    public static synchronized int JAC_USER_Delete(String account, String code) {
        Account a = user();
        if (a == null) {
            return JAC_GetLastError();
        }
        if (!a.names(account)) {
            return err(ERR_NO_ACCOUNT);
        }
        if (!checkCode(account, code)) {
            return err(ERR_CODE);
        }
        accounts.remove(a);
        session = null;
        writeCache();
        return err(OK);
    }

    public static synchronized int JAC_USER_ModifyPwd(String oldPwd, String newPwd) {
        Account a = user();
        if (a == null) {
            return JAC_GetLastError();
        }
        if (!a.pwd.equals(oldPwd)) {
            return err(ERR_PWD);
        }
        a.pwd = newPwd;
        return err(OK);
    }

    public static synchronized int JAC_USER_ResetPwd(String account, String newPwd, String code, boolean byCode) {
        if (notInit()) {
            return JAC_GetLastError();
        }
        Account a = find(account);
        if (a == null) {
            return err(ERR_NO_ACCOUNT);
        }
        if (!checkCode(account, code)) {
            return err(ERR_CODE);
        }
        a.pwd = newPwd;
        return err(OK);
    }

    private static int bind(boolean phone, String value, String code) {
        Account a = user();
        if (a == null) {
            return JAC_GetLastError();
        }
        Account owner = find(value);
        if (owner != null && owner != a) {
            return err(ERR_ACCOUNT_EXISTS);
        }
        if (!checkCode(value, code)) {
            return err(ERR_CODE);
        }
        if (phone) {
            a.phone = value;
        } else {
            a.mail = value;
        }
        return err(OK);
    }

    public static synchronized int JAC_USER_BindMail(String mail, String code) {
        return bind(false, mail, code);
    }

    public static synchronized int JAC_USER_BindPhone(String phone, String code) {
        return bind(true, phone, code);
    }

    public static synchronized int JAC_USER_UpdateMail(String mail, String code) {
        return bind(false, mail, code);
    }

    public static synchronized int JAC_USER_UpdatePhone(String phone, String code) {
        return bind(true, phone, code);
    }

    public static synchronized int JAC_USER_VerifyPwd(String pwd) {
        Account a = user();
        if (a == null) {
            return JAC_GetLastError();
        }
        return err(a.pwd.equals(pwd) ? OK : ERR_PWD);
    }

    /** All fields, whatever the flags. */
    public static synchronized AcctProperty JAC_USER_GetProperty(int flags) {
        Account a = user();
        if (a == null) {
            return null;
        }
        AcctProperty p = new AcctProperty();
        p.szAid = a.aid;
        p.szNickname = a.nickname;
        p.szPhone = a.phone;
        p.szMail = a.mail;
        p.szUserId = String.valueOf(accounts.indexOf(a) + 1);
        err(OK);
        return p;
    }

    public static synchronized int JAC_USER_SetProperty(String nickname) {
        Account a = user();
        if (a == null) {
            return JAC_GetLastError();
        }
        a.nickname = nickname;
        return err(OK);
    }

    // ---- devices and channels ----

    /** All fields, whatever the mask. */
    public static synchronized UDevDevProperty[] JAC_UDev_GetDevList(int mask) {
        Account a = user();
        if (a == null) {
            return null;
        }
        UDevDevProperty[] list = new UDevDevProperty[a.devices.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = property(a.devices.get(i));
        }
        err(OK);
        return list;
    }

    public static synchronized UDevDevProperty JAC_UDev_GetDev(String guid, int mask) {
        Dev d = dev(guid);
        if (d == null) {
            return null;
        }
        err(OK);
        return property(d);
    }

    public static synchronized ExtsDevOnlineInfo[] JAC_EXTS_GetDevOnlineInfo(String[] guids) {
        if (notInit()) {
            return null;
        }
        ExtsDevOnlineInfo[] list = new ExtsDevOnlineInfo[guids.length];
        for (int i = 0; i < guids.length; i++) {
            list[i] = new ExtsDevOnlineInfo();
            list[i].szGuid = guids[i];
            for (Account a : accounts) {
                for (Dev d : a.devices) {
                    if (d.guid.equals(guids[i]) && d.online) {
                        list[i].nOnline = 1;
                    }
                }
            }
        }
        err(OK);
        return list;
    }

    public static synchronized int JAC_UDev_AddDev(String guid, String user, String pwd, int chSum, String nick) {
        Account a = user();
        if (a == null) {
            return JAC_GetLastError();
        }
        if (guid == null || guid.isEmpty() || chSum < 1) {
            return err(ERR_PARAM);
        }
        for (Dev d : a.devices) {
            if (d.guid.equals(guid)) {
                return err(ERR_DEVICE_EXISTS);
            }
        }
        Dev d = new Dev();
        d.guid = guid;
        d.user = user;
        d.pwd = pwd;
        d.nick = nick;
        d.channels = chSum;
        a.devices.add(d.fill());
        return err(OK);
    }

    public static synchronized UDevAddDevResult[] JAC_UDev_AddDevs(UDevAddDev[] devs) {
        if (user() == null) {
            return null;
        }
        UDevAddDevResult[] results = new UDevAddDevResult[devs.length];
        for (int i = 0; i < devs.length; i++) {
            results[i] = new UDevAddDevResult();
            results[i].szGuid = devs[i].szGuid;
            results[i].nResult = JAC_UDev_AddDev(devs[i].szGuid, devs[i].szUser, devs[i].szPwd, devs[i].nChSum,
                    devs[i].szDnick);
        }
        err(OK);
        return results;
    }

    public static synchronized int JAC_UDev_DelDev(String guid) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        session.devices.remove(d);
        return err(OK);
    }

    public static synchronized int JAC_UDev_DelDevs(String[] guids) {
        int result = OK;
        for (String guid : guids) {
            if (JAC_UDev_DelDev(guid) != OK) {
                result = JAC_GetLastError();
            }
        }
        return err(result);
    }

    public static synchronized int JAC_UDev_ModifyDev(String guid, UDevDevConfig config) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        d.user = config.szUser == null ? d.user : config.szUser;
        d.pwd = config.szPwd == null ? d.pwd : config.szPwd;
        d.nick = config.szDnick == null ? d.nick : config.szDnick;
        return err(OK);
    }

    public static synchronized UDevDevChannel[] JAC_UDev_GetChns(String guid) {
        Dev d = dev(guid);
        if (d == null) {
            return null;
        }
        err(OK);
        return d.chns.toArray(new UDevDevChannel[0]);
    }

    public static synchronized int JAC_UDev_AddChn(String guid, String name, int chno) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        if (d.chn(chno) != null) {
            return err(ERR_CHANNEL_EXISTS);
        }
        d.chns.add(channel(chno, name));
        return err(OK);
    }

    public static synchronized int JAC_UDev_AddChns(String guid, UDevDevChannel[] chns) {
        int result = OK;
        for (UDevDevChannel c : chns) {
            if (JAC_UDev_AddChn(guid, c.szChName, c.nChNo) != OK) {
                result = JAC_GetLastError();
            }
        }
        return err(result);
    }

    public static synchronized int JAC_UDev_DelChn(String guid, int chno) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        return err(d.chns.remove(d.chn(chno)) ? OK : ERR_NO_CHANNEL);
    }

    public static synchronized int JAC_UDev_DelChns(String guid, int[] chnos) {
        int result = OK;
        for (int chno : chnos) {
            if (JAC_UDev_DelChn(guid, chno) != OK) {
                result = JAC_GetLastError();
            }
        }
        return err(result);
    }

    public static synchronized int JAC_UDev_ModifyChn(String guid, int chno, String name) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        UDevDevChannel c = d.chn(chno);
        if (c == null) {
            return err(ERR_NO_CHANNEL);
        }
        c.szChName = name;
        return err(OK);
    }

    // ---- extras: this server holds no firmware, app updates, ads or web links ----

    public static synchronized ExtsDevUpdateInfo JAC_EXTS_GetDevUpdateInfo(ExtsDevInfo info) {
        return answer(new ExtsDevUpdateInfo());
    }

    public static synchronized ExtsAppVersionInfo JAC_EXTS_GetAppUpdateInfo(ExtsAppCurrentVer current) {
        return answer(new ExtsAppVersionInfo());
    }

    public static synchronized ExtsAdList JAC_EXTS_GetAdList(ExtsAdCurrentVer current) {
        return answer(new ExtsAdList());
    }

    public static synchronized ExtsPortalInfo JAC_EXTS_GetPortalAd(ExtsPortalCurrentVer current) {
        return answer(new ExtsPortalInfo());
    }

    public static synchronized ExtsGetWebLinkResult[] JAC_EXTS_GetWebLinks(ExtsGetWebLinkParam param) {
        return answer(new ExtsGetWebLinkResult[0]);
    }

    public static synchronized int JAC_EXTS_AddFeedbackMsg(String product, String appVersion, String msg, String time,
                                                           String contact, String user, String clientType,
                                                           String osVersion, String phone, int netType,
                                                           String country) {
        if (notInit()) {
            return JAC_GetLastError();
        }
        FEEDBACK.add(String.join("|", product, appVersion, msg, time, contact, user, clientType, osVersion, phone,
                String.valueOf(netType), country));
        return err(OK);
    }

    // ---- alarms ----

    /** 1 = done, 0 = failed. */
    public static synchronized int JAC_UDev_SetAlarmFlag(int flag) {
        Account a = user();
        if (a == null) {
            return 0;
        }
        a.alarmFlag = flag;
        err(OK);
        return 1;
    }

    /** -1 request error, -2 account error, else the flag (0 off, 1 on). */
    public static synchronized int JAC_UDev_GetAlarmFlag() {
        Account a = user();
        if (a == null) {
            return handler == null ? -1 : -2;
        }
        err(OK);
        return a.alarmFlag;
    }

    /** The device's alarms, newest first, from index begin up to index end (excluded; -1 = all). */
    public static synchronized PushAlarmInfo[] JAC_PUSH_GetAlarmList(String guid, int begin, int end) {
        Dev d = dev(guid);
        if (d == null) {
            return null;
        }
        List<PushAlarmInfo> list = new ArrayList<>(d.alarms);
        Collections.reverse(list);
        int to = end < 0 ? list.size() : Math.min(end, list.size());
        err(OK);
        return list.subList(Math.min(begin, to), to).toArray(new PushAlarmInfo[0]);
    }

    public static synchronized int JAC_PUSH_DelAlarm(String guid, String[] aguids) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        List<String> ids = Arrays.asList(aguids);
        d.alarms.removeIf(alarm -> ids.contains(alarm.guid));
        return err(OK);
    }

    public static synchronized int JAC_PUSH_ClearAlarm(String guid) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        d.alarms.clear();
        return err(OK);
    }

    public static synchronized int JAC_PUSH_MarkAlarmRead(String guid, String[] aguids) {
        Dev d = dev(guid);
        if (d == null) {
            return JAC_GetLastError();
        }
        List<String> ids = Arrays.asList(aguids);
        for (PushAlarmInfo alarm : d.alarms) {
            if (ids.contains(alarm.guid)) {
                alarm.read = 1;
            }
        }
        return err(OK);
    }

    // ---- push hook (not an SDK call): a device reports an alarm ----

    /** Receives the push message of each alarm of the signed-in account's devices while its alarm flag is on. */
    public static synchronized void setAlarmListener(Consumer<String> listener) {
        alarmListener = listener;
    }

    /** Records an alarm of the device; returns its id, or null when no account holds the device. */
    public static synchronized String addAlarm(String devGuid, int channel, int type, String msg) {
        for (Account a : server()) {
            for (Dev d : a.devices) {
                if (!d.guid.equals(devGuid)) {
                    continue;
                }
                PushAlarmInfo alarm = new PushAlarmInfo();
                alarm.guid = UUID.randomUUID().toString();
                alarm.devGuid = devGuid;
                alarm.devName = d.nick;
                alarm.channel = channel;
                alarm.type = type;
                alarm.msg = msg;
                alarm.timeStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                d.alarms.add(alarm);
                if (a == session && a.alarmFlag == 1 && alarmListener != null) {
                    JSONObject parm = new JSONObject();
                    parm.put("aguid", alarm.guid);
                    parm.put("dguid", devGuid);
                    parm.put("dname", d.nick);
                    parm.put("dcn", channel);
                    parm.put("atype", type);
                    parm.put("atss", alarm.timeStr);
                    parm.put("amsg", msg);
                    JSONObject push = new JSONObject();
                    push.put("meth", "AlarmPush.PushAlarm");
                    push.put("parm", parm);
                    alarmListener.accept(push.toJSONString());
                }
                return alarm.guid;
            }
        }
        return null;
    }
}
