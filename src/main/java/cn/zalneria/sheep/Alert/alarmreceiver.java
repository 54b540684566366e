/*
 * Handles the alarm broadcast by reading title, content and id from the JSON held in the intent
 * action and passing them to PollingUtils.showNatotion; if any field is missing, no notification
 * is posted.
 */
package cn.zalneria.sheep.Alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class alarmreceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		try
		{
			JSONObject obj = new JSONObject(action);
			String title = obj.getString("title");
			String content = obj.getString("content");
			int id = obj.getInt("id");
			PollingUtils.showNatotion(context, title,content,id);
		} catch (Exception e){}
		
	}

}
