/*
 * Saves a chosen language in the "LANGUAGE" preferences and applies it, by changing the resource
 * configuration and the JVM default locale. Language codes may be plain ("fr") or regional
 * ("zh_CN" or "zh_rTW"). getCurrentLanguage reports the current default locale in the same
 * underscore form.
 */
package com.cyrimex.freemusic.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

	/**
	 * Captured when the class is first loaded, before any saved language sets a new default, so it
	 * can later restore that locale.
	 */
	protected static Locale defaultLocale = Locale.getDefault();

	private static void applyLocale(ContextWrapper contextWrapper,
			String language, boolean useDefaultIfNotExist) {

		boolean noLanguage = PathUtils.isEmpty(language);
		try {

			// An empty code is applied only when useDefaultIfNotExist is true. In that case the
			// startup locale is restored.
			if (!noLanguage || useDefaultIfNotExist) {

				Locale locale = null;

				// An empty or missing value returns to the captured startup locale.
				if (noLanguage)
                    locale = defaultLocale;
				else if (language.contains("_r") || language.contains("_")) {
					// The optional "r" is removed together with the underscore: "zh_rTW" gives
					// ["zh", "TW"] and "en_US" gives ["en", "US"]. A code ending in "_" has no
					// second part, and the exception is caught below, so nothing is applied.
					String[] regional = language.split("\\_(r)?");
					locale = new Locale(regional[0], regional[1]);
				} else {
					locale = new Locale(language);
				}

				if (locale != null) {
					Resources resources = contextWrapper.getBaseContext()
							.getResources();
					Configuration config = resources.getConfiguration();
					config.locale = locale;
					resources.updateConfiguration(config,
							resources.getDisplayMetrics());
					// Setting the default too makes getCurrentLanguage and other Locale.getDefault
					// users see the new language.
					Locale.setDefault(locale);
				}
			}
		} catch (Exception e) {
		}
	}

	public static void saveAndApplyLanguage(Activity context, String language) {

		// commit() writes synchronously, so applySavedLanguage then reads the value just stored.
		Editor editor = context.getSharedPreferences("LANGUAGE",
				Context.MODE_PRIVATE).edit();
		editor.putString("LANGUAGE_KEY", language);
		editor.commit();

		applySavedLanguage(context);
	}

	public static void applySavedLanguage(Activity context) {

		SharedPreferences preferences = context.getSharedPreferences(
				"LANGUAGE", Context.MODE_PRIVATE);
		// If no language has been saved, the value is null, and the captured startup locale is
		// applied.
		String language = preferences.getString("LANGUAGE_KEY", null);
		LocaleHelper.applyLocale(context, language, true);
	}

    /**
     * Adds the country after an underscore when there is one; for example language "en" and
     * country "US" give "en_US", and a locale with no country gives just "en".
     */
    public static String getCurrentLanguage() {
        Locale def = Locale.getDefault();
        String lang = def.getLanguage();
        String country = def.getCountry();
        if (!PathUtils.isEmpty(country)) {
            lang += "_" + country;
        }

        return lang;
    }
}
