package com.jd.jr.nj.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jd.jr.nj.android.NjApplication;

import java.util.List;

/**
 * APP安装情况确定工具
 */
public class AppInstallChecker {

	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Returns true if the {@link Intent} passed as an argument can be run. Use
	 * this method to determine if your app can perform certain actions like
	 * opening a camera app or retrieving a contact.
	 * 
	 * @param intent
	 *            The Intent you want to check for resolution.
	 * @return True if the Intent can be resolved, and false if not.
	 */
	public static boolean isIntentResolvable(Intent intent) {
		return NjApplication.getInstance().getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}

	public static boolean isActivityRunning(Context context, Class<? extends Activity> activityClass) {
		Intent activityIntent = new Intent(context, activityClass);
		ComponentName activityCName = activityIntent.resolveActivity(context.getPackageManager());
		if (activityCName == null) {
			return false;
		}
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(10);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
			if (runningTaskInfo.baseActivity.equals(activityCName)) {
				return true;
			}
		}
		return false;
	}

}
