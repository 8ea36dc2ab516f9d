/*
 * Drives the Xbox screen of AppDetailActivity through Robolectric, using one item id per scenario
 * (7001 with all parts, 7002 followed and shared, 7101 with a parent, 7201 and 7202 with odd price
 * markers, 7999 failing). Each test opens the screen with open(), which blocks until the media
 * list, the name and the price-history image are filled, then reads views found through root(),
 * shown() and withText(). The helpers look the fragment up in app_detail_xbox_container on every
 * call, so they stay right after in-place navigation. MyApp statics are shared across tests and
 * are reset after each one.
 */
package com.dorteza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.Indexable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
public class XboxScreenTest {

    /**
     * MyApp.currencies and followingXboxIds are static and outlive each activity; without this
     * reset a chosen currency or a follow would leak into the next test and change its price texts
     * or follow label.
     */
    @After
    public void forgetStaticState() {
        MyApp.currencies = new JSONObject();
        MyApp.followingXboxIds.clear();
    }

    /** Opens the Xbox screen of the item and waits until its loader has filled it. */
    private static AppDetailActivity open(String id) {
        AppDetailActivity activity = Screens.openDetail("xbox", id);
        // All three conditions must hold together, so the assertions that follow never run against
        // a half-filled screen.
        Screens.waitFor(() -> shown(activity).getAdapter() != null && shown(activity).getAdapter().getCount() > 0
                && ((TextView) root(activity).findViewById(R.id.app_detail_name)).length() > 0
                && ((ImageView) root(activity).findViewById(R.id.imageViewPriceHistory)).getDrawable() != null);
        return activity;
    }

    private static View root(AppDetailActivity activity) {
        // The fragment is fetched again on each call rather than cached, so the view belongs to
        // whatever the container holds now; getView() is null until that fragment has created its
        // view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.app_detail_xbox_container).getView();
    }

    private static HListView shown(AppDetailActivity activity) {
        View root = root(activity);
        // Gives null while the fragment has no view yet, instead of failing on the null root.
        return root == null ? null : (HListView) root.findViewById(R.id.hListView1);
    }

    private static long shownId(AppDetailActivity activity) {
        // Reads item_id straight from the fragment, which shows which item is on screen after a
        // row click or Back without waiting for its texts.
        return ((XboxAppDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.app_detail_xbox_container)).item_id;
    }

    /** The view showing exactly that text under the root. */
    private static View withText(View view, String text) {
        // The search is depth-first in child order and the first exact match wins; it compares the
        // whole text, so "500 Gears" does not match "1500 Gears", and null means no view matched.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensWithAllItsParts() {
        AppDetailActivity activity = open("7001");
        View root = root(activity);
        String texts = Screens.texts(root);
        assertEquals("Clockwork Harbor", ((TextView) root.findViewById(R.id.app_detail_name)).getText().toString());
        assertEquals("Run a harbor of wind-up ships.", ((TextView) root.findViewById(R.id.textViewDescriptionXbox)).getText().toString());
        CharSequence price = ((TextView) root.findViewById(R.id.buttonPrice)).getText();
        assertEquals("Buy\n$29.99\n-50%\n$59.99\n$24.99\n-17%", price.toString());
        Spanned spans = (Spanned) price;
        // Takes the first strikethrough span, so the test fails here with an index error if none
        // was set.
        StrikethroughSpan strike = spans.getSpans(0, spans.length(), StrikethroughSpan.class)[0];
        // Only the old price is struck, and the span begins at the newline before $59.99, so the
        // asserted substring includes that newline.
        assertEquals("\n$59.99", price.subSequence(spans.getSpanStart(strike), spans.getSpanEnd(strike)).toString());
        assertEquals("4.10/5", ((TextView) root.findViewById(R.id.textViewDetailMark)).getText().toString());
        assertEquals("312", ((TextView) root.findViewById(R.id.textViewDetailDownloads)).getText().toString());
        // The expected strings show the texts of consecutive views joined by newlines, so each
        // genre is its own view, and every genre but the last ends with ", ".
        assertTrue(texts, texts.contains("Strategy, \nSimulation\n"));
        assertTrue(texts, texts.contains("February 11, 2020\nGame Xbox One\n"));
        assertTrue(texts, texts.contains("Developer \nTidewater Studio\nPublisher \nNorthgate Publishing\n"));
        // The icon is not among open()'s conditions, so it gets its own wait before it is used.
        Screens.waitFor(() -> ((ImageView) root.findViewById(R.id.imageViewDetailIcon)).getDrawable() != null);
        // Two media entries, with the video listed ahead of the image.
        assertEquals(2, shown(activity).getCount());
        assertEquals(MediaItem.TYPE_VIDEO, ((MediaItem) shown(activity).getItemAtPosition(0)).mediaType);
        assertEquals(MediaItem.TYPE_IMAGE, ((MediaItem) shown(activity).getItemAtPosition(1)).mediaType);
        // The game's bundles (getgamebundles) and the bundles rows of the answer, under their label.
        assertTrue(texts, texts.contains("Harbor Lights Bundle\nCrate of Games\n$12.00\nBundles\nHarbor Lights Bundle\n"));
        // Waits for the loading spinner to leave the container and for the root to be visible, so
        // the indexing checks below run after loading has ended.
        Screens.waitFor(() -> activity.findViewById(R.id.app_detail_xbox_container).findViewWithTag("loadingSpinner") == null
                && root.getVisibility() == View.VISIBLE);
        // Indexed, and its view action started, under the item's link.
        String link = "https://www.gamedeals.example/openapp/7/7001";
        boolean indexed = false;
        // The set is copied to an array before the loop, and any entry carrying both the link and
        // the name counts as indexed.
        for (Indexable i : FirebaseAppIndex.getInstance(activity).updated.toArray(new Indexable[0])) {
            indexed |= i.url.equals(link) && i.name.equals("Clockwork Harbor");
        }
        assertTrue(indexed);
        // The shortcut field must hold the same Action the user-actions instance recorded as
        // started, which contains() checks below.
        Action shortcut = ((XboxAppDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.app_detail_xbox_container)).shortcut;
        assertEquals(link, shortcut.url);
        assertTrue(FirebaseUserActions.getInstance(activity).started.contains(shortcut));
    }

    @Test
    public void unknownItemShowsTheNetworkError() {
        // open() is not used because it would wait for a filled screen; the toast is compared with
        // the string resource rather than literal text.
        Screens.openDetail("xbox", "7999");
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_network);
        Screens.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followShareAndBuy() {
        // Following 7002 before the screen opens makes the button start as Unfollow.
        MyApp.followingXboxIds.clear();
        MyApp.followingXboxIds.add(7002L);
        AppDetailActivity activity = open("7002");
        View root = root(activity);
        TextView follow = root.findViewById(R.id.button2);
        assertEquals("Unfollow", follow.getText().toString());
        // Each click flips both the label and whether the id is in followingXboxIds.
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        assertFalse(MyApp.followingXboxIds.contains(7002L));
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        MyApp app = (MyApp) activity.getApplication();
        // Saving, clearing and loading checks that the follow set round-trips through the
        // persisted state, and that following again left exactly one 7002.
        app.saveState(activity);
        MyApp.followingXboxIds.clear();
        app.loadState(activity);
        assertEquals(java.util.Arrays.asList(7002L), MyApp.followingXboxIds);

        root.findViewById(R.id.ButtonShare).performClick();
        // Share goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent, so that
        // inner intent is unwrapped before it is checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject is the item's name, Moss Garden for 7002.
        assertEquals("Moss Garden", send.getStringExtra(Intent.EXTRA_SUBJECT));

        root.findViewById(R.id.buttonPrice).performClick();
        Intent store = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.xbox.example/en-us/p/9NMOSSGARDEN", store.getDataString());
    }

    @Test
    public void mediaAndGraphOpenTheirViewers() {
        AppDetailActivity activity = open("7001");
        // First row of the media list; its children follow the media order, video first.
        ViewGroup row = (ViewGroup) shown(activity).getChildAt(0);
        // The video entry starts a plain ACTION_VIEW on its URL rather than the image viewer.
        row.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://images.dealfinder.example/xbox/7001/trailer.480x270.jpg", video.getDataString());

        row.getChildAt(1).performClick();
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), images.getComponent().getClassName());
        // The viewer gets every media URL, including the video's preview, so "current" 1 is the
        // clicked entry's position in the list.
        assertEquals(1, images.getIntExtra("current", -1));
        assertArrayEquals(new String[] {"https://images.dealfinder.example/xbox/7001/trailer.480x270.jpg",
                "https://images.dealfinder.example/xbox/7001/shot1.png?v=1"}, images.getStringArrayExtra("images"));

        root(activity).findViewById(R.id.imageViewPriceHistory).performClick();
        Intent graph = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewImagesActivity.class.getName(), graph.getComponent().getClassName());
        // Only the prefix is compared because more query parameters follow id=7001.
        assertTrue(graph.getStringArrayExtra("images")[0].startsWith("https://www.gamedeals.example/api/xbox/getgraphprice.php?id=7001&"));
    }

    @Test
    public void developerPublisherAndBundleLinks() {
        AppDetailActivity activity = open("7001");
        View root = root(activity);
        withText(root, "Tidewater Studio").performClick();
        Intent dev = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), dev.getComponent().getClassName());
        assertEquals("appsFromDev", dev.getStringExtra("page_to_open"));
        assertEquals("xbox", dev.getStringExtra("type_app"));
        // dev_id travels as a string extra, 14 for the developer and 13 for the publisher.
        assertEquals("14", dev.getStringExtra("dev_id"));
        withText(root, "Northgate Publishing").performClick();
        Intent pub = shadowOf(activity).getNextStartedActivity();
        assertEquals("13", pub.getStringExtra("dev_id"));
        assertEquals("xbox", pub.getStringExtra("type_app"));

        ViewGroup bundles = root.findViewById(R.id.linearLayoutOnbundles);
        // The last row of the bundles layout; its last child is the view that opens the bundle.
        ViewGroup lastRow = (ViewGroup) bundles.getChildAt(bundles.getChildCount() - 1);
        lastRow.getChildAt(lastRow.getChildCount() - 1).performClick();
        Intent bundle = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), bundle.getComponent().getClassName());
        assertEquals("bundle", bundle.getStringExtra("type_app"));
        // The bundle opens as a new AppDetailActivity of type bundle with item_id 502.
        assertEquals("502", bundle.getStringExtra("item_id"));
    }

    @Test
    public void parentRowOpensTheParentAndBackReturns() {
        AppDetailActivity activity = open("7101");
        ViewGroup parents = root(activity).findViewById(R.id.linearLayoutDetailXboxAppParentApp);
        // The parent row shows the parent's type and then its name.
        assertTrue(Screens.texts(parents).contains("Game\nClockwork Harbor"));
        // The parent opens in the same activity, so shownId is polled instead of expecting a new
        // activity.
        parents.getChildAt(0).performClick();
        Screens.waitFor(() -> shownId(activity) == 7001L);
        Screens.waitFor(() -> "Clockwork Harbor".equals(((TextView) root(activity).findViewById(R.id.app_detail_name)).getText().toString()));
        // Back returns to 7101 within the same activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.waitFor(() -> shownId(activity) == 7101L);
    }

    @Test
    public void subAppsArePagedByTypeAndOpenInPlace() {
        AppDetailActivity activity = open("7001");
        ViewPager pager = root(activity).findViewById(R.id.viewPagerSubapps);
        Screens.waitFor(() -> pager.getChildCount() > 0);
        // Item 7001 gives two pages of sub-apps, and the tab indicator is shown for them.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, root(activity).findViewById(R.id.tabPageIndicator).getVisibility());
        String firstPage = Screens.texts(pager.getChildAt(0));
        // The first page groups sub-apps under type headings, Add-ons before Consumables.
        assertTrue(firstPage, firstPage.startsWith("Add-ons\nClockwork Harbor: Dry Dock\n"));
        assertTrue(firstPage, firstPage.contains("Consumables\n100 Gears\n"));
        assertTrue(firstPage, firstPage.contains("1200 Gears"));
        assertFalse(firstPage, firstPage.contains("Oil Barrel"));
        ((View) withText(pager.getChildAt(0), "500 Gears").getParent().getParent()).performClick();
        // The click above goes to the grandparent of the "500 Gears" text, the row container, and
        // that item opens in place as 7107.
        Screens.waitFor(() -> shownId(activity) == 7107L);
    }

    @Test
    public void pricesFollowThePreferredCurrency() throws Exception {
        Screens.chooseCurrency("EUR");
        // The currency is chosen before open(), so the screen's price text is built in EUR.
        AppDetailActivity activity = open("7002");
        // The unknown ("-1") old and gold prices stay out of the conversion and off the button.
        assertEquals("Buy\n\u20ac4.49",
                ((TextView) root(activity).findViewById(R.id.buttonPrice)).getText().toString());
    }

    /**
     * The NATIVE graphics mode below lets Robolectric measure text, giving the description a real
     * height to compare; heights are polled because they change after the click rather than at
     * once.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void descriptionExpandsAndCollapses() {
        AppDetailActivity activity = open("7002");
        View root = root(activity);
        TextView description = root.findViewById(R.id.textViewDescriptionXbox);
        View gradient = root.findViewById(R.id.imageViewShowmoreGradiant);
        // The collapsed height is the reference that each expand and collapse is measured against.
        int collapsed = description.getHeight();
        assertTrue(collapsed > 0);
        description.performClick();
        Screens.waitFor(() -> description.getHeight() > collapsed);
        // The gradient hides while expanded and returns once the description collapses.
        assertEquals(View.INVISIBLE, gradient.getVisibility());
        description.performClick();
        Screens.waitFor(() -> description.getHeight() == collapsed);
        assertEquals(View.VISIBLE, gradient.getVisibility());
        // A third click checks that the description expands again after a collapse.
        description.performClick();
        Screens.waitFor(() -> description.getHeight() > collapsed);
    }

    @Test
    public void unknownMarkersAndAnEmptyOldPriceShowThePage() throws Exception {
        // 7201: currency, price and old price "-1", and a bundle priced in the "-1" currency.
        View root = root(open("7201"));
        String bundles = Screens.bundleRows(root);
        // With the price currency "-1" the button shows "?" instead of an amount.
        assertEquals("Buy\n?", ((TextView) root.findViewById(R.id.buttonPrice)).getText().toString());
        // The bundle priced in the "-1" currency is still listed, shown in dollars.
        assertTrue(bundles, bundles.contains("Moth Box\nCrate of Games\n$5.00\n"));

        // 7202: USD 0.49 with an empty old price, in a chosen currency.
        Screens.chooseCurrency("EUR");
        // A second screen is opened after choosing EUR; 0.49 USD shows as €0.44, and the empty old
        // price adds no discount line.
        assertEquals("Buy\n\u20ac0.44", ((TextView) root(open("7202")).findViewById(R.id.buttonPrice)).getText().toString());
    }
}
