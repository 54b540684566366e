/*
 * Holds the helpers the other tests import: call for reflective calls, answer for WeChat's reply,
 * fire for due alarms and installWeChat for the WeChat package. The single run test walks the
 * host's whole story in order and prints each result instead of asserting. WeChat is installed
 * first, so the WXAPIFactory stub treats it as present for IsInstallWX and for every sendReq. Each
 * answer follows the request it replies to, and sentReq is read right after each call because it
 * holds only the last request.
 */
package cn.zalneria.sheep;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.zalneria.sheep.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the Unity host's part: Android launches MainActivity, the game's scripts call its methods
 * (private ones too, as JNI does), WeChat answers by starting WXEntryActivity and the AlarmManager
 * fires the alarm. Run it with: mvn test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	/** Calls a method by name as JNI does, private or not. */
	static Object call(Object target, String name, Object... args) throws Exception
	{
		// getDeclaredMethods includes private methods but not inherited ones. The first method
		// matching both name and argument count wins, so overloads with the same count are not
		// told apart. If nothing matches, NoSuchMethodException is thrown.
		for (Method m : target.getClass().getDeclaredMethods())
		{
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
			{
				// Without this, invoking a private method throws IllegalAccessException.
				m.setAccessible(true);
				// An exception thrown by the target method arrives wrapped in
				// InvocationTargetException.
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Starts WXEntryActivity with WeChat's answer. */
	static WXEntryActivity answer(int type, int errCode, String code)
	{
		// The extra keys are the ones the WXAPIFactory stub's handleIntent reads. Per
		// ConstantsAPI, type 1 is a login whose code is passed along, 2 is a share and 5 is a
		// payment. setup runs the activity's lifecycle, so the answer is handled before this
		// returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra("wx_type", type).putExtra("wx_errCode", errCode).putExtra("wx_code", code);
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	/** Fires the alarm that carries this JSON, as the AlarmManager does when its time comes. */
	static void fire(Context context, String json)
	{
		ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			// Alarms are matched by action because showNatotion's alarm carries the JSON there.
			// Every matching alarm fires, so duplicate alarms would each deliver.
			if (json.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
			{
				alarms.fireAlarm(alarm);
			}
		}
		// Idling the main looper runs the work the fired alarms queued, so any notification
		// already exists when fire returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void installWeChat()
	{
		// Only the package name is set, since that is all the stub's getPackageInfo check for
		// com.tencent.mm needs.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	@Test
	public void run() throws Exception
	{
		// Sends Robolectric's log to standard output, including the lines the UnityPlayer stub
		// writes for UnitySendMessage.
		ShadowLog.stream = System.out;
		installWeChat();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("getMobileType: " + activity.getMobileType());
		System.out.println("getApplicationFilesDir: " + MainActivity.getApplicationFilesDir());
		activity.showProgressDialog();
		boolean shown = ShadowDialog.getLatestDialog().isShowing();
		activity.dismissProgressDialog();
		System.out.println("progress dialog shown: " + shown + ", then " + ShadowDialog.getLatestDialog().isShowing());
		System.out.println("IsInstallWX: " + activity.IsInstallWX());

		call(activity, "Login");
		System.out.println("sent login, scope " + ((SendAuth.Req) WXAPIFactory.sentReq).scope);
		// Replies as WeChat would to the login, with code code-42.
		answer(1, 0, "code-42");
		call(activity, "Share", "Sheep", "Come and play", "https://example.com/sheep");
		SendMessageToWX.Req share = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		System.out.println("sent share " + share.transaction + " of " + share.message.mediaObject.webpageUrl);
		// Two share answers follow: success (0), then cancel (-2), which leaves the toast printed
		// below.
		answer(2, 0, null);
		answer(2, -2, null);
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		String json = "{\"seconds\":5,\"title\":\"Sheep\",\"content\":\"Come back\",\"id\":1}";
		call(activity, "showNatotion", json);
		fire(activity, json);
		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		System.out.println("notifications: " + shadowOf(nm).size());
		call(activity, "ClearNatotion", json);
		System.out.println("after ClearNatotion: " + shadowOf(nm).size());
	}
}
