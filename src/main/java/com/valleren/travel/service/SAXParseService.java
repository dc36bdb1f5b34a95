/*
 * Parses a city XML stream with SAX into CityInfo objects in document order. A private handler
 * starts a new CityInfo at each city element and gathers character data into one shared buffer. On
 * each closing tag it stores the trimmed text in the matching field, and it adds the object to the
 * list when its city element closes.
 */
package com.valleren.travel.service;

import com.valleren.travel.model.CityInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads assets/cityinfos.xml: one &lt;city&gt; per municipality, province, autonomous region
 * or SAR, holding &lt;name&gt;, &lt;spell&gt;, &lt;code&gt;, &lt;citycode&gt; and
 * &lt;capital&gt;.
 */
public class SAXParseService {

	/**
	 * The cities in file order.
	 */
	public ArrayList<CityInfo> getCityInfosByParseXml(InputStream inputStream) throws Exception {
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		CityInfoHandler handler = new CityInfoHandler();
		// parse returns only after the whole stream has been read, so the handler's list is
		// complete here; parse and read errors propagate to the caller.
		parser.parse(inputStream, handler);
		return handler.cityInfos;
	}

	private static class CityInfoHandler extends DefaultHandler {

		private final ArrayList<CityInfo> cityInfos = new ArrayList<CityInfo>();

		private CityInfo cityInfo;

		private final StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if ("city".equals(qName)) {
				cityInfo = new CityInfo();
			}
			// The buffer is cleared at every start tag, so text a parent holds before its first
			// child is dropped and only leaf elements yield values.
			text.setLength(0);
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// One element's text can arrive in several chunks, so it is appended rather than
			// assigned.
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			if ("city".equals(qName)) {
				cityInfos.add(cityInfo);
				cityInfo = null;
			} else if (cityInfo != null) {
				if ("name".equals(qName)) {
					cityInfo.setName(value);
				} else if ("spell".equals(qName)) {
					cityInfo.setSpell(value);
				} else if ("code".equals(qName)) {
					cityInfo.setCode(value);
				} else if ("citycode".equals(qName)) {
					cityInfo.setCitycode(value);
				} else if ("capital".equals(qName)) {
					cityInfo.setCapital(value);
				}
			}
			text.setLength(0);
		}
	}
}
