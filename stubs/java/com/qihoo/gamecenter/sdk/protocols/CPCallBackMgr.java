/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the
 * callback through which the SDK asks the game for an account switch or a new login.
 */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
	public interface MatrixCallBack {
		void execute(Context context, int functionCode, String functionParams);
	}
}
