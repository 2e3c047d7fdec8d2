/*
 * Bridges the game to a third-party game-center SDK for login, account switching, exit and in-app
 * payment, and reports successful payments to the game analytics agent. Login and switch-account
 * flows both end in parseAuthorizationCode, which hands a valid token to onGotTokenInfo; that
 * fetches the user profile and publishes the user id to JniHelper. The static token and user info
 * saved there are later read by getQihooPay to fill each payment request. getQihooPay also sets
 * the realmoney, coin and source fields, which mPayCallback reads when the SDK reports a
 * successful payment, so each purchase must build its pay info before its callback arrives.
 */
package com.norrera.StarDream;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norrera.jni.JniHelper;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.demop.bean.QihooPayInfo;
import com.qihoo.gamecenter.sdk.demop.bean.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demop.bean.TokenInfo;
import com.qihoo.gamecenter.sdk.demop.utils.QihooUserInfoListener;
import com.qihoo.gamecenter.sdk.demop.utils.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SDK_zhifubao extends SDKBase {
	/**
	 * Static, so the logged-in user survives across instances; set only after a successful profile
	 * request and read when building payment requests.
	 */
	private static QihooUserInfo mUserInfo;
	private static QihooUserInfoTask mUserInfoTask;
	/**
	 * Shared by every purchase; it reads the amounts that getQihooPay stored for the most recent
	 * request, so overlapping purchases would report the later one's values.
	 */
	protected IDispatcherCallback mPayCallback;
	private static boolean mIsInOffline = false;
	protected boolean mIsLandscape;
	private final String[] purchaseTitle = new String[] { "60钻石",
			"180钻石", "300钻石", "780钻石", "1980钻石", "3280钻石", "6480钻石" };
	private static Context mContext;
	private static TokenInfo mTokenInfo;
	private static String saveName = "Heroes2_data";

	private final String TAG = "StarDream";
	private ProgressDialog mProgress = null;

	protected String mAccessToken = null;
	/**
	 * Price, diamond count and source of the last requested purchase, reset to zero at each
	 * getQihooPay call and sent to analytics on success.
	 */
	private double realmoney;
	private double coin;
	private int source;
	String friendlist = "[{\"roleid\":无,\"intimacy\":\"0\",\"nexusid\":\"0\",\"nexusname\":\"无\"}]";
	private int first = 0;

	public SDK_zhifubao() {
		mPayCallback = new IDispatcherCallback() {
			// Only error_code 0, -1 and 1 produce a toast; any other code is silently ignored, and
			// malformed JSON is only logged.
			public void onFinished(String data) {
				System.out.println("#####mPayCallback, data is " + data);
				try {
					JSONObject jsonRes = new JSONObject(data);
					int errorCode = jsonRes.getInt("error_code");
					switch (errorCode) {
					case 0:
						Toast.makeText(mainActivity, "支付成功", Toast.LENGTH_LONG).show();
						UMGameAgent.pay(realmoney, coin, source);
						break;
					case -1:
						Toast.makeText(mainActivity, "支付取消", Toast.LENGTH_LONG).show();
						break;
					case 1:
						Toast.makeText(mainActivity, "支付失败", Toast.LENGTH_LONG).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void sdkInit(Bundle savedInstanceState) {
		// Registers the game activity with the SDK along with a callback for events the SDK raises
		// on its own, outside any request made here.
		Matrix.setActivity(mainActivity, new CPCallBackMgr.MatrixCallBack() {
			@Override
			public void execute(Context context, int functionCode, String functionParams) {
				// SDK callback: 258 asks for an account switch, 2091 for a new login
				if (functionCode == 258) {
					// Notifies native code and clears the channel id before the switch dialog
					// opens, so the old account is no longer reported while the new login is
					// pending.
					JniHelper.nativeCallCFunc(1, "");
					JniHelper.ChannelId = "";
					doSdkSwitchAccount(true);
				} else if (functionCode == 2091) {
					doLogin();
				}
			}

		}, false);

	}

	@Override
	public void doLogin() {
		doSdkLogin(false);
	}

	private void doSdkLogin(boolean isFullScreen) {
		// Clears the offline flag so a fresh login is not treated as offline play.
		mIsInOffline = false;

		Intent intent = getLoginIntent(isFullScreen);

		// The SDK delivers the login result as a JSON string; parsing and token handling happen in
		// parseAuthorizationCode.
		Matrix.execute(mainActivity, intent, new IDispatcherCallback() {
			public void onFinished(String data) {
				System.out.println("mLoginCallback, data is " + data);
				parseAuthorizationCode(data);
			}
		});
	}

	private Intent getLoginIntent(boolean isLandScape) {
		Intent intent = new Intent(mainActivity, ContainerActivity.class);
		intent.putExtra("function_code", 257);
		intent.putExtra("screen_orientation", isLandScape);
		intent.putExtra("login_show_close_icon", true);
		intent.putExtra("hide_wellcom", false);
		intent.putExtra("need_activation_code", false);
		intent.putExtra("show_dlg_on_failed_autologin", true);

		return intent;
	}

	/**
	 * Unlike login, this goes through invokeActivity but shares the same result parser, so a
	 * switched account is handled exactly like a new login.
	 */
	private void doSdkSwitchAccount(boolean isLandScap) {
		Intent localIntent = getSwitchAccountIntent(isLandScap);
		Matrix.invokeActivity(mainActivity, localIntent,
				new IDispatcherCallback() {
					public void onFinished(String data) {
						System.out.println("mAccountSwitchCallback, data is "
								+ data);
						parseAuthorizationCode(data);
					}
				});
	}

	private Intent getSwitchAccountIntent(boolean isLandScap) {
		Intent intent = new Intent(mainActivity, ContainerActivity.class);
		intent.putExtra("screen_orientation", isLandScap);
		intent.putExtra("function_code", 258);
		return intent;
	}

	/**
	 * Same parsing as parseAuthorizationCode except that, on errno 0, it first resets the channel
	 * id and calls native function 1 before reading the token.
	 */
	private void parseAuthorizationCode2(String data) {
		boolean isCallbackParseOk = false;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonRes = new JSONObject(data);

				int errorCode = jsonRes.optInt("errno");

				String dataString = jsonRes.optString("data");

				System.out.println("#######code =" + errorCode + ",data ="
						+ dataString);
				switch (errorCode) {
				case 0:
					JniHelper.ChannelId = "";
					JniHelper.nativeCallCFunc(1, "");
					TokenInfo tokenInfo = TokenInfo.parseJson(dataString);
					if ((tokenInfo != null) && (tokenInfo.isValid())) {
						isCallbackParseOk = true;
						onGotTokenInfo(tokenInfo);
					}
					break;

				case -1:
					Toast.makeText(mainActivity, "用户取消了登录", Toast.LENGTH_SHORT).show();
					return;

				default:
					if (!TextUtils.isEmpty(dataString)) {
						Toast.makeText(mainActivity, dataString, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (!isCallbackParseOk)
			Toast.makeText(mainActivity, "未获取到Access Token", Toast.LENGTH_LONG).show();
	}

	/**
	 * Reads errno and data from the SDK result: 0 with a valid token continues to onGotTokenInfo,
	 * -1 shows a cancel toast and returns early, and any other code shows the data text if
	 * present. Every path except cancellation that does not yield a valid token ends with the
	 * missing-token toast, including empty input and bad JSON.
	 */
	private void parseAuthorizationCode(String data) {
		boolean isCallbackParseOk = false;
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jsonRes = new JSONObject(data);

				int errorCode = jsonRes.optInt("errno");

				String dataString = jsonRes.optString("data");

				System.out.println("#######code =" + errorCode + ",data ="
						+ dataString);
				switch (errorCode) {
				case 0:
					TokenInfo tokenInfo = TokenInfo.parseJson(dataString);
					if ((tokenInfo != null) && (tokenInfo.isValid())) {
						isCallbackParseOk = true;
						onGotTokenInfo(tokenInfo);
					}
					break;

				case -1:
					Toast.makeText(mainActivity, "用户取消了登录", Toast.LENGTH_SHORT).show();
					return;

				default:
					if (!TextUtils.isEmpty(dataString)) {
						Toast.makeText(mainActivity, dataString, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (!isCallbackParseOk)
			Toast.makeText(mainActivity, "未获取到Access Token", Toast.LENGTH_LONG).show();
	}

	/**
	 * Stores the token first so payments can use it even before the profile request completes,
	 * then asks the SDK task for the user profile using the token and the app key.
	 */
	public void onGotTokenInfo(TokenInfo tokenInfo) {
		if ((tokenInfo != null) && (tokenInfo.isValid())) {
			mTokenInfo = tokenInfo;
			mUserInfoTask = QihooUserInfoTask.newInstance();
			System.out.println("########tokeninfo = " + mTokenInfo + "   token= "
					+ tokenInfo.getAccessToken() + "   appkey= "
					+ Matrix.getAppKey(mainActivity));
			mUserInfoTask.doRequest(mainActivity, tokenInfo.getAccessToken(),
					Matrix.getAppKey(mainActivity), new QihooUserInfoListener() {
						public void onGotUserInfo(QihooUserInfo userInfo) {
							// A null result and an invalid result with no error text both show the
							// generic failure toast; an invalid result with error text shows that
							// text instead.
							if (userInfo == null) {
								Toast.makeText(mainActivity, "登录失败", Toast.LENGTH_LONG).show();
								System.out.println("######登录失败：userinfo为null---"
										+ userInfo);
							} else if (!userInfo.isValid()) {
								if (TextUtils.isEmpty(userInfo.getError())) {
									Toast.makeText(mainActivity, "登录失败", Toast.LENGTH_LONG)
											.show();
									System.out.println("#####登录失败：userinfo为:"
											+ userInfo);
								} else {
									Toast.makeText(mainActivity,
											userInfo.getError(), Toast.LENGTH_LONG).show();
									System.out
											.println("userInfo.getError()为:"
													+ userInfo.getError());
								}

							} else {
								// The channel id is the profile id with a fixed prefix, for
								// example id 123 becomes 360_123, while qid keeps the bare id used
								// in the exit report.
								String userid = "360_" + userInfo.getId();
								System.out.println("####登录成功   and username:"
										+ userid);

								JniHelper.qid = userInfo.getId();
								JniHelper.ChannelId = userid;

								// Saved only on success, so a failed login keeps any previous user
								// for later payments.
								mUserInfo = userInfo;
								Toast.makeText(mainActivity, "登录成功", Toast.LENGTH_LONG).show();

							}
						}
					});
		} else {
			Toast.makeText(mainActivity, "未获取到Access Token", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void ExitApp() {
		dosdkQuit(false);
	}

	protected void dosdkQuit(boolean isFullScreen) {
		Bundle bundle = new Bundle();

		bundle.putBoolean("screen_orientation", isFullScreen);

		bundle.putString("ui_background_pictrue", "");

		bundle.putInt("function_code", 2050);

		Intent intent = new Intent(mainActivity, ContainerActivity.class);
		intent.putExtras(bundle);

		Matrix.invokeActivity(mainActivity, intent, new IDispatcherCallback() {
			public void onFinished(String data) {
				try {
					JSONObject jsonRes = new JSONObject(data);

					// A missing which defaults to -1, so only an explicit 0 keeps the game
					// running; every other value, including a missing one, reports the exit and
					// closes the app.
					int which = jsonRes.optInt("which", -1);
					String label = jsonRes.optString("label");
					System.out.println("按钮标识：" + which + "，按钮描述:" + label);
					switch (which) {
					case 0:

						break;

					default:
						String type = "exitServer";

						// Query values are concatenated without URL encoding, taken from the
						// JniHelper role and server fields as they stand at exit time.
						String url = JniHelper.IAPServerAddr + "/starworksiap/360/Demo.php?qid="
								+ JniHelper.qid + "&package=" + JniHelper.pack
								+ "&type=" + type + "&zoneid="
								+ JniHelper.ServerId + "&zonename="
								+ JniHelper.UserServerName + "&Roleid="
								+ JniHelper.UserId + "&RoleName="
								+ JniHelper.UserName + "&rolelevel="
								+ JniHelper.UserLevel;
						try {
							// Allows all operations on the current thread so the blocking post
							// below is not rejected by the thread policy; the policy stays in
							// force after this call.
							StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
									.permitAll().build();
							StrictMode.setThreadPolicy(policy);
							// Passes 5000 as the timeout; any failure is only logged, so the app
							// still exits below.
							String result = WebUtil.postData(url, 5000);
							System.err.println("#######result = " + result);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MyApplication.getInstance().exit();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void IAP(int position) {
		// Always requests a fixed amount, so position picks the price tier directly.
		doSdkPay(false, true, false, position);
	}

	protected void doSdkPay(boolean isFullScreen, boolean isFixed,
			boolean isBgTransparent, int moneyLevel) {
		Log.i("TAG", "doSdkPay moneyLevel =" + moneyLevel);
		Intent intent = getPayIntent(isFullScreen, isFixed, moneyLevel);
		intent.putExtra("function_code", 1025);
		intent.putExtra("login_bg_transparent", isBgTransparent);
		// The result arrives in mPayCallback, which relies on the amounts getQihooPay just stored.
		Matrix.invokeActivity(mainActivity, intent, mPayCallback);
	}

	protected Intent getPayIntent(boolean isFullScreen, boolean isFixed,
			int moneyLevel) {
		// Copies each QihooPayInfo field into the bundle under the key the SDK expects; a null
		// token or user id from a missing login is passed through as null.
		Bundle bundle = new Bundle();
		QihooPayInfo qihooPayInfo = getQihooPayInfo(isFixed, moneyLevel);
		bundle.putBoolean("screen_orientation", isFullScreen);
		bundle.putString("access_token", qihooPayInfo.getAccessToken());

		bundle.putString("qihoo_user_id", qihooPayInfo.getQihooUserId());

		bundle.putString("amount", qihooPayInfo.getMoneyAmount());

		bundle.putString("rate", qihooPayInfo.getExchangeRate());

		bundle.putString("product_name", qihooPayInfo.getProductName());

		bundle.putString("product_id", qihooPayInfo.getProductId());

		bundle.putString("notify_uri", qihooPayInfo.getNotifyUri());

		bundle.putString("app_name", qihooPayInfo.getAppName());

		bundle.putString("app_user_name", qihooPayInfo.getAppUserName());

		bundle.putString("app_user_id", qihooPayInfo.getAppUserId());

		bundle.putString("app_ext_1", qihooPayInfo.getAppExt1());

		bundle.putString("app_ext_2", qihooPayInfo.getAppExt2());

		bundle.putString("app_order_id", qihooPayInfo.getAppOrderId());
		Intent intent = new Intent(mainActivity, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	protected QihooPayInfo getQihooPayInfo(boolean isFixed, int moneyLevel) {
		System.out.println("######isFixed = " + isFixed + ",moneyLevel = "
				+ moneyLevel);
		QihooPayInfo qihooPayInfo = null;
		// A non-fixed request always uses tier 0, which yields a zero amount.
		if (isFixed) {
			qihooPayInfo = getQihooPay(moneyLevel);
		} else
			qihooPayInfo = getQihooPay(0);
		return qihooPayInfo;
	}

	private QihooPayInfo getQihooPay(int position) {
		String access_token = null;
		String qihoo_user_id = null;
		int money = 0;
		// Resetting here means an unknown position leaves all analytics values at zero rather than
		// those of a previous purchase.
		realmoney = 0;
		coin = 0;
		source = 0;
		if (mTokenInfo != null)
			access_token = mTokenInfo.getAccessToken();

		if (mUserInfo != null)
			qihoo_user_id = mUserInfo.getId();

		// Positions 1 to 7 map to prices; for example position 3 gives money 30, coin 300, source
		// 2, an amount string of 3000 and the product name at index 2 of purchaseTitle. Any other
		// position leaves money at 0.
		if (position == 1) {
			money = 6;
			realmoney = 6;
			coin = 60;
			source = 1;
		} else if (position == 2) {
			money = 18;
			realmoney = 18;
			coin = 180;
			source = 1;
		} else if (position == 3) {
			money = 30;
			realmoney = 30;
			coin = 300;
			source = 2;
		} else if (position == 4) {
			money = 78;
			realmoney = 78;
			coin = 780;
			source = 1;
		} else if (position == 5) {
			money = 198;
			realmoney = 198;
			coin = 1980;
			source = 1;
		} else if (position == 6) {
			money = 328;
			realmoney = 328;
			coin = 3280;
			source = 1;
		} else if (position == 7) {
			money = 648;
			realmoney = 648;
			coin = 6480;
			source = 1;
		}

		// The amount is sent in hundredths of the price, so 6 becomes 600.
		String money_amount = String.format("%d", money * 100);

		QihooPayInfo qihooPayInfo = new QihooPayInfo();
		qihooPayInfo.setAccessToken(access_token);
		qihooPayInfo.setQihooUserId(qihoo_user_id);
		qihooPayInfo.setMoneyAmount(money_amount);
		qihooPayInfo.setExchangeRate("6");
		// A zero amount uses a generic name, which also keeps purchaseTitle from being indexed
		// with position 0 or an out-of-range value.
		if (money == 0)
			qihooPayInfo.setProductName("钻石");
		else
			qihooPayInfo.setProductName(purchaseTitle[position - 1]);
		qihooPayInfo.setProductId("coin" + position);
		qihooPayInfo.setNotifyUri(JniHelper.IAPServerAddr + "/starworksiap/360/pay_callback.php");
		qihooPayInfo.setAppName("明星梦工厂");
		qihooPayInfo.setAppUserName(mUserInfo != null ? mUserInfo.getName() : null);

		qihooPayInfo.setAppUserId("" + JniHelper.UserId);

		// Builds the extension JSON by hand; the user id is unquoted and the random UUID makes
		// each request's payload unique, for example userid 42 at position 3 gives product_id
		// coin3.
		String parmStr = "{" + "\"userid\":" + JniHelper.UserId
				+ ",\"product_id\":\"coin" + position + "\",\"server\":\""
				+ JniHelper.ServerAddr + "\",\"random\":\""
				+ UtilTool.getRandomUUID() + "\"}";
		Log.i("StarDream", "paramStr= " + parmStr);
		qihooPayInfo.setAppExt1(parmStr);

		qihooPayInfo.setAppExt2("ext2");

		qihooPayInfo.setAppOrderId("");

		return qihooPayInfo;
	}

}
