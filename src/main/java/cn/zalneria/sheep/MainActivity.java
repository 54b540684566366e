/*
 * Unity player activity that hosts WeChat login and timeline sharing, local alarm notifications, a
 * progress dialog and carrier detection. WeChat results come back through WXEntryActivity, which
 * calls the static callbacks here; these forward to Unity with UnitySendMessage, addressed to the
 * object named by ANDROIDCLASS. The static myActivity is set in onCreate, and getWXapiIntance and
 * getApplicationFilesDir read it.
 */
package cn.zalneria.sheep;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.zalneria.sheep.Alert.PollingUtils;
import cn.zalneria.sheep.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity
{
	private final static String ANDROIDCLASS = "AndriodClass"; // 跟Classname 要相对应.
	ProgressDialog mProgressDialog;
	public static Activity myActivity;
	static IWXAPI _WXapi;

	/**
	 * Cancels the alarm that was scheduled with the same JSON string and also clears all of the
	 * app's notifications.
	 */
	private void ClearNatotion(String jsonStr)
	{
		PollingUtils.stopAlarm(this, jsonStr);
	}

	private void Login()
	{
		// The result arrives later in WXEntryActivity.onResp, which stores the auth code and then
		// calls LogincallbackUnity.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = Constants.WEIXIN_SCOPE;
		req.state = "wechat_sdk_demo";
		this.getWXapiIntance().sendReq(req);
	}

	public static void LogincallbackUnity()
	{
		// Sends the code that WXEntryActivity stored; it is null until a successful login response
		// has come in.
		UnityPlayer.UnitySendMessage(ANDROIDCLASS,
				"Weixincallback_LoginSuccess", WXEntryActivity.weixinCode);
	}

	private void Share(String title, String description, String url)
	{

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		ApplicationInfo info = this.getApplicationInfo();
		// 使用应用图标作为缩略图
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),
				info.icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Posts to the timeline; a success response reaches SharecallbackUnity by way of
		// WXEntryActivity.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		this.getWXapiIntance().sendReq(req); // callback on
												// WXEntryActivity
	}

	public static void SharecallbackUnity()
	{
		UnityPlayer.UnitySendMessage(ANDROIDCLASS,
				"Weixincallback_shareSuccess", "");
	}

	private String buildTransaction(final String type)
	{
		// Adds the current millisecond clock value to the label, or uses it alone when the label
		// is null, so requests made at different moments get distinct ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	PayReq req;

	public static final String getApplicationFilesDir()
	{
		return myActivity.getFilesDir().getPath();
	}

	public static IWXAPI getWXapiIntance()
	{
		// Creates and registers the WeChat API object on first use, and both this activity and
		// WXEntryActivity share it; because creation uses myActivity, the first call must come
		// after onCreate.
		if (_WXapi == null)
		{
			Log.v("WX", "myActivity=" + myActivity);
			_WXapi = WXAPIFactory.createWXAPI(myActivity, Constants.WEIXIN_APP_ID);
			// 将该app注册到微信
			_WXapi.registerApp(Constants.WEIXIN_APP_ID);

		}
		return _WXapi;
	}

	private void showNatotion(String jsonStr)
	{
		// Sets a one-shot alarm, so the interval of 0 is ignored; the delay comes from the JSON
		// "seconds" field.
		PollingUtils.startAlarm(this, 0, false, jsonStr);

	}

	/**
	 * Stays channel_cm when the SIM operator is unknown or matches none of the codes below.
	 */
	Constants.MobileType _mobileType = Constants.MobileType.channel_cm;

	void IniData()
	{
		// 获取手机对应的运营商
		TelephonyManager iPhoneManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the MCC+MNC string; an empty string matches no branch and leaves
		// the default.
		String Operator = iPhoneManager.getSimOperator();
		if (Operator != null)
		{
			if (Operator.equals("46000") || Operator.equals("46002")
					|| Operator.equals("46007"))
			{
				// 中国移动
				_mobileType = Constants.MobileType.channel_cm;
			} else if (Operator.equals("46001"))
			{
				// 中国联通
				_mobileType = Constants.MobileType.channel_cu;
			} else if (Operator.equals("46003"))
			{
				// 中国电信
				_mobileType = Constants.MobileType.channel_ct;
			}

		}
	}

	public String getMobileType()
	{
		// Returns the enum constant's name, for example "channel_cu" when the operator code was
		// "46001".
		return this._mobileType.name();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Sets the static reference that the WeChat and file-path helpers read.
		myActivity = this;
		IniData();
	}
	

	public boolean IsInstallWX()
	{
		// True only when WeChat is installed and supports the SDK's API.
		return (this.getWXapiIntance().isWXAppInstalled() && this
				.getWXapiIntance().isWXAppSupportAPI());
	}

	public void showProgressDialog()
	{
		// Creates the dialog once and reuses it; the isShowing check stops repeated calls from
		// showing it twice.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}

		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}
}
