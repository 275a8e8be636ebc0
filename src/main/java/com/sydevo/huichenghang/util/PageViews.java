/*
 * Holds one shared map of activities, keyed by string, so code anywhere can finish one registered
 * activity by key, finish them all, or finish them all and end the process; getInstance builds the
 * holder on first use.
 */
package com.sydevo.huichenghang.util;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Iterator;

public class PageViews extends Application {
	private HashMap<String, Activity> pageviews;
	private static PageViews instance;

	private PageViews() {
		pageviews = new HashMap<String, Activity>();
	}

	public static PageViews getInstance() {
		if (null == instance) {
			instance = new PageViews();
		}

		return instance;
	}

	public void addActivity(String activity_, Activity act) {
		// A repeated key replaces the earlier activity, which is then never finished through this
		// map.
		this.pageviews.put(activity_, act);
	}

	public void exit() {
		Iterator<String> itor = pageviews.keySet().iterator();
		while (itor.hasNext()) {
			String key = itor.next();
			Activity activity = pageviews.get(key);
			activity.finish();
		}

		System.exit(0);
	}

	public void exitView() {
		Iterator<String> itor = pageviews.keySet().iterator();
		while (itor.hasNext()) {
			String key = itor.next();
			Activity activity = pageviews.get(key);
			activity.finish();
		}
	}

	public void exit(String activitys) {
		Activity activity = pageviews.get(activitys);
		if (activity != null) {
			activity.finish();
		}
	}

}
