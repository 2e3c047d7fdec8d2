/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the
 * token that a login answer's data object carries.
 */
package com.qihoo.gamecenter.sdk.demop.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
	private String mAccessToken;

	/**
	 * Null when the text is not a JSON object.
	 */
	public static TokenInfo parseJson(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.mAccessToken = json.optString("access_token");
			return tokenInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(mAccessToken);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	@Override
	public String toString() {
		return "TokenInfo{access_token=" + mAccessToken + "}";
	}
}
