/*
 * Receives WeChat SDK callbacks: each launch passes its intent to the shared API object from
 * MainActivity, which then calls onReq or onResp. Each response is reported in a toast. Successful
 * share and login results are forwarded to Unity through MainActivity's static callbacks, and the
 * login code is kept in the static weixinCode.
 */
package cn.zalneria.sheep.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.zalneria.sheep.MainActivity;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// If the API object has not been created yet, this needs MainActivity.myActivity to be set
		// already.
		api = MainActivity.getWXapiIntance();
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		this.finish();
	}

	@Override
	public void onReq(BaseReq req)
	{
		this.finish();
	}

	/**
	 * Set just before LogincallbackUnity is called, which reads it; it keeps the last code until
	 * the next successful login.
	 */
	public static String weixinCode;

	@Override
	public void onResp(BaseResp resp)
	{
		switch (resp.errCode)
		{
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
			// A successful payment response, or a successful one of any type not matched below,
			// shows the toast but leaves this activity open.
			if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
			{
				// 支付结果在此不做处理
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
			{
				Log.v("Share", "Share success");
				MainActivity.SharecallbackUnity();
				this.finish();
			} else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
			{
				weixinCode = ((SendAuth.Resp) resp).code;

				MainActivity.LogincallbackUnity();
				this.finish();
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "操作取消", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "操作被拒绝", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		default:
			Toast.makeText(this, "材质返回", Toast.LENGTH_LONG).show();
			this.finish();
			break;
		}
	}

}
