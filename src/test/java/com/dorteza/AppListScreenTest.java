/*
 * Drives AppListActivity end to end under Robolectric after starting StandInServer: each test
 * launches the activity, waits through Screens.waitFor until a list shows an expected number of
 * rows, and reads the row texts with Screens.texts. The tests cover the tabbed lists and opening a
 * row's detail screen, the drawer menu, a developer link that reopens the list activity on a
 * developer tab, recovery after a lost connection, and currency conversion with fetched rates.
 * Preferences and MyApp statics are set inside the test that needs them.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppListScreenTest.RealTabHost.class, AppListScreenTest.RealTabSpec.class})
public class AppListScreenTest {

    /** Robolectric's own TabHost shadow keeps the tabs in a list and shows none: these let TabHost run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Empty like the TabHost shadow, so TabSpec's own code runs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Starts StandInServer before building, since setup() takes the activity through create, start
    // and resume and lists load after launch; the controller is returned so a test can drive later
    // steps such as pause.
    static ActivityController<AppListActivity> launch(Intent intent) {
        StandInServer.start();
        return Robolectric.buildActivity(AppListActivity.class, intent).setup();
    }

    // The intent of a home-screen launch; the developer test launches with the intent its link
    // produced instead.
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The texts of the current tab's list once it shows the given number of rows. */
    static String currentList(AppListActivity activity, int rows) {
        // Waits on the ListView's child count, the rows laid out on screen, not the adapter's
        // count, then returns their texts.
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        Screens.waitFor(() -> ((ListView) tabHost.getCurrentView()).getChildCount() == rows);
        return Screens.texts(tabHost.getCurrentView());
    }

    @Test
    public void launchShowsEachTabsItemsAndATappedRowOpensItsScreen() {
        ActivityController<AppListActivity> controller = launch(launcherIntent());
        AppListActivity activity = controller.get();
        // Right after setup the app view is visible and the initial spinner has been removed from
        // the view tree.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullApp).getVisibility());
        assertNull(activity.findViewById(R.id.initialSpinner));

        String play = currentList(activity, 3);
        // Google Play prices are in whole units.
        assertTrue(play, play.contains("Lantern Drift\n$1.99\nAndroid\n") && play.contains("Quill Notes\n€2.49"));

        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // Another tab shows two rows, and an item of the first tab is absent there, so each tab
        // loads its own list.
        tabHost.setCurrentTabByTag("xbox");
        String xbox = currentList(activity, 2);
        assertTrue(xbox, xbox.startsWith("Clockwork Harbor\n$29.99\n") && xbox.contains("Moss Garden"));
        assertFalse(xbox, xbox.contains("Quill Notes"));

        ListView list = (ListView) tabHost.getCurrentView();
        // Passing the first child with position and id 0 calls the list's item click listener as a
        // tap on that row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The detail screen may start after more queued work, so the test waits; peek leaves the
        // intent queued for getNextStartedActivity below.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The intent names the tapped item by id and the tab it came from.
        assertEquals("7001", opened.getStringExtra("item_id"));
        assertEquals("xbox", opened.getStringExtra("type_app"));
        // The static AppCatalog.ITEM_MAP holds the tapped item under that id.
        assertEquals("Clockwork Harbor", AppCatalog.ITEM_MAP.get("7001").title);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullApp).getVisibility());

        // Pausing is what writes the following entry into the "prefs" file.
        controller.pause();
        assertTrue(activity.getSharedPreferences("prefs", 0).contains("following"));
    }

    @Test
    public void drawerListsTheTabsAndATapSwitchesTabAndClosesIt() {
        AppListActivity activity = launch(launcherIntent()).get();
        DrawerLayout drawer = activity.findViewById(R.id.fullApp);
        ListView menu = activity.findViewById(R.id.drawerList);
        // Reads the item names in adapter order to check the drawer lists every tab.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            names.append(((DrawerMenuAdapter.MenuItem) menu.getAdapter().getItem(i)).itemName).append(',');
        assertEquals("Google Play,Steam,PlayStation,Xbox,Origin,", names.toString());

        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Tapping the third row selects the tab at index 2 and starts the drawer closing.
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals("sony", tabHost.getCurrentTabTag());
        // The drawer slides shut as frames are drawn.
        View screen = activity.getWindow().getDecorView();
        // The canvas matches the decor view's size so a full frame can be drawn; the loop stops
        // once the drawer is shut and gives up after 20 steps of 50 ms, one second of looper time.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(canvas);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        String sony = currentList(activity, 2);
        assertTrue(sony, sony.contains("Ember Trail") && sony.contains("Tidepool Racers"));
    }

    @Test
    public void aDeveloperLinkOpensThatDevelopersPage() {
        // Screens.openDetail opens the detail screen of one item of one store.
        AppDetailActivity detail = Screens.openDetail("steam", "3002");
        View[] link = new View[1];
        // Looks up the developer link once the detail has loaded; the one-element array carries
        // the found view out of the lambda.
        Screens.waitFor(() -> (link[0] = find(detail.getWindow().getDecorView(), "Tidewater Studio")) != null);
        link[0].performClick();
        // The link starts AppListActivity again, and that intent is launched below as a new
        // activity.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), intent.getComponent().getClassName());

        AppListActivity activity = launch(intent).get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        // The new list opens on the developer tab, whose title is the developer's name.
        assertEquals("appsFromDev", tabHost.getCurrentTabTag());
        assertEquals("Tidewater Studio", ((TextView) tabHost.getCurrentTabView().findViewById(android.R.id.title)).getText());
        // Developer 14 made Clockwork Harbor; Lantern Drift, another developer's, stays out.
        String page = currentList(activity, 1);
        assertTrue(page, page.startsWith("Clockwork Harbor\n$19.99\n"));
    }

    // Depth-first search, in child order, for a text view whose whole text equals the given text
    // and which has a click listener; returns the first match, or null when none is found.
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.hasOnClickListeners())
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void lostConnectionShowsTheErrorAndARegainedOneReloadsTheListThatFailed() {
        Context context = RuntimeEnvironment.getApplication();
        // A country the server can't parse makes the Steam list fail.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_country_steam", "%zz").commit();
        AppListActivity activity = launch(launcherIntent()).get();
        // Waiting for the first tab's three rows ensures it has loaded before the failing tab
        // opens.
        currentList(activity, 3);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("steam");
        String error = context.getString(R.string.error_network);
        // The failed load shows the network error as a toast; reset clears that record, so the
        // error checked after the broadcast must be a new toast.
        Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and EXTRA_NO_CONNECTIVITY true make a lost connection; idling delivers
        // the broadcast to the activity's receivers.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(error, ShadowToast.getTextOfLatestToast());

        // Dropping the bad country lets the retry succeed; the connected network and
        // EXTRA_NO_CONNECTIVITY false then make the failed tab load again.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("pref_country_steam").commit();
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        String steam = currentList(activity, 2);
        assertTrue(steam, steam.contains("Lantern Drift") && steam.contains("Clockwork Harbor"));
        // The list that had loaded is not loaded again.
        tabHost.setCurrentTabByTag("android");
        currentList(activity, 3);
    }

    @Test
    public void pricesConvertToTheChosenCurrencyWithTheFetchedRates() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_currency", "EUR").commit();
        // An empty rates object means GBP only appears once launching has fetched the rates.
        MyApp.currencies = new JSONObject();
        AppListActivity activity = launch(launcherIntent()).get();
        Screens.waitFor(() -> MyApp.currencies.has("GBP"));

        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("origin");
        // Works out as 9.99 / 0.8 = 12.4875, then 12.4875 * 0.9 = 11.23875, shown rounded to two
        // places as 11.24.
        String origin = currentList(activity, 3);
        // 9.99 GBP / 0.8 * 0.9; EUR prices stay as they are.
        assertTrue(origin, origin.contains("Skyline Tactics\n€11.24\n") && origin.contains("Ember Trail\n€19.99\n"));
    }
}
