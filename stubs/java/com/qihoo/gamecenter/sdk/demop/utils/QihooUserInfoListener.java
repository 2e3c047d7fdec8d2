/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the
 * listener that gets the user info for a token.
 */
package com.qihoo.gamecenter.sdk.demop.utils;

import com.qihoo.gamecenter.sdk.demop.bean.QihooUserInfo;

public interface QihooUserInfoListener {
	void onGotUserInfo(QihooUserInfo userInfo);
}
