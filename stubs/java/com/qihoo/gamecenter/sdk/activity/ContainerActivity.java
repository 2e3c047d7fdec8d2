/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here): the
 * activity that hosts the SDK's screens, a plain Activity here.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
