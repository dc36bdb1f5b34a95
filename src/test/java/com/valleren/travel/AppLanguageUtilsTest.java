package com.valleren.travel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageUtilsTest {

	@Test
	public void englishAfterTheSwitch() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppLanguageUtils.changeAppLanguage(activity, "en");
		assertEquals("Load more", activity.getString(R.string.widget_load_more));
		assertEquals("Load more", activity.getApplicationContext().getString(R.string.widget_load_more));
		AppLanguageUtils.changeAppLanguage(activity, "zh");
		assertEquals("加载更多", activity.getString(R.string.widget_load_more));
	}
}
