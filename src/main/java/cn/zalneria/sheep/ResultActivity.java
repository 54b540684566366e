/*
 * Acts as the notification tap target and closes itself right away in onCreate, without showing
 * any UI of its own.
 */
package cn.zalneria.sheep;

import android.app.Activity;
import android.os.Bundle;

public class ResultActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.finish();
	}
}
