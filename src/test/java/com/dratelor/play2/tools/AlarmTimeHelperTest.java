/*
 * Checks AlarmTimeHelper's summary of alarm periods: day names in week order for a single plan,
 * per-day counts for a multi plan, and storage of a plan in preferences under guid, mode and
 * single-slot keys. Periods are built by period(), and MySharedPreference must be initialised
 * before each test.
 */
package com.dratelor.play2.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.play2.bean.TaskBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmTimeHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // putTimeData and getTimeData read and write through MySharedPreference, so it must be
        // initialised first.
        MySharedPreference.init(context);
    }

    private static TaskBean.TimeBean period(String week, int beginHour, int endHour) {
        TaskBean.TimeBean t = new TaskBean.TimeBean();
        t.setWeek(week);
        t.setBegin_hour(beginHour);
        t.setEnd_hour(endHour);
        return t;
    }

    @Test
    public void singlePlanNamesItsDaysInWeekOrder() {
        TaskBean task = new TaskBean();
        task.setTime(Arrays.asList(period("Wed", 8, 18), period("Mon", 8, 18)));

        assertTrue(AlarmTimeHelper.isSingleTimeMode(task));
        // The days are listed Monday first even though Wed was given first. They are joined with
        // the "、" separator.
        assertEquals("Monday、Wednesday", AlarmTimeHelper.getExecutionTime(task, context));

        task.setTime(AlarmTimeHelper.getAllTimeData(context));
        assertTrue(AlarmTimeHelper.isSingleTimeMode(task));
        // The all-time data covers seven days, so seven names appear.
        assertEquals(7, AlarmTimeHelper.getExecutionTime(task, context).split("、").length);

        // days stored under another language name none of this one's
        task.setTime(Arrays.asList(period("Lun", 8, 18)));
        // Week values outside the expected names give an empty text.
        assertEquals("", AlarmTimeHelper.getExecutionTime(task, context));
    }

    @Test
    public void multiPlanCountsPeriodsPerDayAndKeepsItsOwnSlot() {
        TaskBean task = new TaskBean();
        task.setMaxTime(4);
        task.setTime(Arrays.asList(period("Mon", 8, 12), period("Mon", 14, 18), period("Sun", 0, 6)));

        // This task, with maxTime 4 and two Monday periods, counts as multi mode and gets no day
        // summary.
        assertFalse(AlarmTimeHelper.isSingleTimeMode(task));
        assertEquals("", AlarmTimeHelper.getExecutionTime(task, context));
        // The counts run Monday to Sunday: two Monday periods and one Sunday period give
        // [2,0,0,0,0,0,1].
        assertEquals(Arrays.asList(2, 0, 0, 0, 0, 0, 1), AlarmTimeHelper.getMultiTimeDayCount(task, context));

        // The task is stored under key A1_0, mode 1 and the multi slot. Reading it back keeps
        // maxTime and the period order.
        AlarmTimeHelper.putTimeData("A1_0", 1, false, task);
        TaskBean stored = AlarmTimeHelper.getTimeData("A1_0", 1, false);
        List<TaskBean.TimeBean> time = stored.getTime();
        assertEquals(4, stored.getMaxTime());
        assertEquals(3, time.size());
        assertEquals(14, time.get(1).getBegin_hour());
        assertEquals("Sun", time.get(2).getWeek());
        // The single slot and the other modes stay empty.
        assertNull(AlarmTimeHelper.getTimeData("A1_0", 1, true).getTime());
        // Another mode under the same key has nothing stored.
        assertNull(AlarmTimeHelper.getTimeData("A1_0", 0, false).getTime());
    }
}
