package com.valleren.travel.db;

import static org.junit.Assert.assertEquals;

import com.valleren.travel.host.Host;
import com.valleren.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SmokeTest {
	@Test
	public void runs() {
		assertEquals("旅游指南", Host.prepare().getString(R.string.app_name));
	}
}
