package com.dratelor.commons;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.bean.User;

/** Keeps the last signed-in user, with which the next start signs in again. */
public class UserUtil {

	private static final String KEY_LAST_USER = "last_user";

	public static User getLastUser() {
		String json = MySharedPreference.getString(KEY_LAST_USER);
		return json == null || json.isEmpty() ? null : JSON.parseObject(json, User.class);
	}

	public static void addUser(User user) {
		MySharedPreference.putString(KEY_LAST_USER, JSON.toJSONString(user));
	}

	public static void removeUser() {
		MySharedPreference.putString(KEY_LAST_USER, "");
	}
}
