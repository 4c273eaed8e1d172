/*
 * Builds JSON request strings for a device control protocol, one static method per request, and
 * returns them serialized. Each method creates a top-level object holding a "method" name and a
 * "param" block. The account, PTZ and region builders also add placeholder "result" and "error"
 * fields. The remaining builders add a "user" block whose digest comes from getDigest over the
 * user name, the method name and the password. Two JSON libraries are mixed: fastjson in some
 * builders and org.json in others. The alarm-sound setters get their file contents from the two
 * encodeBase64File overloads. Most builders catch their JSON exceptions and return the empty
 * string, so callers should treat "" as failure.
 */
package com.dratelor.play2.tools;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.base.utils.MyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 设置相关JSON.
 *
 */
public class SetJsonUtil {
	/**
	 * Log tag passed to every MyLog.e call in this class, so all built requests and file reads
	 * appear under one tag.
	 */
	private static final String TAG = "SetJsonUtil";

	/*********** 帐号 ***********/
	/**
	 * 获取帐号列表
	 * 
	 * @return
	 */
	public static String accountGetUsers(){
		// Builds an account_get_users request whose "result" already holds one sample user with a
		// fixed name, level list and description. Only the serialized string reaches the caller.
		// If fastjson throws JSONException, the result is the initial "".
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "account_get_users");
			jb.put("level", "Administrator");
			// "{}" is a Java string, so the output contains "param":"{}" as a quoted string, not a
			// nested empty object. The same applies to every other put of the literal "{}" in this
			// class.
			jb.put("param", "{}");

			JSONObject user = new JSONObject();
			user.put("name", "username");
			user.put("level", "admin,operator,user,anonymous,extended");
			user.put("description", "This is Adiministrator");

			// users is a one-element array built from the single object above.
			JSONArray userObject = new JSONArray();
			userObject.add(user);

			JSONObject resultObject = new JSONObject();
			resultObject.put("users", userObject);

			jb.put("result", resultObject);
			jb.put("error", "{}");
			
			// The whole tree is serialized in one call. Until this line json is still "", and that
			// is what the method returns when an exception is caught before it.
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-account_get_users:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 添加用户
	 * 
	 * @param name
	 * @param passwd
	 * @return
	 */
	public static String accountAddUser(String name, String passwd){
		// Sends the caller's name and passwd, plus a fixed level list and description. Unlike the
		// other account builders, the error block is pre-filled with code -32602 and the message
		// "Invalid Params" instead of the "{}" string.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "account_add_user");
			jb.put("level", "Administrator");

			JSONObject param = new JSONObject();
			param.put("name", name);
			param.put("passwd", passwd);
			param.put("level", "admin,operator,user,anonymous,extended");
			param.put("description", "This is Adiministrator");
			jb.put("param", param);

			jb.put("result", "{}");

			JSONObject errorObject = new JSONObject();
			errorObject.put("errorcode", -32602);
			errorObject.put("message", "Invalid Params");
			jb.put("error", errorObject);
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-account_add_user:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 删除用户
	 * 
	 * @param name
	 * @return
	 */
	public static String accountDelUser(String name){
		// Only the user name goes into param. result and error are the placeholder string "{}".
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "account_del_user");
			jb.put("level", "Administrator");

			JSONObject param = new JSONObject();
			param.put("name", name);
			jb.put("param", param);

			jb.put("result", "{}");
			jb.put("error", "{}");
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-account_del_user:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 修改用户
	 * 
	 * @param passwd
	 * @return
	 */
	public static String accountModifyUser(String passwd){
		// The target user name is fixed to "admin", so this builder only ever carries a new
		// password for that one account.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "account_modify_user");
			jb.put("level", "Administrator");

			JSONObject param = new JSONObject();
			param.put("name", "admin");
			param.put("passwd", passwd);
			param.put("level", "admin,operator,user,anonymous,extended");
			param.put("description", "This is Adiministrator");
			jb.put("param", param);

			jb.put("result", "{}");
			jb.put("error", "{}");
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-account_modify_user:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*********** PTZ ***********/
	/**
	 * 云台属性获取
	 * 
	 * @param channel_id
	 * @return
	 */
	public static String ptzAbilityGet(int channel_id){
		// Builds ptz_ability_get for one channel. The result block holds fixed limits of 255
		// presets, 2 patrols, 4 trails and 2 tasks, whatever channel_id is.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_ability_get");

			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			jb.put("param", param);

			JSONObject resultObject = new JSONObject();
			resultObject.put("max_preset", 255);
			resultObject.put("max_patrol", 2);
			resultObject.put("max_trail", 4);
			resultObject.put("max_task", 2);
			jb.put("result", resultObject);

			jb.put("error", "{}");
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_ability_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取当前摄像头运动速度的等级范围
	 * 
	 * @param channel_id
	 * @return
	 */
	public static String ptzMoveStatGet(int channel_id){
		// Same shape as ptzAbilityGet, with a fixed movespeed of 3 in the result block.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_move_stat_get");

			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			jb.put("param", param);

			JSONObject resultObject = new JSONObject();
			resultObject.put("movespeed", 3);
			jb.put("result", resultObject);

			jb.put("error", "{}");
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_move_stat_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 水平、垂直、变倍调节
	 * 
	 * @param channel_id
	 * @param angle1
	 * @param angle2
	 * @param angle3
	 * @return
	 */
	public static String ptzMoveStart(int channel_id, int angle1, int angle2, int angle3){
		// The three ints are sent unchanged as panLeft, tiltUp and zoomIn, in that order. No range
		// check is done, so sign and scale are exactly what the caller passes. For example, (1,
		// -1, 0, 0) sends channelid 1, panLeft -1, tiltUp 0, zoomIn 0.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_move_start");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			param.put("panLeft", angle1);
			param.put("tiltUp", angle2);
			param.put("zoomIn", angle3);
			jb.put("param", param);

			jb.put("result", "{}");
			jb.put("error", "{}");

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_move_start:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 停止云台移动
	 * 
	 * @param channel_id
	 * @return
	 */
	public static String ptzMoveStop(int channel_id){
		// The stop request carries only the channel, with placeholder result and error strings.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_move_stop");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			jb.put("param", param);

			jb.put("result", "{}");
			jb.put("error", "{}");

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_move_stop:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 云台聚焦、光圈调节
	 * 
	 * @param channel_id
	 * @param angle1
	 * @param angle2
	 * @return
	 */
	public static String ptzFiStart(int channel_id, int angle1, int angle2){
		// angle1 is sent as focusFar and angle2 as irisOpen, both passed through without scaling.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_fi_start");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			param.put("focusFar", angle1);
			param.put("irisOpen", angle2);
			jb.put("param", param);

			jb.put("result", "{}");
			jb.put("error", "{}");

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_fi_start:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 云台聚焦、光圈调节停止
	 * 
	 * @param channel_id
	 * @param angle1
	 * @param angle2
	 * @return
	 */
	public static String ptzFiStop(int channel_id, int angle1, int angle2){
		// The param block of this stop request holds channelid alone.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_fi_stop");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			jb.put("param", param);

			jb.put("result", "{}");
			jb.put("error", "{}");

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_fi_stop:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 预置点设置
	 * 
	 * @param channel_id
	 * @param presetno
	 * @return
	 */
	public static String ptzPresetSet(int channel_id, int presetno, int im){
		// presetno is sent as is. im is sent under the key "name", and because it is an int it
		// serializes as a JSON number. The error block is pre-filled with -1 and "Illegal preset
		// number.".
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_preset_set");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			param.put("presetno", presetno);
			param.put("name", im);
			jb.put("param", param);

			jb.put("result", "{}");

			JSONObject errorObject = new JSONObject();
			errorObject.put("errorcode", -1);
			errorObject.put("message", "Illegal preset number.");
			jb.put("error", errorObject);

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_preset_set:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 预置点直接设置
	 * 
	 * @param channel_id
	 * @param presetno
	 * @return
	 */
	public static String ptzPresetSetDirect(int channel_id, int presetno, int im){
		// Same layout as ptzPresetSet under the method ptz_preset_set_direct, but param holds only
		// channelid and presetno.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "ptz_preset_set_direct");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			param.put("presetno", presetno);
			jb.put("param", param);

			jb.put("result", "{}");

			JSONObject errorObject = new JSONObject();
			errorObject.put("errorcode", -1);
			errorObject.put("message", "Illegal preset number.");
			jb.put("error", errorObject);

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-ptz_preset_set_direct:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/*********** ChnOSD ***********/

	// 获取
	public static String osdGetParam(int channel_id, String msg, String password){
		// From here on, requests carry a "user" block instead of result/error placeholders. Its
		// name is msg, and its digest is getDigest over msg, this request's method string and the
		// password. The string passed to getDigest must equal the "method" value, or the digest
		// covers a different name.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "chnosd_get_param");
			JSONObject param = new JSONObject();
			param.put("channelid", channel_id);
			JSONObject user = new JSONObject();
			user.put("name", msg);
			// Example: msg "admin", password "123" → the digest is MD5Util.md5 of
			// "adminchnosd_get_param123".
			user.put("digest", getDigest(msg, "chnosd_get_param", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-chnosd_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 
	 * 获取区域信息
	 * */
	public static String getDevArea(){
		// Region query whose result block starts with an empty countryCode. This method catches
		// Exception, which is broader than the JSONException caught by the builders above.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "dev_get_region_info");
			jb.put("param", "{}");

			JSONObject resultObject = new JSONObject();
			resultObject.put("countryCode", "");
			jb.put("result", resultObject);

			jb.put("error", "{}");
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-dev_get_region_info:" + json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	 /** 
     * 返回设置上区域信息 
     * @param area
     * @return 
     *  String 
     */
    public static String setDevArea(String area){
		// area is sent unchanged as countryCode, with placeholder result and error strings. Any
		// exception leaves json as "".
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "dev_set_region_info");
			JSONObject param = new JSONObject();
			param.put("countryCode", area);

			jb.put("param", param);
			jb.put("result", "{}");
			jb.put("error", "{}");
			
			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-dev_set_region_info:" + json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
    }

	/**
	 * 获取发包摘要
	 * 
	 * @param msg
	 * @param method
	 * @param password
	 * @return
	 */
	public static String getDigest(String msg, String method, String password) {
		// The parts are joined with no separator, so ("ab","c",p) and ("a","bc",p) hash the same
		// input. Under Java string concatenation, a null part becomes the text "null". Example:
		// "admin" + "dev_gtime" + "123" hashes "admindev_gtime123".
		String digest = msg + method + password;
		digest = MD5Util.md5(digest);

		return digest;
	}

	/**
	 * 设置
	 * 
	 * @param channel_id
	 * @param param
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String osdSetParam(int channel_id, String param, String msg,
			String password) {
		String json = "";
		// Uses org.json. The param text must be a JSON object; the org.json constructor throws
		// org.json.JSONException on malformed or non-object text, which leaves json as "". The
		// parsed object is nested under param.attr next to channelid.
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "chnosd_set_param");
			
			org.json.JSONObject param1 = new org.json.JSONObject();
			param1.put("channelid", channel_id);
			org.json.JSONObject param2 = new org.json.JSONObject(param);
			param1.put("attr", param2);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "chnosd_set_param", password));
			jb.put("user", user);
			jb.put("param", param1);

			try {
				// Encoding to UTF-8 and decoding the same bytes gives back the same characters.
				// UnsupportedEncodingException is caught here on its own, so if it occurred the
				// log line below would still run with json as "".
				json=new String(jb.toString().getBytes("UTF-8"),"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			MyLog.e(TAG, "2.0json-chnosd_set_param:" + json);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			// Handles a parse failure of the caller's param text; json stays "".
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取设备时间
	 * 
	 * @param msg
	 * @param deviceMptPwd
	 * @return
	 */
	public static String osdGetTime(String msg, String deviceMptPwd){
		// An empty org.json.JSONObject is placed as param inside a fastjson object, which is then
		// serialized by fastjson. Only fastjson's JSONException is caught here.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "dev_gtime");
			JSONObject user = new JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "dev_gtime", deviceMptPwd));
			jb.put("user", user);

			org.json.JSONObject param = new org.json.JSONObject();
			jb.put("param", param);

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-osdGetTime_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置设备时间
	 * 
	 * @param time
	 * @param msg
	 * @param deviceMptPwd
	 * @return
	 */
	public static String setTime(String time, String msg, String deviceMptPwd){
		// time must be JSON object text, and it becomes the whole param block; no channel field is
		// added. The log label osdGetTime_param is the same one the time getter uses.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "dev_stime");
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "dev_stime", deviceMptPwd));
			jb.put("user", user);

			org.json.JSONObject param = new org.json.JSONObject(time);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-osdGetTime_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 获取报警联动规则列表
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String osdGetAlarmSetting(int channel_id, String msg,
			String password) {
		// almgroup_id is fixed to 0; only the channel varies between calls.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "alarmin_get_param");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("almgroup_id", 0);
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "alarmin_get_param", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-alarmin_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备的移动侦测信息
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String mdetect_get_param(int channel_id, String msg,
			String password) {
		// Query for motion detection settings of one channel. Its param holds channelid only.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "mdetect_get_param");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "mdetect_get_param", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-mdetect_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备智能侦测支持情况
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String ivp_support_get_param(int channel_id, String msg,
			String password) {
		// The digest is computed over "ivp_support_get", which matches the method value. The log
		// label reads mdetect_get_param here and in the next three builders, so searching the log
		// by method name does not find these.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ivp_support_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ivp_support_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-mdetect_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备越界报警侦测
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String ivp_rl_get_param(int channel_id, String msg,
			String password) {
		// Same layout as ivp_support_get_param, using the method ivp_rl_get_param for both the
		// request and the digest.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ivp_rl_get_param");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ivp_rl_get_param", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-mdetect_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备隐私遮盖侦测
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String ivp_hide_get_param(int channel_id, String msg,
			String password) {
		// Same layout using ivp_hide_get_param for both the request and the digest.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ivp_hide_get_param");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ivp_hide_get_param", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-mdetect_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备硬件信息
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_get_hwinfo(int channel_id, String msg,
			String password) {
		// param goes out as an empty object; channel_id takes no part in the request.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "dev_get_hwinfo");
			
			org.json.JSONObject param = new org.json.JSONObject();
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "dev_get_hwinfo", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-mdetect_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备通道支持的功能特性
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String channels_features_get(int channel_id, String msg,
			String password) {
		// Requests the per-channel feature set; param holds channelid only.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "channels_features_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "channels_features_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-channels_features_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置设备的移动侦测信息
	 * 
	 * @param channel_id
	 * @param md
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String mdetect_set_param(int channel_id, String md, String msg,
			String password) {
		// md must be JSON object text. It is parsed and nested under param.md, beside channelid.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "mdetect_set_param");
			
			org.json.JSONObject param1 = new org.json.JSONObject();
			org.json.JSONObject param2 = new org.json.JSONObject(md);
			param1.put("md", param2);
			param1.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "mdetect_set_param", password));
			jb.put("user", user);
			jb.put("param", param1);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-mdetect_set_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置联动报警设置
	 * 
	 * @param param
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String alarmin_set_param(String param, String msg,
			String password) {
		// The param text becomes the whole param object and no channelid is added, so any channel
		// field must already be inside the text.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "alarmin_set_param");
			
			org.json.JSONObject param1 = new org.json.JSONObject(param);
			
			jb.put("param", param1);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "alarmin_set_param", password));
			jb.put("user", user);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-alarmin_set_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置越界报警侦测
	 * 
	 * @param channel_id
	 * @param param
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String ivp_rl_set_param(int channel_id, String param, String msg,
			String password) {
		// The caller's text is parsed and then channelid is put into it, replacing any channelid
		// already present. Example: text {"channelid":3} with channel_id 0 sends channelid 0.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ivp_rl_set_param");
			
			org.json.JSONObject param1 = new org.json.JSONObject(param);
			param1.put("channelid", channel_id);
			
			jb.put("param", param1);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ivp_rl_set_param", password));
			jb.put("user", user);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-alarmin_set_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置隐私遮盖侦测
	 * 
	 * @param channel_id
	 * @param param
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String ivp_hide_set_param(int channel_id, String param, String msg,
			String password) {
		// Same parse-then-overwrite of channelid as ivp_rl_set_param, under ivp_hide_set_param.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ivp_hide_set_param");
			
			org.json.JSONObject param1 = new org.json.JSONObject(param);
			param1.put("channelid", channel_id);
			
			jb.put("param", param1);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ivp_hide_set_param", password));
			jb.put("user", user);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-alarmin_set_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取ntp设置
	 * 
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_ntp_get(String msg, String password) {
		// The outer object is fastjson and param is an empty org.json object, serialized by
		// fastjson's toJSONString.
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "dev_ntp_get");
			
			JSONObject user = new JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "dev_ntp_get", password));
			jb.put("user", user);
			
			org.json.JSONObject param = new org.json.JSONObject();
			jb.put("param", param);

			json = jb.toJSONString();
			MyLog.e(TAG, "2.0json-dev_ntp_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * ntp设置
	 * 
	 * @param param
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_ntp_set(String param, String msg,
			String password) {
		String json = "";
		JSONObject jb = new JSONObject();
		try {
			jb.put("method", "dev_ntp_set");
			
			// JSONObject.parse returns whatever top-level value the text holds: object text gives
			// a JSONObject and array text a JSONArray. Malformed text throws fastjson's
			// JSONException, which leaves json as "".
			Object obj = JSONObject.parse(param);
			
			jb.put("param", obj);
			
			JSONObject user = new JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "dev_ntp_set", password));
			jb.put("user", user);

			json = jb.toJSONString();
			// The log label dev_ntp_get_param is shared with the getter.
			MyLog.e(TAG, "2.0json-dev_ntp_get_param:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取设备当前报警铃声
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_get_alarmSound(int channel_id, String msg,
			String password) {
		// bGetData is sent as the JSON boolean false, next to the channel.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "alarm_sound_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			param.put("bGetData", false);
			jb.put("param", param);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "alarm_sound_get", password));
			jb.put("user", user);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-dev_get_alarmSound:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置设备当前报警铃声（铃声文件取自assets）
	 * 
	 * @param context
	 * @param channel_id
	 * @param name
	 * @param data
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_set_alarmSound_ASSET(Context context, int channel_id, String name, String data, String msg,
			String password) {
		// file_type is always "aac", whatever name says. data is an asset path read through
		// encodeBase64File(String, Context), and the encoded text goes out as file_data.
		String json = "";
		MyLog.e(TAG, "2.0json-dev_set_alarmSound:fileName=" + name+";filePath="+data);
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "alarm_sound_set");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			param.put("file_name", name);
			param.put("file_type", "aac");
			String fileData = encodeBase64File(data, context);
			// Returns "" when the read failed. It also returns "" for a zero-byte asset, because
			// zero bytes encode to the empty string.
			if (fileData.isEmpty()) {
				MyLog.e(TAG, "2.0json-dev_set_alarmSound:read asset failed");
				return json;
			}
			param.put("file_data", fileData);
			jb.put("param", param);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "alarm_sound_set", password));
			jb.put("user", user);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-dev_set_alarmSound:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			// Catches any other exception, including org.json.JSONException, and leaves json as
			// "".
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置设备当前报警铃声（铃声文件取自存储卡）
	 * 
	 * @param channel_id
	 * @param name
	 * @param data
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_set_alarmSound_SD(int channel_id, String name, String data, String msg,
			String password) {
		// data is a filesystem path. The one-argument encodeBase64File throws on a missing or
		// unreadable file, and the Exception handler below catches that so json stays "". Unlike
		// the asset variant, an empty file is not rejected: file_data is simply "".
		String json = "";
		MyLog.e(TAG, "2.0json-dev_set_alarmSound:fileName=" + name+";filePath="+data);
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "alarm_sound_set");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			param.put("file_name", name);
			param.put("file_type", "aac");
			param.put("file_data", encodeBase64File(data));
			jb.put("param", param);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "alarm_sound_set", password));
			jb.put("user", user);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-dev_set_alarmSound:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取IP信息
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_get_ipc_ip(int channel_id, String msg,
			String password) {
		// Sends the method ifconfig_get_inet, although its log label reads ifconfig_eth_get_all.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ifconfig_get_inet");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ifconfig_get_inet", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-ifconfig_eth_get_all:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置IP信息
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param jb1
	 * @return
	 */
	public static String dev_set_ipc_ip(int channel_id, String msg,
			String password, org.json.JSONObject jb1) {
		// jb1 itself is used as param, not a copy, so channelid is written into the caller's
		// object and stays there after return. A null jb1 raises NullPointerException, which
		// neither catch clause handles.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "ifconfig_eth_set");
			
			org.json.JSONObject param = jb1;
			
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "ifconfig_eth_set", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-ifconfig_set_inet:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 查询SD卡
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_get_ipc_sdcard(int channel_id, String msg,
			String password) {
		// Storage query; param holds channelid only.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "storage_get_info");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "storage_get_info", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-storage_get_info:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 格式化SD卡
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param diskNum
	 * @param diskName
	 * @return
	 */
	public static String dev_ipc_format_sdcard(int channel_id, String msg,
			String password,int diskNum, String diskName) {
		// diskNum and diskName are passed through unchanged. With org.json, putting a null
		// diskName removes that key, so the request would omit diskName.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "storage_format");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			param.put("diskNum", diskNum);
			param.put("diskName", diskName);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "storage_format", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-storage_format:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 格式化SD卡进度
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param diskNum
	 * @param diskName
	 * @return
	 */
	public static String get_dev_ipc_format_sdcard_progress(int channel_id, String msg,
			String password,int diskNum, String diskName) {
		// Takes the same parameters as the format request and differs only in the method and
		// digest name. Its log label storage_format is reused.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "storage_format_get_progress");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			param.put("diskNum", diskNum);
			param.put("diskName", diskName);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "storage_format_get_progress", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-storage_format:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取录像信息
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_get_ipc_record(int channel_id, String msg,
			String password) {
		// Recording-settings query; param holds channelid only.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "record_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "record_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-record_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 设置录像信息
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param param1
	 * @return
	 */
	public static String dev_set_ipc_record(int channel_id, String msg,
			String password, String param1) {
		// The param1 text becomes the whole param object, and channel_id is not written into it.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "record_set");
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "record_set", password));
			jb.put("user", user);

			org.json.JSONObject param = new org.json.JSONObject(param1);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-record_set:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 定时抓图获取
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @return
	 */
	public static String dev_timing_snap_get(int channel_id, String msg,
			String password) {
		// Timed-snapshot query; param holds channelid only.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "timing_snap_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "timing_snap_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-timing_snap_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 定时抓图设置
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param param
	 * @return
	 */
	public static String dev_timing_snap_set(int channel_id, String msg,
			String password, org.json.JSONObject param) {
		// The caller's param object is modified in place by adding channelid. A null param raises
		// NullPointerException, which is not caught.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "timing_snap_set");
			
			param.put("channelid", channel_id);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "timing_snap_set", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-timing_snap_set:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取某月有照片的天数
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param year
	 * @param month
	 * @return
	 */
	public static String dev_snap_file_data_list_get(int channel_id, String msg,
			String password, int year, int month) {
		// The range is always day 1 00:00:00 to day 31 23:59:59, whatever the month's length. Year
		// and month are sent without validation. Example: month=2 still ends at day 31, 23:59:59.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "snap_file_data_list_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject stime = new org.json.JSONObject();
			stime.put("year", year);
			stime.put("month", month);
			stime.put("day", 1);
			stime.put("hour", 0);
			stime.put("min", 0);
			stime.put("sec", 0);
			param.put("start_time", stime);
			
			org.json.JSONObject etime = new org.json.JSONObject();
			etime.put("year", year);
			etime.put("month", month);
			etime.put("day", 31);
			etime.put("hour", 23);
			etime.put("min", 59);
			etime.put("sec", 59);
			param.put("end_time", etime);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "snap_file_data_list_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-snap_file_data_list_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获照片列表（上午）
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String dev_snap_file_list_get_1(int channel_id, String msg,
			String password, int year, int month, int day) {
		// Morning half of one day: from 0:00:00 to 11:59:59.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "snap_file_list_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject stime = new org.json.JSONObject();
			stime.put("year", year);
			stime.put("month", month);
			stime.put("day", day);
			stime.put("hour", 0);
			stime.put("min", 0);
			stime.put("sec", 0);
			param.put("start_time", stime);
			
			org.json.JSONObject etime = new org.json.JSONObject();
			etime.put("year", year);
			etime.put("month", month);
			etime.put("day", day);
			etime.put("hour", 11);
			etime.put("min", 59);
			etime.put("sec", 59);
			param.put("end_time", etime);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "snap_file_list_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-snap_file_list_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获照片列表（下午）
	 * 
	 * @param channel_id
	 * @param msg
	 * @param password
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String dev_snap_file_list_get_2(int channel_id, String msg,
			String password, int year, int month, int day) {
		// Afternoon half: from 12:00:00 to 23:59:59. Together with dev_snap_file_list_get_1 it
		// covers the whole day without overlap. Both use "snap_file_list_get", so for the same
		// credentials their digests are equal.
		String json = "";
		org.json.JSONObject jb = new org.json.JSONObject();
		try {
			jb.put("method", "snap_file_list_get");
			
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("channelid", channel_id);
			
			org.json.JSONObject stime = new org.json.JSONObject();
			stime.put("year", year);
			stime.put("month", month);
			stime.put("day", day);
			stime.put("hour", 12);
			stime.put("min", 0);
			stime.put("sec", 0);
			param.put("start_time", stime);
			
			org.json.JSONObject etime = new org.json.JSONObject();
			etime.put("year", year);
			etime.put("month", month);
			etime.put("day", day);
			etime.put("hour", 23);
			etime.put("min", 59);
			etime.put("sec", 59);
			param.put("end_time", etime);
			
			org.json.JSONObject user = new org.json.JSONObject();
			user.put("name", msg);
			user.put("digest", getDigest(msg, "snap_file_list_get", password));
			jb.put("user", user);
			jb.put("param", param);

			json = jb.toString();
			MyLog.e(TAG, "2.0json-snap_file_list_get:" + json);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	// 读取assets中的文件并作Base64编码，失败时返回空串
	public static String encodeBase64File(String path,Context context){
            // Opens the asset, sizes the buffer from available(), and fills it with one read call
            // before encoding. Any exception, such as a missing asset, falls to the catch and
            // gives "".
            try {
            	        InputStream inputStream = context.getAssets().open(path); // 从文件中创建流
                        byte[] bytes = new byte[inputStream.available()]; // 创建合适文件大小的数组
                        inputStream.read(bytes); // 读取文件中的内容到bytes[]中
                        inputStream.close();
                        // Base64.DEFAULT wraps its output, putting a line break after every 76
                        // characters and at the end. Every 3 input bytes become 4 characters, so
                        // 10 bytes give 16 characters, padding included.
                        String photoBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);    //将bytes作Base64编码
                        
                        // Logs the full encoded text, so large assets produce long log lines.
                        MyLog.e(TAG, "7899已-0:encodeBase64File=" + photoBase64);
                        return photoBase64;
            } catch (Exception e) {
            	e.printStackTrace();
            	// dev_set_alarmSound_ASSET treats this "" as a failed read.
            	return "";
            }
    }
	
	/**
	 * Filesystem counterpart with no catch, so every exception goes to the caller;
	 * dev_set_alarmSound_SD catches it. The buffer is sized from file.length() cast to int. A
	 * missing file fails earlier, when FileInputStream is created.
	 */
	public static String encodeBase64File(String path) throws Exception {
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int)file.length()];
		inputFile.read(buffer);
		inputFile.close();
		
		// Uses the same DEFAULT wrapping as the asset variant, so both sources produce file_data
		// in the same form.
		return Base64.encodeToString(buffer, Base64.DEFAULT);
	}
}
