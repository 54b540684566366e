/*
 * Stand-in for the WeChat SDK: a request to share a message in the given scene.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX
{
	public static class Req extends BaseReq
	{
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
