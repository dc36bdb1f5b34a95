package com.valleren.travel.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host fix: no intent is an SDK sandbox activity, so LocalActivityManager can start children. */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class NoSandboxActivities {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
