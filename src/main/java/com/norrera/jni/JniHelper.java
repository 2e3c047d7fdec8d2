/*
 * Static bridge between native game code and Android. Native code calls these methods, which
 * either store player and server data in public static fields or post Messages with the codes IAP
 * to WxLogin to the handler given to init. Any method that posts needs init to have run first.
 * SystemCall switches on its first argument, JniInvokeUrl to JniLoginWX, and returns a string only
 * for the channel id and name. Its submit branch parses a JSON role report into the user fields,
 * posts them as a query string to IAPServerAddr and then forwards the raw JSON to the handler.
 */
package com.norrera.jni;

import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.norrera.StarDream.WebUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

public class JniHelper {
	public static String PackageName;
	public static String ServerAddr;
	/**
	 * Base of the role-report URL that SystemCall builds.
	 */
	public static String IAPServerAddr = "http://203.0.113.10"; // 游戏的IAP服务器
	private static Handler mHandler;
	static String friendlist = "[{\"roleid\":无,\"intimacy\":\"0\",\"nexusid\":\"0\",\"nexusname\":\"无\"}]";
	public static String UserName = "";
	public static String Userid = "";
	public static String UserServerName = "";
	public static String UserPartyName = "";
	/**
	 * Only SetUserId sets this int; SetUserData and SystemCall store the role id in the String
	 * Userid instead.
	 */
	public static int UserId = 0; // 用户Id
	public static int UserLevel = 0; // 角色等级
	public static int UserVIP = 0; // 用户VIP等级
	public static int UserBalance = 0; // 用户玩家钻石数量
	public static int ServerId = 0; // 该区服务器Id
	public static long RoleCreatetime = 0;
	public static String type = "";
	public static String qid = "";
	public static int VersionCode = 0;
	public static String VersionName;
	public static String ChannelId = "";
	public static int ServerIdx = 0;
	public static String nosign;
	public static String pack;
	public static long checktime = 0;
	public static String path;

	public static final int BaseTag = 255;
	public static final int JniInvokeUrl = 0;
	public static final int JniChannelId = 1;
	public static final int JniChannelName = 2;
	public static final int JniSubmitData = 3;
	public static final int JniCreateRole = 4;
	public static final int JniLoginWX = 5;
	/**
	 * Posted as Message.what to the handler from init; the SystemCall selectors 0–5 above are
	 * never posted.
	 */
	public static final int IAP = 256;
	public static final int RateMe = 257;
	public static final int ExitApp = 258;
	public static final int ToastMsg = 259;
	public static final int OpenUrl = 260;
	public static final int UnLogin = 261;
	public static final int SubmitData = 262;
	public static final int WxLogin = 263;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	public static String GetOpenUDID() {
		if (OpenUDID_manager.isInitialized())
			return OpenUDID_manager.getOpenUDID();
		else
			return "";
	}

	public static void InAppPurchase(int tie) {
		Message msg = mHandler.obtainMessage();
		msg.what = IAP;
		msg.arg1 = tie;
		msg.sendToTarget();
	}

	public static void ToastInfo(String message) {
		Message msg = mHandler.obtainMessage();
		msg.what = ToastMsg;
		msg.getData().putString("msg", message);
		msg.sendToTarget();
	}

	public static native void nativeCallCFunc(int nParam, String strParam);

	public static void rateMe() {
		Message msg = mHandler.obtainMessage();
		msg.what = RateMe;
		msg.sendToTarget();
	}

	public static void SetUserId(int userid) {
		Log.v("JniHelper", "SetUserId userid invoked");
		UserId = userid;
	}

	public static boolean Check() {
		return true;
	}

	/**
	 * The parameter type hides the static field, so this method never changes JniHelper.type, and
	 * the final println prints the parameter. A null name or servername makes URLEncoder throw.
	 */
	public static void SetUserData(String name, String userid, int level, int vip, int balance, int serverid, String servername, String partyname, String createTime, String type) {
		Log.v("JniHelper", "SetUserData invoked");
		System.out.println("SetUserData");
		try {
			// Encoded as JniSubmitData does, since the exit report puts both in its query string.
			UserName = URLEncoder.encode(name, "utf-8");
			UserServerName = URLEncoder.encode(servername, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Userid = userid;
		UserLevel = level;
		UserVIP = vip;
		UserBalance = balance;
		ServerId = serverid;
		UserPartyName = partyname;
		// Keeps the first ten characters only: "1700000000123" becomes 1700000000. A string
		// shorter than ten characters throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		RoleCreatetime = Long.valueOf(createTime.substring(0, 10));

		System.out.println("UserName=" + UserName + ",UserId=" + UserId + ",UserLevel=" + UserLevel + ",UserVIP=" + UserVIP + ",UserBalance=" + UserBalance + ",UserServerName=" + UserServerName + ",ServerId=" + ServerId + ",UserPartyName=" + UserPartyName + ",RoleCreatetime=" + RoleCreatetime + ",type" + type);
	}

	public static void SetServerAddr(String serveraddr) {
		ServerAddr = serveraddr;
	}

	public static void SetServerIdx(int serverIdx) {
		JniHelper.ServerIdx = serverIdx;
	}

	public static int getServerNum() {
		Log.i("JniHelper", "getServerNum  called");
		int num = 0;
		String strNum = "";
		if (!"".equals(strNum)) {
			try {
				num = Integer.parseInt(strNum);
			} catch (NumberFormatException e) {
				System.out.println("格式错误");
			}
		}
		return num;
	}

	/**
	 * An unknown nParam does nothing and returns "".
	 */
	public static String SystemCall(int nParam, String strParam) {
		String ret = "";

		switch (nParam) {

		case JniInvokeUrl:
			Message msg = mHandler.obtainMessage();
			msg.what = OpenUrl;
			msg.getData().putString("msg", strParam); // 传url
			msg.sendToTarget();
			break;
		case JniChannelId: {
			Log.i("SystemCall", "nParam = " + nParam + ", strParam = " + strParam + ", Id360 = " + ChannelId);
			ret = ChannelId;

			// An empty ChannelId comes back as "" and also posts UnLogin, so StarDream asks its
			// wrapper to log in.
			if (ret.length() <= 0) {
				Message reLoginMsg = mHandler.obtainMessage();
				reLoginMsg.what = UnLogin;
				reLoginMsg.sendToTarget();
			}
			break;
		}
		case JniChannelName: {
			ret = "360";
			break;
		}
		case JniSubmitData: {
			System.out.println("##SetUserData");
			try {
				// Fields are read with getString, which also accepts JSON numbers. A missing key
				// throws JSONException, which is caught below and leaves the later fields
				// unchanged. A non-numeric level, vip, balance, zoneid or stype throws
				// NumberFormatException, which escapes SystemCall.
				JSONObject datajson = new JSONObject(strParam);
				try {
					UserName = URLEncoder.encode(datajson.getString("name"), "utf-8");
					UserServerName = URLEncoder.encode(datajson.getString("zonename"), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Userid = datajson.getString("id");
				UserLevel = Integer.parseInt(datajson.getString("level"));
				UserVIP = Integer.parseInt(datajson.getString("vip"));
				UserBalance = Integer.parseInt(datajson.getString("balance"));
				ServerId = Integer.parseInt(datajson.getString("zoneid"));
				UserPartyName = "无";
				int stype = Integer.parseInt(datajson.getString("stype"));
				System.out.println("####stype=" + stype);
				// Any stype other than 1, 2 or 3 leaves type at its previous value.
				if (stype == 1) {
					type = "createRole";
				} else if (stype == 2) {
					type = "enterServer";
				} else if (stype == 3) {
					type = "levelUp";
				}
				System.out.println("####time=" + datajson.getString("createTime"));
				RoleCreatetime = Long.valueOf(datajson.getString("createTime"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
			pack = "com.norrera.StarDream";
			System.out.println("###UserName=" + UserName + ",UserId=" + UserId + ",UserLevel=" + UserLevel + ",UserVIP=" + UserVIP + ",UserBalance=" + UserBalance + ",UserServerName=" + UserServerName + ",ServerId=" + ServerId + ",UserPartyName=" + UserPartyName + ",RoleCreatetime=" + RoleCreatetime + ",type=" + type);

			// Only UserName and UserServerName were URL-encoded above; qid, pack and type go in as
			// they are.
			String url = IAPServerAddr + "/gameiap/360/Demo.php?qid=" + qid + "&package=" + pack + "&type=" + type + "&zoneid=" + ServerId + "&zonename=" + UserServerName + "&Roleid=" + UserId + "&RoleName=" + UserName + "&rolelevel=" + UserLevel;

			try {
				// Lifts StrictMode checks on the calling thread so that the blocking post below is
				// not refused if this thread disallows network access.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
				// Blocks for up to the 5000 timeout; any exception is only logged.
				String result = WebUtil.postData(url, 5000);
				System.err.println("#######result = " + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent whether the JSON parse or the post failed, as long as no NumberFormatException
			// escaped first.
			Message msgSubmit = mHandler.obtainMessage();
			msgSubmit.what = SubmitData;
			msgSubmit.getData().putString("data", strParam);
			msgSubmit.sendToTarget();
			break;
		}

		case JniCreateRole: {
			System.out.println("###CreateRole");
			break;
		}
		case JniLoginWX: {
			Message wxlogin = mHandler.obtainMessage();
			wxlogin.what = WxLogin;
			wxlogin.sendToTarget();
			break;
		}
		}

		return ret;
	}

	public static int getServerStatus(int index) {
		int num = 0;
		String strSvrStatus = "";
		if (!"".equals(strSvrStatus)) {
			try {
				num = Integer.parseInt(strSvrStatus);
			} catch (NumberFormatException e) {
				System.out.println("格式错误");
			}
		}
		return num;
	}

	public static int GetUmengIntValue(String param) {
		int num = 0;
		String retStrValue = "";
		if (!"".equals(retStrValue)) {
			try {
				num = Integer.parseInt(retStrValue);
			} catch (NumberFormatException e) {
				System.out.println("格式错误");
			}
		}
		return num;
	}

	public static String GetUmengStringValue(String param) {
		String retStrValue = "";
		return retStrValue;
	}

	public static String getServerName(int index) {
		String serverName = "";
		Log.i("JniHelper", "server" + index + ", serverName = " + serverName);
		return serverName;
	}

	public static String getServerAddress(int index) {
		String svrAddr = "";
		Log.i("JniHelper", "server" + index + ", svrAddr = " + svrAddr);
		return svrAddr;
	}

	public static String getVersion() {
		Log.i("JniHelper", "getVersion is invoked. VersionName = " + VersionName);
		return VersionName;
	}

}
