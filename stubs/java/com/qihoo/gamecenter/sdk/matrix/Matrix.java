/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the SDK's
 * entry point. It answers nothing by itself and shows no screen: it keeps what it is handed in
 * public fields, so that a run or a test can play the SDK's part.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

public class Matrix {
	/** The manifest meta-data that holds the app key. */
	public static final String APP_KEY = "QIHOO_APP_KEY";
	public static CPCallBackMgr.MatrixCallBack callBack;
	public static Intent lastIntent;
	public static IDispatcherCallback lastCallback;

	public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean isLandscape) {
		Matrix.callBack = callBack;
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		lastIntent = intent;
		lastCallback = callback;
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		execute(context, intent, callback);
	}

	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(APP_KEY);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void destroy(Activity activity) {
	}
}
