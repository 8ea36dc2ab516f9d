/*
 * Runs the Steam detail screen in Robolectric and checks its sections, prices, taps and
 * navigation. open starts the screen through Screens.openDetail. It counts the screen as loaded
 * only when the fragment in the Steam container has a name, an empty info line, no spinner and a
 * drawn price graph. Later helpers look the fragment up again, because tapping a parent or sub-app
 * row replaces it. Clicks are followed by Screens.nextStarted, which yields started intents in
 * order, and MyApp's static following ids and currency state carry over between screens.
 */
package com.dorteza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SteamScreenTest {

    /** Opens the Steam screen of the item and waits until its loader has bound everything. */
    private static AppDetailActivity open(String id) {
        AppDetailActivity a = Screens.openDetail("steam", id);
        // Every poll reads the fragment's view again, since it is null until created. The price
        // graph is included because it loads apart from the texts.
        Screens.waitFor(() -> loaded(a) && view(a).getVisibility() == View.VISIBLE
                && container(a).findViewWithTag("loadingSpinner") == null
                && ((ImageView) view(a).findViewById(R.id.imageViewPriceHistory)).getDrawable() != null);
        return a;
    }

    private static ViewGroup container(AppDetailActivity a) {
        return a.findViewById(R.id.app_detail_steam_container);
    }

    private static Fragment fragment(AppDetailActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.app_detail_steam_container);
    }

    private static View view(AppDetailActivity a) {
        return fragment(a).getView();
    }

    private static boolean loaded(AppDetailActivity a) {
        View v = view(a);
        // A null view counts as not loaded. Otherwise the info line must be empty and the name
        // must have text.
        return v != null && ((TextView) v.findViewById(R.id.textViewDetailInfos)).getText().length() == 0
                && ((TextView) v.findViewById(R.id.app_detail_name)).getText().length() > 0;
    }

    /** The row (the clickable parent) that shows the text. */
    private static View rowOf(View root, String text) {
        View found = find(root, text);
        assertNotNull(text, found);
        // Climbs from the matched text to the nearest ancestor with a click listener, the view a
        // tap on that row reaches; the text view itself is returned if it has a listener.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        return found;
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly and returns the first match in depth-first order, or null
        // when nothing matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void opensWithEverySection() {
        AppDetailActivity a = open("3001");
        View v = view(a);
        String texts = Screens.texts(v);
        for (String s : new String[] {"Lantern Drift\n", "Guide paper lanterns across a night river.", "8,421", "84%",
                "Puzzle, \nCasual", "Game PC, Mac", "Developer \nLumen Works", "Publisher \nNorthgate Publishing",
                "14 Mar, 2019", "Lantern Drift Complete\n4 games - $12.99 ($21.99)", "Lantern Drift + Soundtrack\n2 games - $6.99",
                "Lantern Drift Collection\n3 games - $14.99", "Cozy Puzzle Bundle\nBundle Bazaar\nBundle over",
                "Harbor Lights Bundle\nCrate of Games\n$1.00"}) {
            // Substrings include their newlines, so each label must be followed by its value as
            // the next text.
            assertTrue(s + " in\n" + texts, texts.contains(s));
        }
        Spanned price = (Spanned) ((TextView) v.findViewById(R.id.buttonPrice)).getText();
        // The current price, the discount and the old price lead the buy label; 4.99 against 9.99
        // is the -50%.
        assertTrue(price.toString(), price.toString().startsWith("Buy\n$4.99\n-50%\n$9.99"));
        StrikethroughSpan[] struck = price.getSpans(0, price.length(), StrikethroughSpan.class);
        // The text from the struck span's start to the end of the label, once trimmed, is only the
        // old price, so the strikethrough runs to the end.
        assertEquals("$9.99", price.subSequence(price.getSpanStart(struck[0]), price.length()).toString().trim());
        // The one-app package 50001 is not listed: the title and two rows.
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.linearLayoutPackages)).getChildCount());
        // open waits only for the price graph, so the icon is waited for separately here.
        Screens.waitFor(() -> ((ImageView) v.findViewById(R.id.imageViewDetailIcon)).getDrawable() != null);
        assertEquals(2, ((HListView) v.findViewById(R.id.hListView1)).getCount());
    }

    @Test
    public void unknownIdShowsNetworkError() {
        AppDetailActivity a = Screens.openDetail("steam", "3999");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followShareBuyAndStoreLinks() {
        AppDetailActivity a = open("3001");
        View v = view(a);
        TextView follow = v.findViewById(R.id.button2);
        // The id is not cleared first, so this assumes 3001 starts unfollowed; one click flips the
        // label.
        follow.performClick();
        assertEquals(a.getString(R.string.btn_unfollow), follow.getText().toString());
        MyApp app = (MyApp) a.getApplication();
        app.saveState(a);
        MyApp.followingSteamIds.clear();
        // Clearing before loadState proves the id is restored from saved state.
        app.loadState(a);
        assertTrue(MyApp.followingSteamIds.contains(3001L));
        follow.performClick();
        assertFalse(MyApp.followingSteamIds.contains(3001L));
        assertEquals(a.getString(R.string.btn_follow), follow.getText().toString());

        v.findViewById(R.id.ButtonShare).performClick();
        // The chooser itself is skipped by reading the send intent it wraps.
        Intent share = Screens.nextStarted(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lantern Drift", share.getStringExtra(Intent.EXTRA_SUBJECT));

        v.findViewById(R.id.buttonPrice).performClick();
        assertEquals("https://store.steampowered.com/app/400010/?cc=us&l=en", Screens.nextStarted(a).getDataString());
        // Package and bundle rows are found by their text and tapped through their clickable
        // ancestor. Each opens the store page for that package or bundle id.
        rowOf(v, "Lantern Drift Complete").performClick();
        Intent pkg = Screens.nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, pkg.getAction());
        assertEquals("https://store.steampowered.com/mobilesub/50002/", pkg.getDataString());
        rowOf(v, "Lantern Drift Collection").performClick();
        assertEquals("https://store.steampowered.com/bundle/6001/", Screens.nextStarted(a).getDataString());
    }

    @Test
    public void mediaStripOpensImagesAndVideosAndTheGraphOpensFullSize() {
        AppDetailActivity a = open("3001");
        HListView strip = view(a).findViewById(R.id.hListView1);
        // In the strip's first child, child 1 opens the image viewer and child 0 plays the video.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        row.getChildAt(1).performClick();
        Intent images = Screens.nextStarted(a);
        assertEquals(ViewImagesActivity.class.getName(), images.getComponent().getClassName());
        // The viewer receives the video's thumbnail and then the screenshot, and opens at index 1,
        // the clicked image.
        assertArrayEquals(new String[] {"https://steamcdn-a.akamaihd.net/steam/apps/256010/movie.293x165.jpg",
                "https://steamcdn-a.akamaihd.net/steam/apps/400010/ss_1.1920x1080.jpg"}, images.getStringArrayExtra("images"));
        assertEquals(1, images.getIntExtra("current", -1));
        row.getChildAt(0).performClick();
        assertEquals("https://steamcdn-a.akamaihd.net/steam/apps/256010/movie480.webm", Screens.nextStarted(a).getDataString());

        view(a).findViewById(R.id.imageViewPriceHistory).performClick();
        Intent graph = Screens.nextStarted(a);
        assertEquals(ViewImagesActivity.class.getName(), graph.getComponent().getClassName());
        String[] url = graph.getStringArrayExtra("images");
        // The graph opens alone, at index 0, as a graph request for this item's id.
        assertTrue(url[0], url.length == 1 && url[0].startsWith("https://www.gamedeals.example/api/steam/getgraphprice.php?id=3001&"));
        assertEquals(0, graph.getIntExtra("current", -1));
    }

    @Test
    public void developersPublishersAndBundleRowsOpenTheirPages() {
        AppDetailActivity a = open("3001");
        View v = view(a);
        find(v, "Lumen Works").performClick();
        Intent dev = Screens.nextStarted(a);
        assertEquals(AppListActivity.class.getName(), dev.getComponent().getClassName());
        assertEquals("appsFromDev", dev.getStringExtra("page_to_open"));
        assertEquals("steam", dev.getStringExtra("type_app"));
        assertEquals("11", dev.getStringExtra("dev_id"));
        find(v, "Northgate Publishing").performClick();
        assertEquals("13", Screens.nextStarted(a).getStringExtra("dev_id"));
        // The game's bundles (two rows), then the title and the rows of the app's bundles.
        ViewGroup bundles = v.findViewById(R.id.linearLayoutOnbundles);
        // Every child showing $1.00 is tapped. Each such row, from either group, must open bundle
        // 502 as its own detail screen, and exactly two rows do.
        assertEquals(5, bundles.getChildCount());
        int opened = 0;
        for (int i = 0; i < bundles.getChildCount(); i++) {
            if (find(bundles.getChildAt(i), "$1.00") != null) {
                rowOf(bundles.getChildAt(i), "$1.00").performClick();
                Intent bundle = Screens.nextStarted(a);
                assertEquals(AppDetailActivity.class.getName(), bundle.getComponent().getClassName());
                assertEquals("502", bundle.getStringExtra("item_id"));
                assertEquals("bundle", bundle.getStringExtra("type_app"));
                opened++;
            }
        }
        assertEquals(2, opened);
    }

    @Test
    public void dlcParentRowOpensTheParentAndBackReturns() {
        AppDetailActivity a = open("3101");
        Fragment dlc = fragment(a);
        rowOf(view(a), "Needs Lantern Drift").performClick();
        // Waiting for a new instance that is also loaded keeps the check from passing on the DLC's
        // own view.
        Screens.waitFor(() -> fragment(a) != dlc && loaded(a));
        assertEquals("3001", fragment(a).getArguments().getString("item_id"));
        assertEquals("Lantern Drift", ((TextView) view(a).findViewById(R.id.app_detail_name)).getText().toString());
        // Back pops the transaction and returns the same DLC fragment instance.
        a.onBackPressed();
        Screens.waitFor(() -> fragment(a) == dlc);
    }

    @Test
    public void subAppsComeEightAPageUnderTypeHeaders() {
        AppDetailActivity a = open("3001");
        ViewPager pager = view(a).findViewById(R.id.viewPagerSubapps);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view(a).findViewById(R.id.tabPageIndicator).getVisibility());
        // ViewPager keeps the page next to the current one attached, so with two pages both views
        // become its children once they are created.
        Screens.waitFor(() -> pager.getChildCount() == 2);
        LinearLayout first = pager.getChildAt(0).findViewById(R.id.linearLayoutSubAppsFragment);
        String page = Screens.texts(first);
        // Rows show the price with the old price in brackets, and a type header comes before the
        // first row of each type.
        assertTrue(page, page.startsWith("DLC\nLantern Drift: Rapids\n$1.99 ($2.99)\n"));
        assertTrue(page, page.contains("Lantern Drift: Moon Locks\n$1.49 ($2.49)\nSoundtrack\nLantern Drift Soundtrack\n"));
        // The Artbook comes after the eighth row, so it goes to page two under its own Soundtrack
        // header.
        assertFalse(page, page.contains("Artbook"));
        assertEquals("Soundtrack\nLantern Drift Artbook\n",
                Screens.texts(pager.getChildAt(1).findViewById(R.id.linearLayoutSubAppsFragment)));
        Fragment parent = fragment(a);
        rowOf(first, "Lantern Drift: Rapids").performClick();
        Screens.waitFor(() -> fragment(a) != parent && loaded(a));
        // The DLC opens as a new fragment whose arguments carry its item_id.
        assertEquals("3101", fragment(a).getArguments().getString("item_id"));
    }

    @Test
    public void followedAppWithoutScoreSubAppsOrPackagesOpensThatWay() {
        // Added before opening, so the button starts as unfollow. The static collection still
        // holds 3002 after this test.
        MyApp.followingSteamIds.add(3002L);
        AppDetailActivity a = open("3002");
        View v = view(a);
        assertEquals(a.getString(R.string.btn_unfollow), ((TextView) v.findViewById(R.id.button2)).getText().toString());
        assertEquals("?", ((TextView) v.findViewById(R.id.textViewDetailMark)).getText().toString());
        // With no sub-apps the pager has no adapter and its tabs are hidden; with no packages or
        // bundles their layouts stay empty.
        assertEquals(View.GONE, v.findViewById(R.id.tabPageIndicator).getVisibility());
        assertNull(((ViewPager) v.findViewById(R.id.viewPagerSubapps)).getAdapter());
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.linearLayoutPackages)).getChildCount());
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.layoutSteamBundles)).getChildCount());
    }

    @Test
    public void descriptionExpandsAndCollapses() {
        AppDetailActivity a = open("3001");
        View v = view(a);
        View description = v.findViewById(R.id.textViewDescriptionSteam);
        // The layout-params height changes during the click itself, so no wait is needed between
        // the click and the check.
        int collapsed = description.getLayoutParams().height;
        description.performClick();
        assertTrue(description.getLayoutParams().height != collapsed);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.imageViewShowmoreGradiant).getVisibility());
        // While expanded, the show-more icon is the drawable created from R.drawable.showless.
        assertEquals(R.drawable.showless,
                shadowOf(((ImageView) v.findViewById(R.id.imageViewShowMore)).getDrawable()).getCreatedFromResId());
        description.performClick();
        // Collapsing restores exactly the earlier height.
        assertEquals(collapsed, description.getLayoutParams().height);
        assertEquals(View.VISIBLE, v.findViewById(R.id.imageViewShowmoreGradiant).getVisibility());
    }

    @Test
    public void unknownMarkersAndUnknownPricesInAChosenCurrency() throws Exception {
        // 3201: currency, price and old price "-1", and a bundle priced in the "-1" currency.
        View v = view(open("3201"));
        String bundles = Screens.bundleRows(v);
        assertEquals("Buy\n?", ((TextView) v.findViewById(R.id.buttonPrice)).getText().toString());
        assertTrue(bundles, bundles.contains("Moth Box\nCrate of Games\n$5.00\n"));

        // Rates are USD 1.0 and EUR 0.9, so USD amounts are multiplied by 0.9: 1.99 gives 1.791,
        // shown as €1.79, and 10.00 gives €9.00.
        Screens.chooseCurrency("EUR");
        // 3202: USD 1.99 with the "-1" old price.
        assertEquals("Buy\n\u20ac1.79", ((TextView) view(open("3202")).findViewById(R.id.buttonPrice)).getText().toString());
        // 3203: an unknown price; its Steam bundle's USD 10.00 shows converted, in euros.
        String steamBundles = Screens.texts(view(open("3203")).findViewById(R.id.layoutSteamBundles));
        assertTrue(steamBundles, steamBundles.contains("\u20ac9.00"));
    }
}
