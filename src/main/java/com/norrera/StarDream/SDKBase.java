package com.norrera.StarDream;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK that StarDream drives: login, pay, exit and the lifecycle hooks, for the activity that
 * init hands it.
 */
public abstract class SDKBase {
	protected Activity mainActivity;

	public void init(Activity activity, Bundle savedInstanceState) {
		mainActivity = activity;
		sdkInit(savedInstanceState);
	}

	public abstract void sdkInit(Bundle savedInstanceState);

	public abstract void doLogin();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void ExitApp();

	public abstract void IAP(int position);

	/**
	 * Role data for an SDK that takes it. An SDK without such a call leaves this as is.
	 */
	public void submitData(String data) {
	}
}
