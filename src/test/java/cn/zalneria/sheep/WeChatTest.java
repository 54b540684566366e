/*
 * Checks MainActivity's WeChat calls and WXEntryActivity's handling of WeChat's answers, using the
 * SDK stubs. Sent requests are read back from WXAPIFactory.sentReq. Messages meant for Unity are
 * read from the log tag the UnityPlayer stub writes. start clears the static MainActivity._WXapi
 * before building each activity, so nothing from an earlier test's activity carries over.
 */
package cn.zalneria.sheep;

import static cn.zalneria.sheep.UnityHostExample.answer;
import static cn.zalneria.sheep.UnityHostExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import cn.zalneria.sheep.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest
{
	private MainActivity activity;

	@Before
	public void start()
	{
		MainActivity._WXapi = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String unityMessage()
	{
		// Reads the first line under that tag; each test here reads it after at most one such
		// message.
		return ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg;
	}

	@Test
	public void isInstallWXOnlyWithWeChat()
	{
		// Before installWeChat, no com.tencent.mm package exists, so the stub reports WeChat as
		// missing.
		assertFalse(activity.IsInstallWX());
		UnityHostExample.installWeChat();
		assertTrue(activity.IsInstallWX());
	}

	@Test
	public void loginSendsAuthAndPassesTheCodeToUnity() throws Exception
	{
		call(activity, "Login");
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.sentReq).scope);
		WXEntryActivity entry = answer(1, 0, "code-7");
		assertEquals("code-7", WXEntryActivity.weixinCode);
		// The stub joins object, method and message with spaces: object AndriodClass, method
		// Weixincallback_LoginSuccess, then the code as the message.
		assertEquals("AndriodClass Weixincallback_LoginSuccess code-7", unityMessage());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void shareSendsTheWebPageToTheTimeline() throws Exception
	{
		long before = System.currentTimeMillis();
		call(activity, "Share", "T", "D", "https://example.com/s");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("https://example.com/s", req.message.mediaObject.webpageUrl);
		assertEquals("T", req.message.title);
		assertEquals("D", req.message.description);
		assertTrue(req.transaction.startsWith("webpage"));
		// The transaction is "webpage" followed by the send time in ms. The number starts at index
		// 7, the length of "webpage", and the time must fall inside the call.
		long millis = Long.parseLong(req.transaction.substring(7));
		assertTrue(millis >= before && millis <= System.currentTimeMillis());
		byte[] thumb = req.message.thumbData;
		// The thumbnail's first pixel must come back exactly as 0xFF2E8B57, which the stub's
		// lossless PNG encoding keeps intact.
		assertEquals(0xFF2E8B57, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(0, 0));

		WXEntryActivity entry = answer(2, 0, null);
		// A share success carries no message, so the logged line ends with the space after the
		// method name.
		assertEquals("AndriodClass Weixincallback_shareSuccess ", unityMessage());
		assertTrue(entry.isFinishing());
	}

	@Test
	public void otherAnswersToastAndFinish()
	{
		Intent empty = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// An intent without wx_type is not handled by the stub, so the activity stays open. The
		// answer then arrives through newIntent, as it would for an entry activity that is already
		// running.
		ActivityController<WXEntryActivity> later = Robolectric.buildActivity(WXEntryActivity.class, empty).setup();
		assertFalse(later.get().isFinishing());
		later.newIntent(new Intent(empty).putExtra("wx_type", 2).putExtra("wx_errCode", -2));
		assertEquals("操作取消", ShadowToast.getTextOfLatestToast());
		assertTrue(later.get().isFinishing());
		// Codes -3, -4 and -5 each show their own toast and finish. A type 5 (payment) answer with
		// 0 shows a success toast but leaves the activity open. None of these answers sends
		// anything to Unity.
		int[] codes = { -3, -4, -5 };
		String[] toasts = { "操作失败", "操作被拒绝", "材质返回" };
		for (int i = 0; i < codes.length; i++)
		{
			assertTrue(answer(2, codes[i], null).isFinishing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		WXEntryActivity pay = answer(5, 0, null);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("UnitySendMessage").isEmpty());
	}
}
