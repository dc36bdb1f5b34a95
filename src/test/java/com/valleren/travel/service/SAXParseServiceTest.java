/*
 * Parses the bundled cityinfos.xml asset with SAXParseService and checks that the list keeps file
 * order: 34 entries, the first four names, and every field of entry 19.
 */
package com.valleren.travel.service;

import static org.junit.Assert.assertEquals;

import com.valleren.travel.model.CityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SAXParseServiceTest {

	@Test
	public void readsTheAssetInFileOrder() throws Exception {
		ArrayList<CityInfo> list = new SAXParseService().getCityInfosByParseXml(
				RuntimeEnvironment.getApplication().getAssets().open("cityinfos.xml"));
		assertEquals(34, list.size());
		assertEquals("北京 天津 上海 重庆", list.get(0).getName() + " " + list.get(1).getName() + " "
				+ list.get(2).getName() + " " + list.get(3).getName());
		// Index 19 is the twentieth entry, the province 广东, checked on name, spelling, code, city
		// code and capital.
		CityInfo c = list.get(19);
		assertEquals("广东 Guangdong 02440000 020 广州",
				c.getName() + " " + c.getSpell() + " " + c.getCode() + " " + c.getCitycode() + " " + c.getCapital());
	}
}
