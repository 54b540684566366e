/*
 * Holds app, merchant and WeChat identifiers and keys as constants, along with the carrier-channel
 * enum that MainActivity chooses from the SIM operator.
 */
package cn.zalneria.sheep;

/*
 * 此文件用于配置APP_ID和密钥
 * */
public class Constants {
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/**
	 * Scope sent with the WeChat login request built in MainActivity.Login.
	 */
	public static final String WEIXIN_SCOPE = "snsapi_userinfo";
	public static final String WEIXIN_STATE = "test";
	public static final String WEIXIN_SECRET = "YOUR_WEIXIN_SECRET";

	
	// 运营商类型
	public enum MobileType {
		channel_cm, channel_cu, channel_ct;
	}
}
