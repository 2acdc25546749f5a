/*
 * Process-wide registry of live activities. The base activities add themselves on create and
 * remove themselves on destroy. exitApp finishes every registered activity except those of one
 * exact class.
 */
package com.evvator.apps.mobile.bevaframework.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class DavikActivityManager {

	private static final DavikActivityManager instance = new DavikActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static DavikActivityManager getScreenManager() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		activities.add(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exitApp(Class<?> cls) {
		// Iterates a copy so the list can change during the loop, for example if a finish leads to
		// popActivity, without a ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Exact class comparison, so a subclass of cls is still finished.
			if (!cls.equals(activity.getClass())) {
				activity.finish();
			}
		}
	}
}
