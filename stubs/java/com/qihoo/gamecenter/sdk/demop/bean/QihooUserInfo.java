/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the
 * user info that the user-info server gives for a token.
 */
package com.qihoo.gamecenter.sdk.demop.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {
	private String mId;
	private String mName;
	private String mError;

	/**
	 * Null when the text is not a JSON object.
	 */
	public static QihooUserInfo parseJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			QihooUserInfo userInfo = new QihooUserInfo();
			userInfo.mId = json.optString("id");
			userInfo.mName = json.optString("name");
			userInfo.mError = json.optString("error");
			return userInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getError() {
		return mError;
	}
}
