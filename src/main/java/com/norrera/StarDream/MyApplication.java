package com.norrera.StarDream;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's activities, so that exit can finish them all before it ends the process.
 */
public class MyApplication extends Application {
	private static MyApplication instance = null;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
