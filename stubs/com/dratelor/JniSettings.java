// Stand-in for the settings a camera keeps (part of the camera SDK stand-in Jni): answers remote-config requests.
package com.dratelor;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each camera's settings, as the 2.0 remote-config protocol reads and writes them. A get returns
 * what the last set of its pair stored on that camera, the camera's defaults before that; a request
 * whose digest (md5 of user + method + password) does not match the camera's account is refused;
 * account_modify_user gives the camera its new password.
 */
class JniSettings {

    /** set method, get method, the param key that holds the value ("" the whole param), the result key that wraps it. */
    private static final String[][] PAIRS = {
            {"chnosd_set_param", "chnosd_get_param", "", ""},
            {"dev_stime", "dev_gtime", "", ""},
            {"dev_ntp_set", "dev_ntp_get", "", ""},
            {"alarmin_set_param", "alarmin_get_param", "", ""},
            {"mdetect_set_param", "mdetect_get_param", "md", ""},
            {"ivp_rl_set_param", "ivp_rl_get_param", "", ""},
            {"ivp_hide_set_param", "ivp_hide_get_param", "", ""},
            {"alarm_sound_set", "alarm_sound_get", "", ""},
            {"ifconfig_eth_set", "ifconfig_get_inet", "", "eth"},
            {"record_set", "record_get", "", ""},
            {"timing_snap_set", "timing_snap_get", "", ""},
    };

    private static final String TASK = "{\"bAllTime\":true,\"bsos\":false,\"maxTime\":4,\"time\":[]}";
    private static final String LIGHT = "\"bAlarmSoundEnable\":false,\"WhiteLight\":{\"bEnable\":false}";
    private static final String FEATURES = "\"bAlarmSoundSupport\":true,\"bDualLightSupport\":true,"
            + "\"bAlarmLightSupport\":true,\"AlarmSoundSampleRate\":16000";

    /** A camera's settings when nothing was set: get method, result. */
    private static final String[][] DEFAULTS = {
            {"chnosd_get_param", "{\"channelid\":0,\"attr\":{\"bShowOSD\":true,\"bShowName\":true,\"channelName\":\"IPC\"}}"},
            {"dev_gtime", "{\"time\":\"2026-01-01 00:00:00\"}"},
            {"dev_ntp_get", "{\"bEnableNtp\":true}"},
            {"alarmin_get_param", "{\"channelid\":0,\"almgroup_id\":0,\"bEnable\":false}"},
            {"mdetect_get_param", "{\"bEnable\":true,\"bEnableRecord\":true,\"bOutClient\":true,\"bSnapshot\":true,"
                    + "\"bUseGrids\":false,\"sensitivity\":50,\"MaxRectW\":704,\"MaxRectH\":576," + LIGHT
                    + ",\"rects\":[{\"x\":0,\"y\":0,\"w\":704,\"h\":576}],\"task\":" + TASK + "}"},
            {"ivp_rl_get_param", "{\"channelid\":0,\"bEnable\":false,\"bEnableRecord\":true,\"bOutClient\":true,"
                    + "\"MaxRectW\":704,\"MaxRectH\":576," + LIGHT + ",\"stRegion\":[],\"task\":" + TASK + "}"},
            {"ivp_hide_get_param", "{\"channelid\":0,\"bEnable\":false,\"bEnableRecord\":true,\"bOutClient\":true,"
                    + LIGHT + ",\"task\":" + TASK + "}"},
            {"ivp_support_get", "{\"bRLSupport\":true,\"bHideSupport\":true}"},
            {"dev_get_hwinfo", "{" + FEATURES + ",\"bSupportTimePointPlay\":true}"},
            {"channels_features_get", "{\"all\":[{\"channelid\":0," + FEATURES + "}]}"},
            {"alarm_sound_get", "{\"channelid\":0,\"file_name\":\"default\",\"file_type\":\"aac\"}"},
            {"ifconfig_get_inet", "{\"eth\":{\"name\":\"eth0\",\"bDHCP\":true,\"bAutoAdapt\":true,\"bSmartOnline\":false,"
                    + "\"bEnableOnline\":false,\"bIPLock\":false,\"addr\":\"192.168.1.64\",\"mask\":\"255.255.255.0\","
                    + "\"gateway\":\"192.168.1.1\",\"dns\":\"192.168.1.1\"}}"},
            {"storage_get_info", "{\"disk\":[{\"diskNum\":0,\"devName\":\"mmcblk0\",\"status\":\"normal\","
                    + "\"sizeMB\":30436,\"usedMB\":1024}]}"},
            {"storage_format_get_progress", "{\"status\":\"normal\",\"finished\":true,\"percent\":100}"},
            {"record_get", "{\"record_params\":[{\"channelid\":0,\"normal_record\":true,\"disconnect_record\":false,"
                    + "\"time_record\":false,\"streamid\":0,\"packettimelen\":10}]}"},
            {"timing_snap_get", "{\"channelid\":0,\"bEnable\":false,\"interval\":60}"},
    };

    /** What was set, by get method, channel and camera ("method/channel/fullNo"). */
    private static final Map<String, JSONObject> store = new HashMap<>();

    /** The older protocol's settings, "key=value" (motion detection, alarm push, sound, mail, guard time). */
    private static final Map<String, String> textSettings = new LinkedHashMap<>();

    /** Forgets what was set: the camera is back at its defaults. */
    static synchronized void reset() {
        store.clear();
        textSettings.clear();
        textSettings.putAll(genMap("alarmTime0=00:00:00-23:59:59;bAlarmEnable=1;bAlarmSound=0;nMDOutEMail=0;acMailTo=;bThirdAlarm=0;"
                + "bMDEnable=1;nMDSensitivity=50;"));
    }

    static {
        reset();
    }

    /**
     * The older protocol: a get (op 0x03) answers every setting as "key=value;" pairs, a set
     * (op 0x02) stores the payload's pairs. The reply is {flag, msg}: flag 3 the alarm status,
     * 17 the motion status, 18 a sensitivity write; null when the camera sends none.
     */
    static synchronized String textData(int group, int op, String payload) {
        int flag;
        String msg = "";
        if (op == 0x02) {
            Map<String, String> set = genMap(payload);
            textSettings.putAll(set);
            if (!set.containsKey("nMDSensitivity")) {
                return null;
            }
            flag = 18;
            msg = "extend_type=2;";
        } else {
            flag = group == 6 ? 17 : 3;
            for (Map.Entry<String, String> e : textSettings.entrySet()) {
                msg += e.getKey() + "=" + e.getValue() + ";";
            }
        }
        try {
            return new JSONObject().put("flag", flag).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> genMap(String pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : (pairs == null ? "" : pairs).split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The reply of the camera {fullNo, user, pwd} (its jni.cameras entry) to the request. */
    static synchronized String answer(String request, String[] camera) {
        String user = camera[1], pwd = camera[2];
        try {
            JSONObject req = new JSONObject(request);
            String method = req.getString("method");
            JSONObject reply = new JSONObject().put("method", method);
            JSONObject u = req.optJSONObject("user");
            if (u != null && !(u.optString("name").equals(user)
                    && u.optString("digest").equals(md5(user + method + pwd)))) {
                return error(reply, -2, "Authentication failed");
            }
            JSONObject param = req.optJSONObject("param");
            if (param == null) {
                param = new JSONObject();
            }
            String key = "/" + param.optInt("channelid", 0) + "/" + camera[0].trim();
            if ("account_modify_user".equals(method)) {
                Jni.setPwd(camera[0].trim(), param.optString("passwd"));
                return reply.put("error", new JSONObject().put("errorcode", 0)).put("result", new JSONObject()).toString();
            }
            if ("storage_format".equals(method)) {
                JSONObject info = get("storage_get_info", key);
                info.getJSONArray("disk").getJSONObject(0).put("usedMB", 0);
                store.put("storage_get_info" + key, info);
                return reply.put("error", new JSONObject().put("errorcode", 0)).put("result", new JSONObject()).toString();
            }
            for (String[] pair : PAIRS) {
                if (pair[0].equals(method)) {
                    Object value = pair[2].isEmpty() ? param : param.get(pair[2]);
                    JSONObject result = pair[3].isEmpty() ? new JSONObject(value.toString())
                            : new JSONObject().put(pair[3], value);
                    store.put(pair[1] + key, result);
                    return reply.put("error", new JSONObject().put("errorcode", 0)).put("result", new JSONObject()).toString();
                }
            }
            JSONObject result = "dev_get_hwinfo".equals(method) ? hwinfo(key, camera[0].trim()) : get(method, key);
            if (result == null) {
                return error(reply, -32601, "Method not found");
            }
            return reply.put("error", new JSONObject().put("errorcode", 0)).put("result", result).toString();
        } catch (JSONException e) {
            return "{\"error\":{\"errorcode\":-32700,\"message\":\"Parse error\"}}";
        }
    }

    /**
     * The dev_get_hwinfo answer of camera fullNo: the defaults, with the keys that system property
     * jni.hwinfo gives this camera ("fullNo:key=value;key=value", cameras separated by commas) over them.
     */
    private static JSONObject hwinfo(String key, String fullNo) throws JSONException {
        JSONObject info = get("dev_get_hwinfo", key);
        for (String entry : System.getProperty("jni.hwinfo", "").split(",")) {
            String[] camera = entry.split(":", 2);
            for (Map.Entry<String, String> e : genMap(camera.length == 2 && camera[0].trim().equalsIgnoreCase(fullNo)
                    ? camera[1] : null).entrySet()) {
                info.put(e.getKey(), new JSONTokener(e.getValue()).nextValue());
            }
        }
        return info;
    }

    private static JSONObject get(String method, String key) throws JSONException {
        JSONObject stored = store.get(method + key);
        if (stored != null) {
            return new JSONObject(stored.toString());
        }
        for (String[] d : DEFAULTS) {
            if (d[0].equals(method)) {
                return new JSONObject(d[1]);
            }
        }
        return null;
    }

    private static String error(JSONObject reply, int code, String message) throws JSONException {
        return reply.put("error", new JSONObject().put("errorcode", code).put("message", message)).toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
