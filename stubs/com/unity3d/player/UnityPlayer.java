/*
 * Stand-in for the Unity engine's UnityPlayer: with no engine to deliver to, UnitySendMessage
 * writes the object, method and message to the log under the tag "UnitySendMessage".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("UnitySendMessage", gameObject + " " + methodName + " " + message);
	}
}
