package com.valleren.travel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class AppLanguageUtils {

	/**
	 * Switches the resources of the context and of its application to "en" (English) or "zh"
	 * (simplified Chinese), so strings read afterwards come in that language.
	 */
	public static void changeAppLanguage(Context context, String language) {
		Locale locale = "en".equals(language) ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		setLocale(context.getResources(), locale);
		setLocale(context.getApplicationContext().getResources(), locale);
	}

	private static void setLocale(Resources resources, Locale locale) {
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
