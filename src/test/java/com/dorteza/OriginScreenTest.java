/*
 * Checks the detail screen for "origin" items, which AppDetailActivity hosts as a fragment in
 * app_detail_origin_container, under a fixed screen configuration. open waits until the fragment's
 * view is visible with a rating and both media entries, so every test starts from a fully loaded
 * page. screen and root look the fragment up again on every call, because tapping a parent or sub
 * item replaces it. The tests cover the shown details and price spans, following saved through
 * MyApp, the share, buy, media, graph, developer and bundle taps, back navigation, paged sub
 * items, the description's expand and collapse, currency conversion and the "-1" unknown markers.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Fixing size and density keeps layout-dependent checks, such as the collapsed description height,
 * running against the same layout every time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OriginScreenTest {

    /** Opens the item and waits until its name, rating and media are shown and the spinner is gone. */
    private static AppDetailActivity open(String id) {
        AppDetailActivity activity = Screens.openDetail("origin", id);
        // The fragment's view can be null before it is created, so that is checked before anything
        // is read from it. The media row must hold exactly two children, an image at 0 and a video
        // at 1.
        Screens.waitFor(() -> {
            View root = screen(activity).getView();
            return root != null && root.getVisibility() == View.VISIBLE
                    && text(root, R.id.textViewDetailMark).length() > 0
                    && ((ViewGroup) root.findViewById(R.id.hListView1)).getChildAt(0) != null
                    && ((ViewGroup) ((ViewGroup) root.findViewById(R.id.hListView1)).getChildAt(0)).getChildCount() == 2;
        });
        return activity;
    }

    /**
     * The fragment is not cached, because opening a parent, a sub item or going back puts a
     * different fragment in the same container.
     */
    private static Fragment screen(AppDetailActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.app_detail_origin_container);
    }

    private static View root(AppDetailActivity activity) {
        return screen(activity).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The media strip keeps its row at child 0, and position picks an entry in that row, 0 for the
     * image and 1 for the video.
     */
    private static View media(View root, int position) {
        return ((ViewGroup) ((ViewGroup) root.findViewById(R.id.hListView1)).getChildAt(0)).getChildAt(position);
    }

    /** The first shown TextView under the view that shows exactly that text. */
    private static View withText(View view, String text) {
        // Only an exact match counts, so a longer text that merely contains the wanted string is
        // passed over. The first match in depth-first order is returned, or null when there is
        // none.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void opensWithTheItemsDetails() {
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        // open does not wait for the price graph, the icon or the bundles. These are waited for
        // here: three bundle children, meaning the header and two rows.
        Screens.waitFor(() -> ((ImageView) root.findViewById(R.id.imageViewPriceHistory)).getDrawable() != null
                && ((ImageView) root.findViewById(R.id.imageViewDetailIcon)).getDrawable() != null
                && ((ViewGroup) root.findViewById(R.id.linearLayoutOnbundles)).getChildCount() == 3);
        String texts = Screens.texts(root);
        // Each string only has to appear somewhere in the joined text, so the order between them
        // is not pinned.
        for (String shown : Arrays.asList("Ember Trail\n", "Follow the embers through a burnt forest.", "4.0/5", "#57",
                "Action, \nAdventure", "October 3, 2019", "Game PC\n", "Developer \nTidewater Studio",
                "Publisher \nNorthgate Publishing", "Bundles\n", "Harbor Lights Bundle\nCrate of Games\n$1.00")) {
            assertTrue(shown + " in\n" + texts, texts.contains(shown));
        }
        // getapp's bundle row after its header, and the row of the game's bundles
        assertEquals(2, texts.split("Harbor Lights Bundle").length - 1);
        CharSequence price = ((Button) root.findViewById(R.id.buttonPrice)).getText();
        // The label has four lines: Buy, the price, the discount and the old price. 1 −
        // 19.99/29.99 ≈ 0.333, shown as -33%.
        assertEquals("Buy\n€19.99\n-33%\n€29.99", price.toString());
        // Only the old price, together with the line break before it, carries the strike span.
        StrikethroughSpan[] struck = ((Spanned) price).getSpans(0, price.length(), StrikethroughSpan.class);
        assertEquals("\n€29.99", price.subSequence(((Spanned) price).getSpanStart(struck[0]),
                ((Spanned) price).getSpanEnd(struck[0])).toString());
        // The spinner is looked up in the parent of the fragment's view, because that is where it
        // would remain if it had not been removed.
        assertNull(((ViewGroup) root.getParent()).findViewWithTag("loadingSpinner"));
    }

    @Test
    public void anUnknownIdShowsTheNetworkError() {
        AppDetailActivity activity = Screens.openDetail("origin", "6999");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followShareAndBuy() {
        // Following starts empty, so the button first reads "Follow".
        MyApp.followingOriginIds.clear();
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        Button follow = root.findViewById(R.id.button2);
        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        MyApp app = (MyApp) activity.getApplication();
        // Saving, emptying and then loading shows that 6001 is kept in storage. The second tap
        // removes it again.
        app.saveState(activity);
        MyApp.followingOriginIds.clear();
        app.loadState(activity);
        assertEquals(Arrays.asList(6001L), MyApp.followingOriginIds);
        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        assertTrue(MyApp.followingOriginIds.isEmpty());

        root.findViewById(R.id.ButtonShare).performClick();
        // Share wraps an ACTION_SEND in a chooser, and the item's name is the subject.
        Intent chooser = Screens.nextStarted(activity);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ember Trail", share.getStringExtra(Intent.EXTRA_SUBJECT));

        root.findViewById(R.id.buttonPrice).performClick();
        Intent buy = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        // Only the start and the product path are fixed. Whatever the address holds between them
        // is left open.
        assertTrue(buy.getDataString(), buy.getDataString().startsWith("https://store.origin.example/"));
        assertTrue(buy.getDataString(), buy.getDataString().endsWith("/product/OFB-EAST:60001"));
    }

    @Test
    public void mediaAndGraphOpen() {
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        // The video is tapped first, so its intent is read before the image tap's intent. It opens
        // a video URI built from the id etTrailer01.
        media(root, 1).performClick();
        Intent video = Screens.nextStarted(activity);
        assertEquals("vnd.youtube://etTrailer01", video.getDataString());

        media(root, 0).performClick();
        Intent images = Screens.nextStarted(activity);
        assertEquals(ViewImagesActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(0, images.getIntExtra("current", -1));
        // The image viewer gets the tapped position as "current" and the list of addresses, with
        // the screenshot first.
        assertEquals("https://images.dealfinder.example/origin/6001/shot1.930x524.png", images.getStringArrayExtra("images")[0]);

        ImageView graph = root.findViewById(R.id.imageViewPriceHistory);
        // The graph is tapped only after its drawable has loaded. Its viewer gets one address for
        // id 6001, with more query parameters after the "&".
        Screens.waitFor(() -> graph.getDrawable() != null);
        graph.performClick();
        Intent graphIntent = Screens.nextStarted(activity);
        assertEquals(ViewImagesActivity.class.getName(), graphIntent.getComponent().getClassName());
        assertTrue(graphIntent.getStringArrayExtra("images")[0].contains("/api/origin/getgraphprice.php?id=6001&"));
    }

    @Test
    public void developerPublisherAndBundleOpenTheirPages() {
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        ViewGroup bundles = root.findViewById(R.id.linearLayoutOnbundles);
        Screens.waitFor(() -> bundles.getChildCount() == 3);
        // Each pair is the name shown on the page and the dev_id its tap must send. Every intent
        // is read right after its own tap.
        for (String[] company : new String[][] {{"Tidewater Studio", "14"}, {"Northgate Publishing", "13"}}) {
            View link = withText(root, company[0]);
            link.performClick();
            Intent dev = Screens.nextStarted(activity);
            assertEquals(AppListActivity.class.getName(), dev.getComponent().getClassName());
            assertEquals("appsFromDev", dev.getStringExtra("page_to_open"));
            assertEquals("origin", dev.getStringExtra("type_app"));
            assertEquals(company[1], dev.getStringExtra("dev_id"));
        }
        // the row of getapp's bundles (after its header) and the row of the game's bundles
        for (int i = 0; i < bundles.getChildCount(); i++) {
            // Only ViewGroup children are rows with a Buy button, so the header is skipped. Both
            // rows point to bundle 502.
            if (bundles.getChildAt(i) instanceof ViewGroup) {
                bundles.getChildAt(i).findViewById(R.id.buttonBuy).performClick();
                Intent bundle = Screens.nextStarted(activity);
                assertEquals(AppDetailActivity.class.getName(), bundle.getComponent().getClassName());
                assertEquals("bundle", bundle.getStringExtra("type_app"));
                assertEquals("502", bundle.getStringExtra("item_id"));
            }
        }
    }

    @Test
    public void aParentRowOpensTheParentAndBackReturns() {
        // 6101 is a sub item with a single parent row. Tapping the row replaces the fragment with
        // 6001, and back brings "Ember Trail: Ash Pass" back.
        AppDetailActivity activity = open("6101");
        ViewGroup parents = root(activity).findViewById(R.id.linearLayoutDetailOriginAppParentApp);
        assertEquals(1, parents.getChildCount());
        assertTrue(Screens.texts(parents).contains("Game\nEmber Trail"));
        parents.getChildAt(0).performClick();
        Screens.waitFor(() -> root(activity) != null && text(root(activity), R.id.app_detail_name).equals("Ember Trail"));
        // The replacing fragment receives the parent's id as its item_id argument.
        assertEquals("6001", screen(activity).getArguments().getString("item_id"));
        activity.onBackPressed();
        Screens.waitFor(() -> root(activity) != null && text(root(activity), R.id.app_detail_name).equals("Ember Trail: Ash Pass"));
    }

    @Test
    public void subAppsComeEightAPageUnderTypeHeaders() {
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        ViewPager pager = root.findViewById(R.id.viewPagerSubapps);
        Screens.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        // The sub items fill two pages, eight to a page. The second page opens with its own
        // "Add-on" header even though the first page already has that group, so a header is
        // repeated where a group goes on to a new page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tabPageIndicator).getVisibility());
        String first = Screens.texts(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView());
        assertTrue(first, first.startsWith("Expansion\nEmber Trail: Ash Pass\n"));
        assertTrue(first, first.contains("Add-on\nEmber Trail: Ranger Pack\n"));
        // An item without an old price ends with its price and a space. One with an old price
        // shows it in brackets, as in "€0.99 (€1.49)".
        assertTrue(first, first.endsWith("Ember Trail: Map Pack\n€1.99 \n"));
        String second = Screens.texts(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView());
        assertEquals("Add-on\nEmber Trail: Soot Skins\n€0.99 (€1.49)\n", second);

        // Each sub item row is tagged with its id. Tapping the row opens that item in the same
        // container.
        pager.findViewWithTag("6103").performClick();
        Screens.waitFor(() -> root(activity) != null && text(root(activity), R.id.app_detail_name).equals("Ember Trail: Smoke Valley"));
    }

    @Test
    public void descriptionExpandsAndCollapses() {
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        TextView description = root.findViewById(R.id.textViewDescriptionOrigin);
        // Height is read from the layout params. Expanding changes it after a while, so the test
        // waits for that, and it hides the gradient.
        int collapsed = description.getLayoutParams().height;
        description.performClick();
        Screens.waitFor(() -> description.getLayoutParams().height != collapsed);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.imageViewShowmoreGradiant).getVisibility());
        description.performClick();
        // Collapsing is checked without waiting, so the collapsed height must be back as soon as
        // the click returns.
        assertEquals(collapsed, description.getLayoutParams().height);
        assertEquals(View.VISIBLE, root.findViewById(R.id.imageViewShowmoreGradiant).getVisibility());
    }

    @Test
    public void anItemWithoutRatingSubAppsOrGameShowsMarksAndNoBundles() {
        // 6002 is followed before opening, so the button reads "Unfollow" at once. The list is
        // emptied again at the end, so later tests do not see it.
        MyApp.followingOriginIds.clear();
        MyApp.followingOriginIds.add(6002L);
        AppDetailActivity activity = open("6002");
        View root = root(activity);
        assertEquals("Unfollow", text(root, R.id.button2));
        assertEquals("?", text(root, R.id.textViewDetailMark));
        assertEquals("?", text(root, R.id.textViewDetailDownloads));
        assertTrue(Screens.texts(root).contains("Game PC, Mac\n"));
        assertEquals(View.GONE, root.findViewById(R.id.tabPageIndicator).getVisibility());
        assertEquals(0, ((ViewGroup) root.findViewById(R.id.linearLayoutOnbundles)).getChildCount());
        MyApp.followingOriginIds.clear();
    }

    @Test
    public void aChosenCurrencyConvertsThePricesAndTheSubAppPrices() throws Exception {
        // The currency is chosen before opening. EUR prices then show in USD: 19.99 × about 1.111
        // ≈ 22.21 and 29.99 ≈ 33.32, and the discount stays at -33%.
        Screens.chooseCurrency("USD");
        AppDetailActivity activity = open("6001");
        View root = root(activity);
        assertEquals("Buy\n$22.21\n-33%\n$33.32", text(root, R.id.buttonPrice));
        ViewPager pager = root.findViewById(R.id.viewPagerSubapps);
        Screens.waitFor(() -> pager.getChildCount() == 2);
        String second = Screens.texts(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView());
        // Sub item prices are converted too: 0.99 ≈ 1.10 and 1.49 ≈ 1.66.
        assertEquals("Add-on\nEmber Trail: Soot Skins\n$1.10 ($1.66)\n", second);
    }

    @Test
    public void unknownMarkersAnEmptyGameIdAndAMissingStoreId() throws Exception {
        // 6201: currency, price and old price "-1", and an empty id_game.
        assertEquals("Buy\n?", text(root(open("6201")), R.id.buttonPrice));

        // 6202: EUR 0.99 with the "-1" old price in a chosen currency, and a bundle priced in the
        // "-1" currency.
        Screens.chooseCurrency("USD");
        View root = root(open("6202"));
        String bundles = Screens.bundleRows(root);
        // With the "-1" old price, the label has no discount or old price lines.
        assertEquals("Buy\n$1.10", text(root, R.id.buttonPrice));
        assertTrue(bundles, bundles.contains("Moth Box\nCrate of Games\n$5.00\n"));

        // 6003 has no store id: the network error shows and the spinner goes.
        AppDetailActivity activity = Screens.openDetail("origin", "6003");
        // A failing load must both show the toast and take the spinner away, so the test waits for
        // both before checking.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && activity.findViewById(R.id.app_detail_origin_container).findViewWithTag("loadingSpinner") == null);
        assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }
}
