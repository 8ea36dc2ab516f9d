/*
 * Checks under an en-US locale that a release date, a first-seen date and a date with time of day
 * all print in the long date style, and that unparseable text throws ParseException.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class AppListActivityDateTest {

    @Test
    public void datesInTheLongFormat() throws Exception {
        assertEquals("March 2, 2015", AppListActivity.formatReleaseDate("2015-03-02"));
        assertEquals("March 2, 2015", AppListActivity.formatFirstSeen("2015-03-02"));
        // formatDate takes its parser from the caller; the H:m:s pattern accepts one-digit fields
        // such as the 5 here.
        assertEquals("December 31, 2016", AppListActivity.formatDate(
                new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.US), "2016-12-31 23:5:0"));
        assertThrows(ParseException.class, () -> AppListActivity.formatReleaseDate("soon"));
    }
}
