/*
 * Checks MainActivity under Robolectric. Starting it should set the static myActivity and report
 * its own files folder. getMobileType should map the SIM operator code to a channel name. The
 * progress dialog should appear only once, however often it is asked for, and go away on dismiss.
 */
package cn.zalneria.sheep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Sets the operator on the shadow TelephonyManager while the activity is only built, not set
	 * up, so the value is already in place whenever the activity reads it during or after
	 * creation.
	 */
	private static String carrier(String operator)
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		shadowOf(controller.get().getSystemService(TelephonyManager.class)).setSimOperator(operator);
		return controller.setup().get().getMobileType();
	}

	@Test
	public void startSetsMyActivityAndGivesItsFilesFolder()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(activity, MainActivity.myActivity);
		assertEquals(activity.getFilesDir().getPath(), MainActivity.getApplicationFilesDir());
	}

	@Test
	public void carrierFollowsTheSimOperator()
	{
		assertEquals("channel_cu", carrier("46001"));
		assertEquals("channel_ct", carrier("46003"));
		// Only 46001 and 46003 map to their own channels, and every other code, the empty string
		// included, is expected to fall back to channel_cm. Each code is passed as the assertion
		// message, so a failure names the code that broke.
		for (String cm : new String[] { "46000", "46002", "46007", "46099", "" })
		{
			assertEquals(cm, "channel_cm", carrier(cm));
		}
	}

	@Test
	public void progressDialogShowsOnceAndDismisses()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Dismissing before any dialog has been shown is expected not to throw.
		activity.dismissProgressDialog();
		activity.showProgressDialog();
		// A second show must reuse the first dialog, which the count of exactly one shown dialog
		// checks.
		activity.showProgressDialog();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && dialog.isIndeterminate());
		assertEquals("请稍候.....", shadowOf(dialog).getMessage().toString());
		activity.dismissProgressDialog();
		assertFalse(dialog.isShowing());
	}
}
