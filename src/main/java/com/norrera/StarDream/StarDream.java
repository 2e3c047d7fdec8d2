/*
 * Hosts the Cocos2d-x Lua game view and carries requests from native code to Android. onCreate
 * stores the instance, registers mHandler with JniHelper, fills JniHelper's version and package
 * fields, and then creates the SDK_zhifubao wrapper in sdkInstance. JniHelper posts Messages whose
 * what codes are its constants, and mHandler runs them on the main thread as rate, toast, URL,
 * exit, purchase, login and data-submission actions. Lifecycle callbacks forward to UMGameAgent,
 * MobclickAgent, Matrix and the wrapper, with isAppForeground pairing the wrapper's onStop and
 * onResume around trips to the background.
 */
package com.norrera.StarDream;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.norrera.jni.JniHelper;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.openudid.OpenUDID_manager;

public class StarDream extends Cocos2dxActivity {
	/**
	 * Set in onCreate; the toast case of mHandler and ExitApp's dialog builder both use it, so
	 * neither may run before onCreate.
	 */
	public static Context sContext = null;
	static {
		// Runs once when the class loads, before any instance exists, so native methods such as
		// JniHelper.nativeCallCFunc can bind.
		System.loadLibrary("cocos2dlua");
	}

	private static StarDream instance = null;
	private static SDKBase sdkInstance = null;
	/**
	 * Starts true so the first onResume after onCreate does not call the wrapper's onResume; only
	 * onStop clears it, and only when the whole app has left the foreground.
	 */
	private boolean isAppForeground = true;

	/** The activity that onCreate last set, or null before StarDream has started. */
	public static synchronized StarDream getInstance() {
		return instance;
	}

	/**
	 * Replaces the static wrapper on every onCreate; onCreate calls this last, after JniHelper's
	 * fields are filled.
	 */
	private void initSDK(Bundle savedInstanceState) {
		sdkInstance = new SDK_zhifubao();
		sdkInstance.init(this, savedInstanceState);
	}

	/**
	 * Returns false when there is no active network at all, and also when one exists but is not
	 * yet CONNECTED, for example while it is still connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
	}

	/**
	 * Returns false at once while the dialog is still on screen; the positive button opens system
	 * settings with request code 0, and the negative button ends the process.
	 */
	public boolean checkNetwork() {
		boolean isOk = true;
		if (!isNetworkAvailable(StarDream.this)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(StarDream.this);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					StarDream.this.startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
			isOk = false;
		}
		return isOk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		MyApplication.getInstance().addActivity(this);
		UMGameAgent.init(this);
		// Must come before native code posts anything, because JniHelper's senders call
		// obtainMessage on the handler it stores.
		JniHelper.init(mHandler);
		JniHelper.ServerAddr = "http://app-server.example/";
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Until this sync completes, JniHelper.GetOpenUDID returns an empty string.
		if (!OpenUDID_manager.isInitialized())
			OpenUDID_manager.sync(getContext());

		sContext = this;

		// If the lookup throws, the three version fields keep their prior values (VersionCode 0
		// and VersionName null on a fresh start).
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			JniHelper.VersionName = info.versionName;
			JniHelper.VersionCode = info.versionCode;
			JniHelper.PackageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initSDK(savedInstanceState);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new LuaGLSurfaceView(this);
	}

	/**
	 * Looks for a running process named exactly like the package with IMPORTANCE_FOREGROUND; a
	 * null process list counts as not foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
			super.onResume();
		UMGameAgent.onResume(this);
		MobclickAgent.onResume(this);
		Matrix.onResume(this);
		// The wrapper's onResume fires only after an onStop that found the app in the background,
		// not after every pause.
		if (!isAppForeground) {
			if (sdkInstance != null) {
				sdkInstance.onResume();
			}
			isAppForeground = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMGameAgent.onPause(this);
		MobclickAgent.onPause(this);
		Matrix.onPause(this);
		if (sdkInstance != null) {
			sdkInstance.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Matrix.onStop(this);
		// If the process is still foreground, for example while another of its own activities
		// covers this one, nothing is forwarded and the flag stays true.
		if (isAppOnForeground()) {
		} else {
			isAppForeground = false;
			if (sdkInstance != null) {
				sdkInstance.onStop();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
		if (sdkInstance != null) {
			sdkInstance.onDestroy();
		}
	}

	/**
	 * Opens the store details page for this package; if no app handles market URIs, the exception
	 * is logged and nothing is shown.
	 */
	private void rateMe() {
		Log.d("cocos2d", "rateMe invoked package name = " + this.getPackageName());
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		try {
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Built during construction on the main thread, so it is bound to the main looper, and
	 * messages posted by JniHelper from any thread run here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JniHelper.ExitApp: 
				StarDream.this.ExitApp();
				break;
			case JniHelper.IAP: // 呼叫内购
				// arg1 carries the value passed to JniHelper.InAppPurchase.
				sdkInstance.IAP(msg.arg1);
				break;
			case JniHelper.RateMe:// 定级
				rateMe();
				break;
			case JniHelper.ToastMsg: {
				// The text sits under the key "msg" in the message's data bundle, where
				// JniHelper.ToastInfo put it.
				String toastInfo = msg.getData().getString("msg");
				Toast.makeText(sContext, toastInfo, Toast.LENGTH_SHORT).show();
				break;
			}
			case JniHelper.OpenUrl: {
				String url = msg.getData().getString("msg");
				Intent it = new Intent();
				it.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				it.setData(content_url);
				StarDream.this.startActivity(it);
				break;
			}
			// JniHelper posts this when SystemCall finds ChannelId empty, which asks the wrapper
			// to start its login.
			case JniHelper.UnLogin:
				if (sdkInstance != null) {
					sdkInstance.doLogin();
				}
				break;
			case JniHelper.SubmitData:
				System.out.println("###SubmitData");
				if (sdkInstance != null) {
					// The raw JSON string from SystemCall's JniSubmitData branch; it arrives after
					// that branch has tried its own server post.
					String data = msg.getData().getString("data");
					sdkInstance.submitData(data);
				}
				break;
			}
		}
	};

	public Handler GetHandler() {
		return mHandler;
	}

	/**
	 * With a wrapper, the wrapper decides how to exit; without one, a confirm dialog appears,
	 * where cancel only dismisses and confirm calls MyApplication's exit, with which onCreate
	 * registered this activity.
	 */
	protected void ExitApp() {  
		if (sdkInstance != null) {
			sdkInstance.ExitApp();
		} else {
			new AlertDialog.Builder(sContext).setTitle("退出确认").setMessage("确定退出程序？").setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Cocos2dxHelper.playEffect("effect_click.mp3", false);
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Cocos2dxHelper.playEffect("effect_click.mp3", false);
					dialog.dismiss();
					MyApplication.getInstance().exit();
				}
			}).create().show();
		}
	}

	/**
	 * isLandScape is not read; posting instead of calling directly makes ExitApp run on the main
	 * thread whichever thread calls this.
	 */
	public void doSdkQuit(boolean isLandScape) {
		Message msg = mHandler.obtainMessage();
		msg.what = JniHelper.ExitApp;
		msg.sendToTarget();
	}

	/**
	 * Turns a dialog cancel into a back-key press on the given activity; it passes a null
	 * KeyEvent, so that activity's onKeyDown must accept null.
	 */
	public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		public AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	};
}
