/*
 * Stand-in for the WeChat SDK, whose other end, the WeChat app, is not here. The IWXAPI made here
 * takes WeChat as installed, and as supporting the API, when the package com.tencent.mm is;
 * sendReq keeps the request in sentReq instead of handing it to WeChat; handleIntent reads
 * WeChat's answer from the intent's extras "wx_type", "wx_errCode" and, for a login, "wx_code".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory
{
	public static BaseReq sentReq;

	public static IWXAPI createWXAPI(final Context context, String appId)
	{
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String appId)
			{
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled()
			{
				try
				{
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e)
				{
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI()
			{
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req)
			{
				sentReq = req;
				return isWXAppInstalled();
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
			{
				if (intent == null || !intent.hasExtra("wx_type"))
				{
					return false;
				}
				int type = intent.getIntExtra("wx_type", 0);
				BaseResp resp;
				if (type == ConstantsAPI.COMMAND_SENDAUTH)
				{
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("wx_code");
					resp = auth;
				} else
				{
					resp = new BaseResp(type);
				}
				resp.errCode = intent.getIntExtra("wx_errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
