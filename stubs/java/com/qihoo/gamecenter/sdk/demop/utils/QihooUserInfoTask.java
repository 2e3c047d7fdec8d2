/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the
 * request for a token's user info. It asks no server: it keeps the request in public fields, so
 * that a run or a test can answer as the user-info server would.
 */
package com.qihoo.gamecenter.sdk.demop.utils;

import android.content.Context;

public class QihooUserInfoTask {
	public static String lastAccessToken;
	public static String lastAppKey;
	public static QihooUserInfoListener lastListener;

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey, QihooUserInfoListener listener) {
		lastAccessToken = accessToken;
		lastAppKey = appKey;
		lastListener = listener;
	}
}
