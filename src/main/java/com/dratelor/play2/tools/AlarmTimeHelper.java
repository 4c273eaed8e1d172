/*
 * Persists and interprets alarm arming schedules made of TaskBean time slots. putTimeData and
 * getTimeData store a TaskBean as JSON in MySharedPreference under a key built from the alarm mode
 * (0, 1 or 2), the single/multi flag and the uid. isSingleTimeMode checks whether all slots share
 * one time range, and getExecutionTime then turns the slots' week codes into a joined list of full
 * day titles. getAllTimeData builds a whole-week default, and getMultiTimeDayCount tallies slots
 * per day. The short and full week title arrays are paired by index.
 */
package com.dratelor.play2.tools;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jovetech.CloudSee.play2.R;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.play2.bean.TaskBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class AlarmTimeHelper {
    private static final String TAG = "AlarmTimeHelper";

    /**
     * Returns true only when there is at least one slot and every slot has the same begin
     * hour/minute and end hour/minute; seconds and week are ignored. For example, Mon 8:0–18:0 and
     * Tue 8:0–18:0 both give the key "8:0:18:0", so the map holds one entry and the result is
     * true.
     */
    public static boolean isSingleTimeMode(TaskBean data) {
        if (data == null || data.getTime() == null || data.getTime().size() <= 0) {
            return false;
        }

        HashMap<Object, Object> temp = new HashMap<>();
        for (int i = 0; i < data.getTime().size(); i++) {
            TaskBean.TimeBean m = data.getTime().get(i);
            // The stored index is never read; only the number of distinct keys matters.
            temp.put(m.getBegin_hour() + ":" + m.getBegin_min() + ":" + m.getEnd_hour() + ":" + m.getEnd_min(), i);
        }

        return temp.size() == 1;
    }

    /**
     * 获取布防撤防时间
     *
     * @param data 任务
     * @return 布防撤防时间，如果是单个时间段
     */
    public static String getExecutionTime(TaskBean data, Context context) {
        // data itself must be non-null, because getTime() is called on it before isSingleTimeMode
        // does its own null check.
        if (data.getTime() == null || !isSingleTimeMode(data)) {
            return "";
        }

        String[] weekTitle = context.getResources().getStringArray(R.array.array_week_title);
        if (data.getTime().size() > 0) {
            StringBuffer buff = new StringBuffer();
            // The week codes of all slots are joined into one string, and each short title is then
            // found in it by substring search.
            for (TaskBean.TimeBean t : data.getTime()) {
                buff.append(t.getWeek());
            }

            StringBuffer result = new StringBuffer();
            String[] weekTitleShort = context.getResources().getStringArray(R.array.array_week_title_short);
            for (int j = 0; j < weekTitleShort.length; j++) {
                // Days come out in short-title array order, not slot order, and a day that repeats
                // across slots is listed once. Index j also selects from weekTitle, so that array
                // must be at least as long as the short one.
                if (buff.toString().contains(weekTitleShort[j])) {
                    result.append(weekTitle[j]);
                    result.append("、");
                }
            }

            // Drops the trailing "、" separator; if no day matched, the result is an empty string.
            return result.length() > 0 ? result.substring(0, result.length() - 1) : "";
        } else {
            return weekTitle.toString();
        }
    }

    /**
     * 保存布防撤防时间数据
     *
     * @param uid       设备ID
     * @param alarmMode 告警类型
     * @param single    是否能单个时间段
     * @param timeBean  时间段数据
     */
    public static void putTimeData(String uid, int alarmMode, boolean single, TaskBean timeBean) {
        Log.e(TAG, "putTimeData: alarmMode=" + alarmMode + ", isSingle=" + single + ", data=" + JSON.toJSONString(timeBean));
        // Single and multi schedules for the same mode and uid use separate keys, so saving one
        // does not replace the other. A mode other than 0–2 only logs and stores nothing.
        if (single) {
            if (alarmMode == 0) {
                MySharedPreference.putString("alarm_time_move_single_" + uid, JSON.toJSONString(timeBean));
            } else if (alarmMode == 1) {
                MySharedPreference.putString("alarm_time_invade_single_" + uid, JSON.toJSONString(timeBean));
            } else if (alarmMode == 2) {
                MySharedPreference.putString("alarm_time_hide_single_" + uid, JSON.toJSONString(timeBean));
            }
        } else {
            if (alarmMode == 0) {
                MySharedPreference.putString("alarm_time_move_multi_" + uid, JSON.toJSONString(timeBean));
            } else if (alarmMode == 1) {
                MySharedPreference.putString("alarm_time_invade_multi_" + uid, JSON.toJSONString(timeBean));
            } else if (alarmMode == 2) {
                MySharedPreference.putString("alarm_time_hide_multi_" + uid, JSON.toJSONString(timeBean));
            }
        }
    }

    /**
     * 读取布防撤防数据
     *
     * @param uid       设备ID
     * @param alarmMode 告警类型
     * @param single    是否能单个时间段
     * @return 时间段数据
     */
    public static TaskBean getTimeData(String uid, int alarmMode, boolean single) {
        // For a mode other than 0–2, data stays null and an empty TaskBean is returned.
        String data = null;
        if (single) {
            if (alarmMode == 0) {
                data = MySharedPreference.getString("alarm_time_move_single_" + uid);
            } else if (alarmMode == 1) {
                data = MySharedPreference.getString("alarm_time_invade_single_" + uid);
            } else if (alarmMode == 2) {
                data = MySharedPreference.getString("alarm_time_hide_single_" + uid);
            }
        } else {
            if (alarmMode == 0) {
                data = MySharedPreference.getString("alarm_time_move_multi_" + uid);
            } else if (alarmMode == 1) {
                data = MySharedPreference.getString("alarm_time_invade_multi_" + uid);
            } else if (alarmMode == 2) {
                data = MySharedPreference.getString("alarm_time_hide_multi_" + uid);
            }
        }

        Log.e(TAG, "getTimeData: alarmMode=" + alarmMode + ", isSingle=" + single + ", data=" + data);
        // Does not return null when nothing is stored; the caller gets a new TaskBean instead.
        if (data != null && !data.isEmpty()) {
            return JSON.parseObject(data, TaskBean.class);
        } else {
            return new TaskBean();
        }
    }

    /**
     * 获取全周的时间
     */
    public static List<TaskBean.TimeBean> getAllTimeData(Context context) {
        // Builds one slot per short week title, each covering 00:00:00 to 23:59:00.
        List<TaskBean.TimeBean> data = new ArrayList<>();
        String[] weekTitleShort = context.getResources().getStringArray(R.array.array_week_title_short);
        for (String s : weekTitleShort) {
            TaskBean.TimeBean t = new TaskBean.TimeBean();
            t.setWeek(s);
            t.setBegin_hour(0);
            t.setBegin_min(0);
            t.setBegin_sec(0);
            t.setEnd_hour(23);
            t.setEnd_min(59);
            t.setEnd_sec(0);
            data.add(t);
        }

        return data;
    }

    /**
     * Returns one count per short week title, in array order.
     */
    public static List<Integer> getMultiTimeDayCount(TaskBean task, Context context) {
        String[] weekTitleShort = context.getResources().getStringArray(R.array.array_week_title_short);
        TreeMap<String, Integer> map = new TreeMap<>();
        for (int i = 0; i < weekTitleShort.length; i++) {
            map.put(weekTitleShort[i], 0);
        }
        Log.e(TAG, "getMultiTimeDayCount: init map=" + map.toString());
        if (task != null && task.getTime() != null && task.getTime().size() > 0) {
            for (TaskBean.TimeBean t : task.getTime()) {
                // 不在星期列表中的取值为0
                Integer count = map.get(t.getWeek());
                // A listed day starts at 0 and goes to 1, then 2, as its slots are seen. A week
                // code that is not listed is stored as 0 the first time it appears and never
                // reaches the result list.
                count = count == null ? 0 : count + 1;
                Log.e(TAG, "getMultiTimeDayCount: week=" + t.getWeek() + ", count=" + count);
                map.put(t.getWeek(), count);
            }
        }

        Log.e(TAG, "getMultiTimeDayCount: result map=" + map.toString());
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < weekTitleShort.length; i++) {
            // Values are read in array order, so the TreeMap's key sorting does not change the
            // output order.
            data.add(map.get(weekTitleShort[i]));
        }

        Log.e(TAG, "getMultiTimeDayCount: result list=" + data.toString());
        return data;
    }
}
