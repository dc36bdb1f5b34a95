// Stand-in for the WeChat SDK's IWXAPI: the app's link to the share service.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
