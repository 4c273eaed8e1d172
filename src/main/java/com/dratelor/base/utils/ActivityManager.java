package com.dratelor.base.utils;

import com.dratelor.base.BaseActivity;
import com.dratelor.main.JVMainActivity;

import java.util.ArrayList;
import java.util.List;

/** The stack of open screens; BaseActivity pushes itself on create and pops on destroy. */
public class ActivityManager {

	private static final ActivityManager INSTANCE = new ActivityManager();
	private final List<BaseActivity> mActivities = new ArrayList<BaseActivity>();

	public static ActivityManager getInstance() {
		return INSTANCE;
	}

	public synchronized void pushActivity(BaseActivity activity) {
		mActivities.add(activity);
	}

	public synchronized void popActivity(BaseActivity activity) {
		mActivities.remove(activity);
	}

	/** The screen in front, or null when none is open. */
	public synchronized BaseActivity currentActivity() {
		return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
	}

	/** Closes every screen above and below the main screen. */
	public synchronized void popAllActivityExceptMain() {
		for (BaseActivity activity : new ArrayList<BaseActivity>(mActivities)) {
			if (!(activity instanceof JVMainActivity)) {
				activity.finish();
			}
		}
	}

	public synchronized void popAllActivity() {
		for (BaseActivity activity : new ArrayList<BaseActivity>(mActivities)) {
			activity.finish();
		}
	}
}
