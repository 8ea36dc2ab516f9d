/*
 * Drives the bundle detail screen under Robolectric. Each test opens a bundle by id through
 * Screens.openDetail, waits until the tier list, the image and the end of the loading spinner are
 * all in place, and then checks the joined text, the buttons and the intents that taps start.
 * gameRow and views search the view tree instead of using fixed child indexes, so a row's layout
 * can change without breaking every test. MyApp.followingIds is a static list shared with the rest
 * of the app, so the id a test adds there decides which game row shows a heart on any screen
 * opened afterwards.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BundleScreenTest {

    /** Opens a bundle and waits until its tiers and its image are shown. */
    private static AppDetailActivity open(String id) {
        // All three conditions must hold in one check, because the tests read the tiers, the icon
        // and the container text together. A view still covered by the spinner, or a null icon,
        // would make the text assertions fail at random.
        AppDetailActivity activity = Screens.openDetail("bundle", id);
        Screens.waitFor(() -> ((ViewGroup) activity.findViewById(R.id.LinearLayoutListGames)).getChildCount() > 0
                && ((ImageView) activity.findViewById(R.id.imageViewDetailIcon)).getDrawable() != null
                && activity.findViewById(R.id.app_detail_container).findViewWithTag("loadingSpinner") == null);
        return activity;
    }

    /** The game rows of a tier's box, by the name each shows. */
    private static ViewGroup gameRow(AppDetailActivity activity, String name) {
        // Each tier view keeps its box of game rows at child 0 and its label at child 1, which the
        // tier text checks in the first test also rely on. Every tier is searched in order, and
        // the first matching row wins.
        ViewGroup tiers = activity.findViewById(R.id.LinearLayoutListGames);
        for (int t = 0; t < tiers.getChildCount(); t++) {
            ViewGroup rows = (ViewGroup) ((ViewGroup) tiers.getChildAt(t)).getChildAt(0);
            for (int r = 0; r < rows.getChildCount(); r++) {
                // The name must be followed by a line break, so that looking up "Ember Trail"
                // cannot return a row whose first line is "Ember Trail: Ash Pass".
                if (Screens.texts(rows.getChildAt(r)).startsWith(name + "\n")) {
                    return (ViewGroup) rows.getChildAt(r);
                }
            }
        }
        // A missing row fails with its name instead of returning null, so the failure points at
        // the game rather than at a later cast.
        throw new AssertionError("no row " + name);
    }

    /**
     * Walks the tree depth first and collects the root itself when it matches. It returns the same
     * list it was given, so callers can pass a new ArrayList inline and loop over the result.
     */
    private static List<View> views(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        // The instanceof check sits in the loop condition, so for a plain View the body never runs
        // and the recursion stops there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    @Test
    public void opensWithTiersGamesCoversHeartsAndStores() {
        // Following id 1001 before the screen opens is what gives the Lantern Drift row its heart,
        // since PlayScreenTest opens 1001 as Lantern Drift.
        MyApp.followingIds.add(1001L);
        AppDetailActivity activity = open("502");

        String texts = Screens.texts(activity.findViewById(R.id.app_detail_container));
        // The header reads name, seller, start date and end date, then the Buy and Share labels.
        // Bundle 502 has an end date far ahead and a Buy button that is enabled, unlike the ended
        // bundle 501.
        assertTrue(texts, texts.startsWith("Harbor Lights Bundle\nCrate of Games\nJune 1, 2020\nDecember 31, 2099\nBuy\nShare\n"));
        assertTrue(activity.findViewById(R.id.buttonBuy).isEnabled());
        ViewGroup tiers = activity.findViewById(R.id.LinearLayoutListGames);
        assertEquals(2, tiers.getChildCount());
        // A tier label has the form "Tier N - price", for example "Tier 2 - $12.00".
        assertEquals("Tier 1 - $1.00\n", Screens.texts(((ViewGroup) tiers.getChildAt(0)).getChildAt(1)));
        assertEquals("Tier 2 - $12.00\n", Screens.texts(((ViewGroup) tiers.getChildAt(1)).getChildAt(1)));

        // Lantern Drift (followed on Google Play): heart, name, then a button per store.
        assertEquals("Lantern Drift\nGoogle Play\nSteam\nGOG\n", Screens.texts(gameRow(activity, "Lantern Drift")));
        // Rows without a followed game have no heart, so their text starts directly with the name,
        // followed by one line per store button.
        assertEquals("Ember Trail\nOrigin\nPlayStation\n", Screens.texts(gameRow(activity, "Ember Trail")));
        assertEquals("Clockwork Harbor\nSteam\nXbox\n", Screens.texts(gameRow(activity, "Clockwork Harbor")));
        for (String name : new String[]{"Lantern Drift", "Ember Trail", "Clockwork Harbor"}) {
            ViewGroup row = gameRow(activity, name);
            // The cover is the row's first child, and it loads separately from the row, so its
            // drawable is waited for before any images are inspected.
            ImageView cover = (ImageView) row.getChildAt(0);
            Screens.waitFor(() -> cover.getDrawable() != null);
            int hearts = 0;
            for (View image : views(row, ImageView.class, new ArrayList<>())) {
                // Hearts are recognised by the resource each drawable was created from, which
                // Robolectric's shadow records. Covers and other images never match
                // R.drawable.heart.
                if (shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() == R.drawable.heart) {
                    hearts++;
                }
            }
            // Only Lantern Drift, followed through id 1001, may show exactly one heart. The row
            // name is the assertion message, so a failure says which row was wrong.
            assertEquals(name, name.equals("Lantern Drift") ? 1 : 0, hearts);
        }
    }

    @Test
    public void endedBundleShowsItIsOverOnADisabledBuyButton() {
        // Bundle 501 has already ended.
        AppDetailActivity activity = open("501");

        Button buy = activity.findViewById(R.id.buttonBuy);
        assertEquals("Bundle over", buy.getText().toString());
        assertFalse(buy.isEnabled());
    }

    @Test
    public void buyStoreAndShareButtons() {
        AppDetailActivity activity = open("502");

        // Every tap starts one activity, and each intent is read right after its own tap. Tapping
        // again before reading would leave an earlier intent at the front of the queue.
        activity.findViewById(R.id.buttonBuy).performClick();
        Intent buy = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("https://www.crateofgames.example/harbor-lights", buy.getDataString());

        // Only the button whose label equals the store name is clicked, so exactly one store
        // intent waits to be read next.
        for (View button : views(gameRow(activity, "Clockwork Harbor"), Button.class, new ArrayList<>())) {
            if (((Button) button).getText().toString().equals("Steam")) {
                button.performClick();
            }
        }
        Intent store = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address carries country and language query parameters, here cc=us and l=en.
        assertEquals("https://store.steampowered.com/app/400020/?cc=us&l=en", store.getDataString());

        activity.findViewById(R.id.ButtonShare).performClick();
        // Share wraps an ACTION_SEND in a chooser, and the bundle name is carried as the subject
        // of the inner intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Harbor Lights Bundle", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void unknownBundleShowsTheNetworkError() {
        // No bundle exists for 599, so the screen shows the generic network error toast instead of
        // a page.
        Screens.openDetail("bundle", "599");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is compared with the string resource, so the check still holds when the text
        // is translated.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
