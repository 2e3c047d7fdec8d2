/*
 * A short-lived, untitled activity that adds function_code 2070 to its launching intent, passes
 * the intent to Matrix.execute and then finishes at once.
 */
package com.norrera.StarDream.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

public class WXEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题栏
		requestWindowFeature(Window.FEATURE_PROGRESS);
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// Reading an extra unpacks the intent's extras; if that throws, the activity closes
		// without forwarding anything.
		try {
			intent.getStringExtra("try");
		} catch (Throwable e) {
			finish();
			return;
		}

		intent.putExtra("function_code", 2070);

		Matrix.execute(WXEntryActivity.this, intent, null);

		finish();
	}
}
