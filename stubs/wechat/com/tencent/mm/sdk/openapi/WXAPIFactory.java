// Stand-in for the WeChat SDK's WXAPIFactory. No share service is reachable here to register an
// app id with (the code's id is a placeholder), so registration fails and nothing is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			/** Only a registered app can send. */
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
