/*
 * Exercises the application class MyApp through Robolectric's running application. The tests cover
 * the purchase flags after start, saving and loading the six follow lists, the genuineness check
 * that starts BadGuyActivity, the sale notification preferences, currency conversion, per-platform
 * follow lookups, banner loading and hiding the loading spinner. The follow lists and the currency
 * table are static fields of MyApp, so each test that depends on them clears or replaces them
 * first. Loading through a fresh MyApp instance shows that the data comes back from storage and
 * not from the instance.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    /**
     * The cast requires the test application to be a MyApp, because every test calls MyApp's
     * instance methods on it.
     */
    private final MyApp app = (MyApp) RuntimeEnvironment.getApplication();

    /**
     * Arrays.asList keeps references to the live static lists, so clearing an element of this list
     * clears MyApp's own field. The fixed order lets index i name the same list when saving and
     * when checking.
     */
    private static List<ArrayList<Long>> followLists() {
        return Arrays.asList(MyApp.followingIds, MyApp.followingSteamIds, MyApp.followingSonyIds,
                MyApp.followingXboxIds, MyApp.followingOriginIds, MyApp.followingHumbleStoreIds);
    }

    @Test
    public void startAnswersUnpaidAndFollowListsSurviveARestart() {
        // By the time a test runs, start has already finished the purchase check and found no
        // purchase.
        assertFalse(app.purchased);
        assertTrue(app.purchasedChecked);

        List<ArrayList<Long>> lists = followLists();
        // Each list gets its own id: followingIds holds 100 and followingSteamIds 101, up to
        // followingHumbleStoreIds with 105. A load that swapped two lists would therefore fail.
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).clear();
            lists.get(i).add(100L + i);
        }
        // The lists are saved and then emptied in memory, so only what saveState stored can fill
        // them again.
        app.saveState(app);
        for (ArrayList<Long> list : lists) {
            list.clear();
        }

        // A new MyApp loads into the same static lists and uses the running app as its Context.
        new MyApp().loadState(app);

        for (int i = 0; i < lists.size(); i++) {
            assertEquals(Arrays.asList(100L + i), lists.get(i));
        }
    }

    @Test
    public void notGenuineOpensBadGuyActivityWithItsReason() {
        // A bare AppCompatActivity is enough to host the check and to record the activity it
        // starts.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // The check answers false here, and as a side effect it starts BadGuyActivity.
        assertFalse(app.isAppGenuine(activity, true));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BadGuyActivity.class.getName(), started.getComponent().getClassName());
        // The reason extra is passed on, and BadGuyActivity must show it in the form "(reason X)".
        String reason = started.getStringExtra("reason");
        BadGuyActivity badGuy = Robolectric.buildActivity(BadGuyActivity.class, started).setup().get();
        assertTrue(Screens.texts(badGuy.getWindow().getDecorView()).contains("(reason " + reason + ")"));
    }

    @Test
    public void saleNotificationPreferences() {
        // With no preferences stored the answer is true. A per-store all-sale preference makes it
        // false, and so does the general "pref_notif" even when the store preference is turned off
        // again.
        assertTrue(MyApp.noAllSaleNotifications(app));
        // commit writes synchronously, so the next call already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notif_allsale_steam", true).commit();
        assertFalse(MyApp.noAllSaleNotifications(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_notif_allsale_steam", false)
                .putBoolean("pref_notif", true).commit();
        assertFalse(MyApp.noAllSaleNotifications(app));
    }

    @Test
    public void convertsCurrencies() throws Exception {
        // Rates are given per USD. For example, 100 USD times 0.5 divided by 1.0 gives 50 EUR.
        MyApp.currencies = new JSONObject("{\"USD\": 1.0, \"EUR\": 0.5}");
        assertEquals(50.0, app.convertCurrency("USD", "EUR", 100), 1e-9);
        // An unknown target currency returns the amount unchanged.
        assertEquals(100.0, app.convertCurrency("USD", "XYZ", 100), 1e-9);
        // The -1 marker is passed through as -1, not converted to -0.5.
        assertEquals(-1.0, app.convertCurrency("USD", "EUR", -1), 1e-9);
    }

    @Test
    public void followingByPlatform() {
        for (ArrayList<Long> list : followLists()) {
            list.clear();
        }
        // Only four lists hold an id: followingIds 1, followingSteamIds 3, followingSonyIds 8 and
        // followingHumbleStoreIds 13. The rest stay empty.
        MyApp.followingIds.add(1L);
        MyApp.followingSteamIds.add(3L);
        MyApp.followingSonyIds.add(8L);
        MyApp.followingHumbleStoreIds.add(13L);

        assertTrue(app.isFollowing("1", 0L, 1L));
        assertTrue(app.isFollowing("3", 0L, 3L));
        assertTrue(app.isFollowing("8", 0L, 8L));
        // Sony id 8 matches only as the third argument, never as the second.
        assertFalse(app.isFollowing("8", 8L, 0L));
        // the platforms of the table follow games, not apps
        assertTrue(app.isFollowing("13", 13L, 0L));
        // Humble id 13 matches only as the second argument, the opposite of the lists above.
        assertFalse(app.isFollowing("13", 0L, 13L));
    }

    @Test
    public void bannerForAnUnpaidUser() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        // For an unpaid user, loadBanner adds exactly one AdView to the container. That may happen
        // later, so the test waits for the child to appear.
        app.loadBanner(activity, container, app.getAdSize(activity), "unit", null);

        Screens.waitFor(() -> container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void hideBeforeTheSpinnerIsShownStillShowsTheScreen() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        TextView rootView = new TextView(activity);
        container.addView(rootView);
        activity.setContentView(container);

        // Hiding right after showing must still leave no view tagged "loadingSpinner" and the
        // content visible, even if showing had not finished.
        app.showLoadingSpinner(activity, rootView, container);
        app.hideLoadingSpinner(activity, rootView, container);
        Screens.waitFor(() -> true);

        assertNull(container.findViewWithTag("loadingSpinner"));
        assertEquals(android.view.View.VISIBLE, rootView.getVisibility());
    }
}
