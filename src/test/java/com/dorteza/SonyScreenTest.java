/*
 * Runs the PlayStation detail screen in Robolectric and checks what it binds and what its taps
 * start. Each test opens an item through Screens.openDetail and waits with waitLoaded until the
 * SonyAppDetailFragment in the activity's container has bound its name and dropped its spinner. It
 * then reads texts and spans, or clicks views and collects the started intents with
 * Screens.nextStarted in the order they were started. Navigation replaces the fragment in the same
 * container, so the helpers look it up again on every call. MyApp.followingSonyIds,
 * MyApp.currencies and the latest toast are static and shared between tests.
 */
package com.dorteza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Currency;
import java.util.GregorianCalendar;

/**
 * The PlayStation detail screen against the stand-in server: 8001 has two media, a bundle and
 * nine sub-apps of two content types; 8101 is one of them; 8201 has no store id, so its store
 * container request fails; 8999 is unknown to the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SonyScreenTest {

    /**
     * The fragment is looked up on each call because a tapped parent or sub-app row swaps in a new
     * instance, and back brings the old one back.
     */
    private static SonyAppDetailFragment shown(AppDetailActivity activity) {
        return (SonyAppDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.app_detail_sony_container);
    }

    /** Waits until the shown screen has its name and its spinner is gone. */
    private static View waitLoaded(AppDetailActivity activity) {
        // The container is held across polls, but the fragment's view is fetched again each time
        // because it is null until the fragment has created it.
        ViewGroup container = activity.findViewById(R.id.app_detail_sony_container);
        // All four must hold at once: a view exists, the name has text, no view tagged
        // loadingSpinner is left in the container, and the fragment's view is visible.
        Screens.waitFor(() -> shown(activity).getView() != null
                && ((TextView) shown(activity).getView().findViewById(R.id.app_detail_name)).length() > 0
                && container.findViewWithTag("loadingSpinner") == null
                && shown(activity).getView().getVisibility() == View.VISIBLE);
        return shown(activity).getView();
    }

    private static View open(String id) {
        return waitLoaded(Screens.openDetail("sony", id));
    }

    private static AppDetailActivity activityOf(View root) {
        return (AppDetailActivity) root.getContext();
    }

    /** The TextView under root showing exactly that text. */
    private static TextView find(View root, String text) {
        // Matches the whole text exactly, not a substring. It returns the first match in
        // depth-first order, or null when nothing matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String euros(double amount) {
        // Uses the default locale with the currency set to EUR, so the expected string follows
        // that locale's symbol placement and separators instead of a fixed layout.
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance("EUR"));
        return format.format(amount);
    }

    @Test
    public void opensWithTheBackendItemAndItsStoreContainer() {
        View root = open("8001");
        ImageView graph = root.findViewById(R.id.imageViewPriceHistory);
        ImageView icon = root.findViewById(R.id.imageViewDetailIcon);
        // The graph and the icon are images that load apart from the texts, so the test waits for
        // both drawables before taking the texts.
        Screens.waitFor(() -> graph.getDrawable() != null && icon.getDrawable() != null);
        String texts = Screens.texts(root);
        // GregorianCalendar counts months from zero. The expected date is formatted in the default
        // locale's long style, so the expectation tracks the JVM's locale.
        String release = DateFormat.getDateInstance(DateFormat.LONG).format(new GregorianCalendar(2019, 9, 3).getTime());
        for (String part : new String[] {"Ember Trail\n", "Follow the embers through a burnt forest.", "1,520\n4.5\n",
                "Action, \nAdventure\n", release + "\nGame PS4, PS5\nDeveloper \nTidewater Studio\nPublisher \nNorthgate Publishing\n",
                "Harbor Lights Bundle\nCrate of Games\n$1.00\nBundles\nHarbor Lights Bundle\nCrate of Games\n$1.00\n"}) {
            // Each part carries its newlines because texts puts one text per line. The bundle row
            // appears twice: once before the Bundles header and once under it.
            assertTrue(part + " in " + texts, texts.contains(part));
        }

        Spanned price = (Spanned) ((Button) root.findViewById(R.id.buttonPrice)).getText();
        // The label starts with the buy word, the current price in euros and its discount; 19.99
        // against 39.99 is the -50%.
        assertTrue(price.toString().startsWith("Buy\n" + euros(19.99) + "\n-50%"));
        StrikethroughSpan[] struck = price.getSpans(0, price.length(), StrikethroughSpan.class);
        // There is exactly one struck-through range, and it covers the newline and the old price,
        // so only the old price is crossed out.
        assertEquals(1, struck.length);
        assertEquals("\n" + euros(39.99), price.subSequence(price.getSpanStart(struck[0]), price.getSpanEnd(struck[0])).toString());
        StringBuilder gold = new StringBuilder();
        // Every span in that exact colour is concatenated in order. Together they must make up the
        // second price line and its discount and nothing more; 14.99 against 19.99 gives the -25%.
        for (ForegroundColorSpan span : price.getSpans(0, price.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.argb(255, 201, 144, 40)) {
                gold.append(price.subSequence(price.getSpanStart(span), price.getSpanEnd(span)));
            }
        }
        assertEquals("\n" + euros(14.99) + "\n-25%", gold.toString());

        // The store's promomedia: the video (type 28) first, with the container's thumbnail, then the image.
        HListView media = root.findViewById(R.id.hListView1);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertEquals(2, media.getCount());
        MediaItem video = (MediaItem) media.getItemAtPosition(0);
        MediaItem image = (MediaItem) media.getItemAtPosition(1);
        assertEquals(MediaItem.TYPE_VIDEO, video.mediaType);
        assertEquals("https://images.dealfinder.example/sony/8001/trailer.mp4", video.caption);
        assertTrue(video.thumbnailUrl.contains("/999/EP0001-CUSA08001_00-EMBERTRAIL000001/image"));
        assertEquals("https://images.dealfinder.example/sony/8001/shot1.1280x720.png", image.thumbnailUrl);

        // Indexed under the link its view action names.
        boolean indexed = false;
        // The entries are read through toArray, and the |= keeps any match, so other indexed items
        // in the list do not fail the check.
        for (Indexable i : FirebaseAppIndex.getInstance(root.getContext()).updated.toArray(new Indexable[0])) {
            indexed |= i.url.equals("https://www.dealfinder.example/openapp/8/8001") && i.name.equals("Ember Trail");
        }
        assertTrue(indexed);
    }

    @Test
    public void anUnknownRatingShowsAQuestionMarkAndNoGoldPriceShowsNoGoldLine() {
        View root = open("8002");
        assertEquals("?", ((TextView) root.findViewById(R.id.textViewDetailMark)).getText().toString());
        NumberFormat pounds = NumberFormat.getCurrencyInstance();
        pounds.setCurrency(Currency.getInstance("GBP"));
        // Comparing the whole label proves that nothing follows the struck-through old price when
        // there is no gold price. Here the prices are in pounds: 5.99 against 9.99 is about 40%
        // off.
        assertEquals("Buy\n" + pounds.format(5.99) + "\n-40%\n" + pounds.format(9.99),
                ((Button) root.findViewById(R.id.buttonPrice)).getText().toString());
    }

    @Test
    public void anIdTheBackendDoesNotKnowShowsTheNetworkError() {
        // This test does not use waitLoaded, because an unknown item never gets a name; only the
        // toast is awaited.
        AppDetailActivity activity = Screens.openDetail("sony", "8999");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailingStoreContainerShowsTheNetworkErrorWhileTheRestLoads() {
        View root = open("8201");
        // open has already waited for the loaded screen, so the toast from the failed store
        // request has been shown by then.
        assertEquals(root.getContext().getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        String texts = Screens.texts(root);
        // The buy label coming first shows that the price button is bound even though the store
        // data is missing.
        assertTrue(texts, texts.startsWith("Buy\n"));
        assertTrue(texts, texts.contains("Tidepool Racers: Reef Cup\nAdd-on PS3, PSVita\nDeveloper \nQuill Forge\n"
                + "Publisher \nNorthgate Publishing\nGame\nTidepool Racers\n"));
        // Without the store container there are no media, so the strip is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.hListView1).getVisibility());
    }

    @Test
    public void followUnfollowShareAndBuy() {
        View root = open("8002");
        AppDetailActivity activity = activityOf(root);
        MyApp app = (MyApp) activity.getApplication();
        Button follow = root.findViewById(R.id.button2);
        // followingSonyIds is static and can survive between tests, so it is emptied after the
        // screen has opened and before the first click.
        MyApp.followingSonyIds.clear();

        follow.performClick();
        assertEquals(Arrays.asList(8002L), MyApp.followingSonyIds);
        assertEquals(activity.getString(R.string.btn_unfollow), follow.getText().toString());
        // Clearing between saveState and loadState proves the id comes back from saved state and
        // not from memory.
        app.saveState(activity);
        MyApp.followingSonyIds.clear();
        app.loadState(activity);
        assertEquals(Arrays.asList(8002L), MyApp.followingSonyIds);
        follow.performClick();
        assertTrue(MyApp.followingSonyIds.isEmpty());
        assertEquals(activity.getString(R.string.btn_follow), follow.getText().toString());

        root.findViewById(R.id.ButtonShare).performClick();
        Intent chooser = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share chooser wraps the send intent, which carries the item's name as its subject.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Tidepool Racers", send.getStringExtra(Intent.EXTRA_SUBJECT));

        root.findViewById(R.id.buttonPrice).performClick();
        Intent store = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The path segment before product is matched as any word-dash-word pair, so the check does
        // not depend on which region and language the link carries.
        assertTrue(store.getDataString(), store.getDataString().matches(
                "https://store\\.playstation\\.example/\\w+-\\w+/product/EP0002-CUSA08002_00-TIDEPOOLRACERS01"));
    }

    @Test
    public void mediaAndGraphOpenTheirViewers() {
        View root = open("8001");
        AppDetailActivity activity = activityOf(root);
        ImageView graph = root.findViewById(R.id.imageViewPriceHistory);
        Screens.waitFor(() -> graph.getDrawable() != null);
        // In the first child of the media strip, child 1 opens the image viewer and child 0 plays
        // the video.
        ViewGroup row = (ViewGroup) ((ViewGroup) root.findViewById(R.id.hListView1)).getChildAt(0);
        MediaItem video = (MediaItem) ((HListView) root.findViewById(R.id.hListView1)).getItemAtPosition(0);

        row.getChildAt(1).performClick();
        Intent images = Screens.nextStarted(activity);
        assertEquals(ViewImagesActivity.class.getName(), images.getComponent().getClassName());
        // The viewer gets every media thumbnail, the video's first. It opens at position 1, the
        // clicked image.
        assertArrayEquals(new String[] {video.thumbnailUrl, "https://images.dealfinder.example/sony/8001/shot1.1280x720.png"},
                images.getStringArrayExtra("images"));
        assertEquals(1, images.getIntExtra("current", -1));

        row.getChildAt(0).performClick();
        Intent player = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("https://images.dealfinder.example/sony/8001/trailer.mp4", player.getDataString());
        // The video leaves the app through a plain view intent with a video MIME type, not through
        // an app activity.
        assertEquals("video/*", player.getType());

        graph.performClick();
        Intent chart = Screens.nextStarted(activity);
        assertEquals(ViewImagesActivity.class.getName(), chart.getComponent().getClassName());
        // The price graph opens alone in the same viewer, at position 0, as a graph request for
        // this item's id.
        assertEquals(1, chart.getStringArrayExtra("images").length);
        assertTrue(chart.getStringArrayExtra("images")[0].startsWith("https://www.dealfinder.example/api/sony/getgraphprice.php?id=8001&"));
        assertEquals(0, chart.getIntExtra("current", -1));
    }

    @Test
    public void developerPublisherAndBundleRowsOpenTheirPages() {
        View root = open("8001");
        AppDetailActivity activity = activityOf(root);
        // Each pair is a company name shown in the name area and the dev_id that its list page
        // must receive.
        String[][] companies = {{"Tidewater Studio", "14"}, {"Northgate Publishing", "13"}};
        for (String[] company : companies) {
            find(root.findViewById(R.id.detail_ll_name), company[0]).performClick();
            Intent list = Screens.nextStarted(activity);
            assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(company[1], list.getStringExtra("dev_id"));
            assertEquals(company[0], list.getStringExtra("dev_name"));
            assertEquals("appsFromDev", list.getStringExtra("page_to_open"));
            assertEquals("sony", list.getStringExtra("type_app"));
        }

        ViewGroup bundles = root.findViewById(R.id.linearLayoutOnbundles);
        View header = find(bundles, "Bundles");
        // The row right after the Bundles header is the one tapped. Its buy button opens the
        // bundle as its own detail screen, with item_id 502 and type bundle.
        bundles.getChildAt(bundles.indexOfChild(header) + 1).findViewById(R.id.buttonBuy).performClick();
        Intent bundle = Screens.nextStarted(activity);
        assertEquals(AppDetailActivity.class.getName(), bundle.getComponent().getClassName());
        assertEquals("502", bundle.getStringExtra("item_id"));
        assertEquals("bundle", bundle.getStringExtra("type_app"));
    }

    @Test
    public void aParentRowOpensTheParentAndBackReturns() {
        View root = open("8101");
        AppDetailActivity activity = activityOf(root);
        Fragment sub = shown(activity);
        ViewGroup parents = root.findViewById(R.id.linearLayoutDetailSonyAppParentApp);
        // 8101 has exactly one parent row, which shows the type and the parent's name.
        assertEquals(1, parents.getChildCount());
        assertEquals("Game\nEmber Trail\n", Screens.texts(parents));

        parents.getChildAt(0).performClick();
        // Waiting for a different instance first keeps waitLoaded from passing on the old view,
        // which is still loaded.
        Screens.waitFor(() -> shown(activity) != sub);
        View parent = waitLoaded(activity);
        assertEquals(8001, shown(activity).appId);
        assertEquals("Ember Trail", ((TextView) parent.findViewById(R.id.app_detail_name)).getText().toString());

        // Back pops the fragment transaction, so the same sub-app instance returns and binds its
        // view again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Screens.waitFor(() -> shown(activity) == sub);
        View back = waitLoaded(activity);
        assertEquals("Ember Trail: Ash Pass", ((TextView) back.findViewById(R.id.app_detail_name)).getText().toString());
    }

    @Test
    public void subAppsArePagedEightAPageUnderTypeHeaders() {
        View root = open("8001");
        AppDetailActivity activity = activityOf(root);
        ViewPager pager = root.findViewById(R.id.viewPagerSubapps);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tabPageIndicator).getVisibility());
        Fragment[] pages = new Fragment[2];
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>. The array
        // lets the lambda hand out the fragments it finds, and both pages need views before their
        // rows are read.
        Screens.waitFor(() -> (pages[0] = shown(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0")) != null
                && (pages[1] = shown(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1")) != null
                && pages[0].getView() != null && pages[1].getView() != null);

        ViewGroup first = pages[0].getView().findViewById(R.id.linearLayoutSubAppsFragment);
        // There are nine sub-apps at eight per page. The first page holds two type headers and
        // eight rows, ten children in all, and the ninth item goes to page two under a repeated
        // header.
        assertEquals(10, first.getChildCount());
        String texts = Screens.texts(first);
        assertTrue(texts, texts.startsWith("Add-on\nEmber Trail: Ash Pass\n"));
        assertTrue(texts, texts.contains("Theme or avatar\nEmber Trail Theme: Dusk\n"));
        assertFalse(texts, texts.contains("Avatar Set"));
        assertEquals("Theme or avatar\nEmber Trail Avatar Set\n", Screens.texts(pages[1].getView()));

        // Child 0 is the Add-on header, so child 1 is the first sub-app row.
        first.getChildAt(1).performClick();
        Screens.waitFor(() -> shown(activity).appId == 8101);
        View sub = waitLoaded(activity);
        assertEquals("Ember Trail: Ash Pass", ((TextView) sub.findViewById(R.id.app_detail_name)).getText().toString());
        // The sub-app opens in place, in the same container, not in a new activity.
        assertSame(sub.getParent(), activity.findViewById(R.id.app_detail_sony_container));
    }

    @Test
    public void theDescriptionExpandsAndCollapses() {
        View root = open("8001");
        TextView description = root.findViewById(R.id.textViewDescriptionSony);
        View fade = root.findViewById(R.id.imageViewShowmoreGradiant);
        // The height is zero until layout has run, so the collapsed size is read only after that.
        Screens.waitFor(() -> description.getHeight() > 0);
        int collapsed = description.getHeight();

        description.performClick();
        // The new height appears after a later layout pass, so the test waits for it. Expanding
        // hides the fade over the text and collapsing shows it again.
        Screens.waitFor(() -> description.getHeight() != collapsed);
        assertTrue(description.getHeight() > collapsed);
        assertEquals(View.INVISIBLE, fade.getVisibility());

        description.performClick();
        Screens.waitFor(() -> description.getHeight() == collapsed);
        assertEquals(View.VISIBLE, fade.getVisibility());
    }

    @Test
    public void unknownMarkersAndAnEmptyGoldPriceShowThePage() throws Exception {
        // 8301: currency, price and old price "-1", an empty gold price and a bundle priced in the
        // "-1" currency.
        View root = open("8301");
        // bundleRows waits until the bundle rows have been added, so the price check below runs on
        // a fully bound screen.
        String bundles = Screens.bundleRows(root);
        assertEquals("Buy\n?", ((TextView) root.findViewById(R.id.buttonPrice)).getText().toString());
        assertTrue(bundles, bundles.contains("Moth Box\nCrate of Games\n$5.00\n"));

        // 8302: EUR 1.99 with the "-1" old price, in a chosen currency.
        Screens.chooseCurrency("USD");
        // With USD chosen at rate 1.0 and EUR at 0.9, the EUR price converts as 1.99 / 0.9 =
        // 2.211, shown as $2.21.
        assertEquals("Buy\n$2.21", ((TextView) open("8302").findViewById(R.id.buttonPrice)).getText().toString());
    }
}
