package com.valleren.travel.host;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.ActivityThread;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityThread;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix: the activities that Robolectric starts share the application's Resources, as on the
 * phones of the app's time, but an activity that an ActivityGroup starts (LocalActivityManager)
 * got Resources of its own with the phone's configuration, so a language that the app set on its
 * Resources never reached the tab screens. Such an activity now shares them too.
 */
@Implements(ActivityThread.class)
public class SharedResources extends ShadowActivityThread {

	@Implementation
	protected Context createBaseContextForActivity(ActivityThread.ActivityClientRecord record) {
		Context context = Shadow.directlyOn(realActivityThread, ActivityThread.class, "createBaseContextForActivity",
				from(ActivityThread.ActivityClientRecord.class, record));
		ReflectionHelpers.setField(context, "mResources", RuntimeEnvironment.getApplication().getResources());
		return context;
	}
}
