/*
 * Drives StarDream under Robolectric through the static JniHelper calls, then checks what came
 * out: toasts, started intents, dialogs and the requests logged by a local HttpServer. Matrix and
 * QihooUserInfoTask keep the last intent, callback and listener in static fields, and the answer
 * helpers reply through those fields the way the SDK would. So most tests follow the same order:
 * make a call, run the main looper with idle, then answer. setUp resets the shared static fields
 * and points JniHelper at a new server before every test.
 */
package com.norrera.StarDream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norrera.StarDream.wxapi.WXEntryActivity;
import com.norrera.jni.JniHelper;
import com.qihoo.gamecenter.sdk.demop.bean.QihooUserInfo;
import com.qihoo.gamecenter.sdk.demop.utils.QihooUserInfoTask;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openudid.OpenUDID_manager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each job the way the app joins it: StarDream starts, the native side calls JniHelper, the
 * main looper runs, and a local HTTP server stands for the game's IAP server.
 */
@RunWith(RobolectricTestRunner.class)
public class StarDreamTest {
	private ActivityController<StarDream> controller;
	private StarDream activity;
	private HttpServer server;
	/**
	 * The server's handler runs on the server's own threads while the test thread reads this list,
	 * so a list that is safe to read during writes is needed.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
			// The declared length 2 must match the bytes of "ok" that are written next.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		JniHelper.IAPServerAddr = "http://127.0.0.1:" + server.getAddress().getPort();
		// These fields are static and outlive a test. Without this reset, a channel id or an
		// intent left by an earlier test would change the results, for example the assertNull on
		// Matrix.lastIntent in systemCallSelectors.
		JniHelper.ChannelId = "";
		Matrix.lastIntent = null;
		// setup() takes the activity through create, start and resume, so the view, the SDK hookup
		// and OpenUDID are ready before each test.
		controller = Robolectric.buildActivity(StarDream.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void idle() {
		// Work that JniHelper posts to the main thread, such as toasts and started activities,
		// happens only when the looper is run here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int functionCode() {
		// This gives 0 if the intent carries no function code. It throws if no SDK screen has been
		// opened since setUp.
		return Matrix.lastIntent.getIntExtra("function_code", 0);
	}

	/** Answers the SDK screen that was opened last; returns the latest toast. */
	private static String answer(String data) {
		// Clearing first means the returned text comes only from this answer, and it is null if
		// the answer showed no toast.
		ShadowToast.reset();
		Matrix.lastCallback.onFinished(data);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String answerUser(String userJson) {
		ShadowToast.reset();
		// Passing null plays a lookup that returned no user info. Any other text goes through
		// QihooUserInfo.parseJson.
		QihooUserInfoTask.lastListener.onGotUserInfo(userJson == null ? null : QihooUserInfo.parseJson(userJson));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startsWithTheEngineViewAndTheSdk() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		assertTrue(MyApplication.getInstance() == activity.getApplication());
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(OpenUDID_manager.isInitialized());
		assertEquals("1.0", JniHelper.VersionName);
		assertEquals(1, JniHelper.VersionCode);
		assertEquals("com.norrera.StarDream", JniHelper.PackageName);
		assertNotNull(Matrix.callBack);
		assertSame(activity, StarDream.getInstance());
		// As in a new process before StarDream starts: the accessor builds no detached activity.
		Field live = StarDream.class.getDeclaredField("instance");
		live.setAccessible(true);
		live.set(null, null);
		assertNull(StarDream.getInstance());
	}

	@Test
	public void toastInfoShowsTheText() {
		JniHelper.ToastInfo("你好");
		idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemCallOpensAPage() {
		JniHelper.SystemCall(JniHelper.JniInvokeUrl, "http://example.com/news");
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/news", intent.getDataString());
	}

	@Test
	public void rateMeOpensTheMarket() {
		JniHelper.rateMe();
		idle();
		assertEquals("market://details?id=com.norrera.StarDream", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void systemCallSelectors() {
		JniHelper.ChannelId = "360_9";
		assertEquals("360_9", JniHelper.SystemCall(JniHelper.JniChannelId, ""));
		// The expected channel name is the part of "360_9" before the underscore.
		assertEquals("360", JniHelper.SystemCall(JniHelper.JniChannelName, ""));
		assertEquals("", JniHelper.SystemCall(JniHelper.JniCreateRole, ""));
		// An unknown selector such as 99 is expected to return an empty string and open nothing.
		assertEquals("", JniHelper.SystemCall(99, ""));
		idle();
		assertNull(Matrix.lastIntent);
		JniHelper.ChannelId = "";
		// With no channel id yet, the call still returns an empty string, but it opens the SDK
		// screen with function code 257. loginGivesTheChannelId follows this path.
		assertEquals("", JniHelper.SystemCall(JniHelper.JniChannelId, ""));
		idle();
		assertEquals(257, functionCode());
	}

	@Test
	public void loginGivesTheChannelId() {
		JniHelper.SystemCall(JniHelper.JniChannelId, "");
		idle();
		answer("{\"errno\":0,\"data\":{\"access_token\":\"tok\"}}");
		assertEquals("tok", QihooUserInfoTask.lastAccessToken);
		assertEquals("app_key_placeholder", QihooUserInfoTask.lastAppKey);
		assertEquals("登录成功", answerUser("{\"id\":\"42\",\"name\":\"star\"}"));
		assertEquals("42", JniHelper.qid);
		// After the user-info answer with id 42, the channel id becomes "360_" plus that id.
		assertEquals("360_42", JniHelper.ChannelId);
	}

	@Test
	public void loginAnswerBranches() {
		JniHelper.SystemCall(JniHelper.JniChannelId, "");
		idle();
		assertEquals("用户取消了登录", answer("{\"errno\":-1}"));
		assertEquals("未获取到Access Token", answer("{\"errno\":5,\"data\":\"服务忙\"}"));
		// For a nonzero errno, the data text is also shown as a toast, ahead of the generic
		// message.
		assertTrue(ShadowToast.showedToast("服务忙"));
		assertEquals("未获取到Access Token", answer("{\"errno\":0,\"data\":{}}"));
		answer("{\"errno\":0,\"data\":{\"access_token\":\"tok\"}}");
		assertEquals("登录失败", answerUser(null));
		// An empty id makes QihooUserInfo.isValid false, so this takes the same failure path as no
		// info at all.
		assertEquals("登录失败", answerUser("{\"id\":\"\"}"));
		assertEquals("token expired", answerUser("{\"error\":\"token expired\"}"));
		// None of the failed answers above set a channel id.
		assertEquals("", JniHelper.ChannelId);
	}

	@Test
	public void sdkAsksForAccountSwitchAndLogin() {
		JniHelper.ChannelId = "360_1";
		// The SDK's code 258 clears the logged-in channel id and opens a screen under the same
		// code.
		Matrix.callBack.execute(activity, 258, "");
		assertEquals("", JniHelper.ChannelId);
		assertEquals(258, functionCode());
		answer("{\"errno\":0,\"data\":{\"access_token\":\"tok2\"}}");
		assertEquals("tok2", QihooUserInfoTask.lastAccessToken);
		// Code 2091 from the SDK is expected to open the screen that uses code 257.
		Matrix.callBack.execute(activity, 2091, "");
		assertEquals(257, functionCode());
	}

	@Test
	public void submitRoleDataPostsToTheIapServer() {
		JniHelper.qid = "42";
		JniHelper.SetUserId(7);
		JniHelper.SystemCall(JniHelper.JniSubmitData, "{\"name\":\"明星 A\",\"id\":\"r7\",\"level\":\"12\",\"vip\":\"2\",\"balance\":\"300\",\"zoneid\":\"3\",\"zonename\":\"一区\",\"stype\":\"2\",\"createTime\":\"1700000000\"}");
		// The expected query uses the id from SetUserId (7), not the role's "r7". It is
		// form-encoded as UTF-8, so the space in the role name becomes "+". The check runs without
		// idle, so the POST must be done before SystemCall returns.
		assertEquals("POST /gameiap/360/Demo.php?qid=42&package=com.norrera.StarDream&type=enterServer&zoneid=3&zonename=%E4%B8%80%E5%8C%BA&Roleid=7&RoleName=%E6%98%8E%E6%98%9F+A&rolelevel=12", requests.get(0));
		assertEquals(1700000000L, JniHelper.RoleCreatetime);
		assertEquals(300, JniHelper.UserBalance);
		JniHelper.SystemCall(JniHelper.JniSubmitData, "not json");
		idle();
		// Text that is not JSON still causes a second POST.
		assertEquals(2, requests.size());
	}

	@Test
	public void purchaseOpensThePayScreenAndReportsItsAnswer() throws Exception {
		JniHelper.SetUserId(7);
		JniHelper.InAppPurchase(3);
		idle();
		assertEquals(1025, functionCode());
		// Position 3 is expected to give amount "3000" for a count of 300. Position 7 gives 64800
		// for 6480, which is also ten times the count.
		assertEquals("3000", Matrix.lastIntent.getStringExtra("amount"));
		assertEquals("300钻石", Matrix.lastIntent.getStringExtra("product_name"));
		assertEquals("coin3", Matrix.lastIntent.getStringExtra("product_id"));
		assertEquals(JniHelper.IAPServerAddr + "/starworksiap/360/pay_callback.php", Matrix.lastIntent.getStringExtra("notify_uri"));
		JSONObject ext = new JSONObject(Matrix.lastIntent.getStringExtra("app_ext_1"));
		assertEquals(7, ext.getInt("userid"));
		assertEquals("coin3", ext.getString("product_id"));
		assertEquals(JniHelper.ServerAddr, ext.getString("server"));
		// The random value in app_ext_1 is expected to be exactly 18 characters long.
		assertEquals(18, ext.getString("random").length());
		assertEquals("支付成功", answer("{\"error_code\":0}"));
		assertEquals("支付取消", answer("{\"error_code\":-1}"));
		assertEquals("支付失败", answer("{\"error_code\":1}"));
	}

	@Test
	public void purchaseTiers() {
		JniHelper.InAppPurchase(7);
		idle();
		assertEquals("64800", Matrix.lastIntent.getStringExtra("amount"));
		assertEquals("6480钻石", Matrix.lastIntent.getStringExtra("product_name"));
		JniHelper.InAppPurchase(8);
		idle();
		// Position 8 is expected to give amount "0" and a product name with no count. The product
		// id still follows "coin" plus the position.
		assertEquals("0", Matrix.lastIntent.getStringExtra("amount"));
		assertEquals("钻石", Matrix.lastIntent.getStringExtra("product_name"));
		assertEquals("coin8", Matrix.lastIntent.getStringExtra("product_id"));
	}

	@Test
	public void exitAsksTheSdkThenEndsTheApp() {
		StarDream.getInstance().doSdkQuit(false);
		idle();
		assertEquals(2050, functionCode());
		answer("{\"which\":0}");
		// An answer with which 0 sends no request and does not finish the activity.
		assertTrue(requests.isEmpty());
		assertFalse(activity.isFinishing());
		answer("{\"which\":2,\"label\":\"退出\"}");
		assertTrue(requests.get(0).startsWith("POST /starworksiap/360/Demo.php?qid="));
		assertTrue(requests.get(0).contains("&type=exitServer&"));
		assertTrue(activity.isFinishing());
		// An answer with which 2 posts an exitServer request, finishes the activity and kills the
		// process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void lifecycleRunsThrough() {
		// Stepping through pause, stop, restart and a second stop before destroy runs each SDK
		// lifecycle hook, and none of them is expected to throw.
		controller.pause().stop().restart().start().resume().pause().stop().destroy();
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void checkNetworkWarnsWhenOffline() {
		assertTrue(activity.checkNetwork());
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(activity.checkNetwork());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The positive button is expected to open the system settings screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void weChatEntryHandsItsIntentToTheSdk() {
		Intent intent = new Intent().putExtra("_wxapi_command_type", 1);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		assertEquals(2070, functionCode());
		assertEquals(1, Matrix.lastIntent.getIntExtra("_wxapi_command_type", 0));
		// The entry activity hands its intent, extras included, to the SDK with code 2070, then
		// finishes.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void nativeGettersAndSetters() {
		JniHelper.SetUserData("star", "r1", 5, 1, 10, 2, "zone", "party", "1700000000123", "t");
		// A 13-digit createTime is cut down to its first ten digits, not divided. That is why the
		// 5-digit string on the next call throws StringIndexOutOfBoundsException.
		assertEquals(1700000000L, JniHelper.RoleCreatetime);
		try {
			JniHelper.SetUserData("star", "r1", 5, 1, 10, 2, "zone", "party", "17000", "t");
			fail();
		} catch (StringIndexOutOfBoundsException expected) {
		}
		JniHelper.SetServerAddr("http://s1/");
		JniHelper.SetServerIdx(4);
		assertEquals("http://s1/", JniHelper.ServerAddr);
		assertEquals(4, JniHelper.ServerIdx);
		OpenUDID_manager.sync(activity);
		String udid = JniHelper.GetOpenUDID();
		assertFalse(udid.isEmpty());
		OpenUDID_manager.sync(activity);
		// OpenUDID_manager keeps the id in SharedPreferences, so a second sync gives the same id.
		assertEquals(udid, JniHelper.GetOpenUDID());
		assertEquals("1.0", JniHelper.getVersion());
		assertTrue(JniHelper.Check());
		// With no data set, these getters are expected to give zero or empty strings.
		assertEquals(0, JniHelper.getServerNum() + JniHelper.getServerStatus(1) + JniHelper.GetUmengIntValue("k"));
		assertEquals("", JniHelper.GetUmengStringValue("k") + JniHelper.getServerName(1) + JniHelper.getServerAddress(1));
	}
}
