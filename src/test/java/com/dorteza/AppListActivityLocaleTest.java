/*
 * Checks how AppListActivity picks country and language per store: a stored pref_country_ or
 * pref_lang_ value with the store's name wins, otherwise the device locale gives a lowercase code,
 * and the plural getters join values with commas, here the device value before the stored one.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rFR")
public class AppListActivityLocaleTest {

    @Test
    public void platformChoiceThenDeviceLocale() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_country_steam", "de").putString("pref_lang_steam", "en").commit();

        assertEquals("de", AppListActivity.getCountry("steam", context));
        assertEquals("en", AppListActivity.getLanguage("steam", context));
        assertEquals("fr", AppListActivity.getCountry("sony", context));
        assertEquals("fr", AppListActivity.getLanguage("sony", context));
        assertEquals("fr,de", AppListActivity.getCountries(context));
        assertEquals("fr,en", AppListActivity.getLanguages(context));
        // getSteamLanguage gives a language name, not a code, for the device locale.
        assertEquals("french", AppListActivity.getSteamLanguage(context));
    }
}
