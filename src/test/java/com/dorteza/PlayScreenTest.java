/*
 * Checks the Google Play detail screen, type "android", in AppDetailActivity. open waits for the
 * icon, the price graph, five bundle children and the end of the spinner. The tests then read the
 * text, the price spans and the media strip, check the intents that taps start, and follow the
 * description as it expands and collapses. Following goes through the static MyApp.followingIds
 * and is saved on pause, which loadState on a fresh MyApp reads back. One test places a
 * SubAppsFragment by hand, with an IntSparseArray of JSON rows, to check the grouped sub item list
 * and the detail fragment it opens.
 */
package com.dorteza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.store.deals.IntSparseArray;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

    /** Opens the Google Play screen of an item and waits until it is filled, icon and graph included. */
    private static AppDetailActivity open(String id) {
        AppDetailActivity activity = Screens.openDetail("android", id);
        // The five bundle children are the game's bundles first, then the "Bundles" title at index
        // 2, then the item's own rows at 3 and 4.
        Screens.waitFor(() -> drawn(activity, R.id.imageViewDetailIcon) && drawn(activity, R.id.imageViewPriceHistory)
                && ((ViewGroup) activity.findViewById(R.id.linearLayoutOnbundles)).getChildCount() == 5
                && activity.findViewById(R.id.app_detail_container).findViewWithTag("loadingSpinner") == null);
        return activity;
    }

    private static boolean drawn(AppDetailActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable() != null;
    }

    /**
     * The media strip keeps its row at child 0. The row's children follow the adapter order.
     */
    private static ViewGroup mediaRow(AppDetailActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hListView1)).getChildAt(0);
    }

    private static String text(AppDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithDetailsMediaGraphAndBundles() {
        AppDetailActivity activity = open("1001");

        assertEquals(View.VISIBLE, activity.getSupportFragmentManager().findFragmentById(R.id.app_detail_container)
                .getView().getVisibility());
        String texts = Screens.texts(activity.findViewById(R.id.app_detail_container));
        // The text of the whole page is checked in order, from name, developer and date through
        // the description, installs, rating, genre and requirements.
        assertTrue(texts, texts.startsWith("Lantern Drift\nLumen Works\nMay 14, 2019\nFollow\nShare\nBuy\n$1.99\n-50%\n$3.99\n"
                + "Guide paper lanterns across a night river.\nWind, rain and fireflies pull them off course.\n"
                + "Light the harbor before dawn.\nEach dawn opens the next stretch of water.\nForty levels.\n"
                + "A quiet soundtrack.\nA new puzzle every day.\n50,000\n4.35\nPuzzle\n"
                + "Requires Android 5.0\nVersion 1.4.2\nSize: 24 MB\n"));
        // 1 − 1.99/3.99 ≈ 0.501, shown as -50%. A single strike span covers the old price together
        // with its line break.
        Spanned price = (Spanned) ((Button) activity.findViewById(R.id.buttonPrice)).getText();
        StrikethroughSpan[] struck = price.getSpans(0, price.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals("\n$3.99", price.subSequence(price.getSpanStart(struck[0]), price.getSpanEnd(struck[0])).toString());

        ViewGroup media = mediaRow(activity);
        assertEquals(2, media.getChildCount());
        HListView strip = activity.findViewById(R.id.hListView1);
        // The adapter holds the image at 0 and the video at 1, which is the order the tap test
        // relies on.
        assertEquals(MediaItem.TYPE_IMAGE, ((MediaItem) strip.getItemAtPosition(0)).mediaType);
        assertEquals(MediaItem.TYPE_VIDEO, ((MediaItem) strip.getItemAtPosition(1)).mediaType);

        // The game's bundles (loadGameBundles) come first, then the item's own rows under a title.
        String bundles = Screens.texts(activity.findViewById(R.id.linearLayoutOnbundles));
        assertTrue(bundles, bundles.contains("Harbor Lights Bundle\nCrate of Games\n$1.00\n"));
        assertTrue(bundles, bundles.contains("Cozy Puzzle Bundle\nBundle Bazaar\nBundle over\n"));
        // The title is a plain TextView at index 2, between the game's bundles and the item's own
        // rows.
        assertEquals("Bundles", ((TextView) ((ViewGroup) activity.findViewById(R.id.linearLayoutOnbundles)).getChildAt(2)).getText());
    }

    @Test
    public void unknownItemShowsTheNetworkError() {
        Screens.openDetail("android", "1999");
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followSurvivesARestartThroughPauseAndUnfollowUndoesIt() {
        // A tap adds 1001 to the static list and switches the label to "Unfollow".
        AppDetailActivity activity = open("1001");
        Button follow = activity.findViewById(R.id.button2);

        follow.performClick();
        assertEquals("Unfollow", follow.getText().toString());
        assertEquals(Arrays.asList(1001L), MyApp.followingIds);

        // The pause is what saves the list. Emptying it and loading through a new MyApp shows that
        // 1001 came back from storage.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        MyApp.followingIds.clear();
        new MyApp().loadState(activity);
        assertEquals(Arrays.asList(1001L), MyApp.followingIds);

        follow.performClick();
        assertEquals("Follow", follow.getText().toString());
        assertTrue(MyApp.followingIds.isEmpty());
    }

    @Test
    public void shareSendsTheNameAndBuyOpensTheStore() {
        AppDetailActivity activity = open("1001");

        activity.findViewById(R.id.ButtonShare).performClick();
        Intent chooser = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Lantern Drift", send.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.buttonPrice).performClick();
        Intent store = Screens.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address carries country and language parameters, here gl=us and hl=en.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.lanterndrift&gl=us&hl=en",
                store.getDataString());
    }

    @Test
    public void mediaAndGraphTapsOpenTheViewerOrTheVideo() {
        AppDetailActivity activity = open("1001");

        // The video is tapped first, so its intent is read before the image tap's intent.
        mediaRow(activity).getChildAt(1).performClick();
        assertEquals("vnd.youtube://ldTrailer01", Screens.nextStarted(activity).getDataString());

        mediaRow(activity).getChildAt(0).performClick();
        Intent viewer = Screens.nextStarted(activity);
        assertEquals(ViewImagesActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives every media entry as an image address. For the video this is a
        // thumbnail address with the same id, and "current" is the tapped position, 0.
        assertArrayEquals(new String[]{"https://lh6.ggpht.com/dealfinder/lantern-drift-shot1=w300",
                "https://img.youtube.com/vi/ldTrailer01/0.jpg"}, viewer.getStringArrayExtra("images"));
        assertEquals(0, viewer.getIntExtra("current", -1));

        activity.findViewById(R.id.imageViewPriceHistory).performClick();
        Intent graph = Screens.nextStarted(activity);
        assertEquals(ViewImagesActivity.class.getName(), graph.getComponent().getClassName());
        String[] images = graph.getStringArrayExtra("images");
        // The graph viewer gets exactly one address, the graph for id 1001 followed by further
        // parameters.
        assertEquals(1, images.length);
        assertTrue(images[0], images[0].startsWith("https://www.dealfinder.example/api/android/getgraphprice.php?id=1001&"));
    }

    @Test
    public void developerBundleAndDescriptionTaps() {
        AppDetailActivity activity = open("1001");

        // The developer line opens the developer page in AppListActivity, with the developer's id,
        // name and type.
        activity.findViewById(R.id.textViewDetailAuthor).performClick();
        Intent dev = Screens.nextStarted(activity);
        assertEquals(AppListActivity.class.getName(), dev.getComponent().getClassName());
        assertEquals("appsFromDev", dev.getStringExtra("page_to_open"));
        assertEquals("11", dev.getStringExtra("dev_id"));
        assertEquals("Lumen Works", dev.getStringExtra("dev_name"));
        assertEquals("android", dev.getStringExtra("type_app"));

        ViewGroup bundles = activity.findViewById(R.id.linearLayoutOnbundles);
        // Only the item's own rows, 3 and 4, are tapped. The name in each row's first TextView
        // decides which id to expect: Harbor gives 502, the other row 501.
        for (int i = 3; i < 5; i++) {
            ViewGroup row = (ViewGroup) bundles.getChildAt(i);
            row.findViewById(R.id.buttonBuy).performClick();
            Intent bundle = Screens.nextStarted(activity);
            assertEquals(AppDetailActivity.class.getName(), bundle.getComponent().getClassName());
            assertEquals("bundle", bundle.getStringExtra("type_app"));
            String name = ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString();
            assertEquals(name.startsWith("Harbor") ? "502" : "501", bundle.getStringExtra("item_id"));
        }

        TextView description = activity.findViewById(R.id.textViewDescription);
        // This check uses the measured height, which must grow after the first tap and must be
        // waited for.
        int collapsed = description.getHeight();
        description.performClick();
        Screens.waitFor(() -> description.getHeight() != collapsed);
        assertTrue(description.getHeight() > collapsed);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewShowmoreGradiant).getVisibility());
        // While expanded, the toggle icon shows showless and the gradient is hidden.
        assertEquals(R.drawable.showless, shadowOf(((ImageView) activity.findViewById(R.id.imageViewShowMore)).getDrawable()).getCreatedFromResId());

        description.performClick();
        Screens.waitFor(() -> description.getHeight() == collapsed);
        // After collapsing, the TAG_COLLAPSEEXPAND tag is gone, the gradient is back and the icon
        // shows showmore again.
        assertNull(description.getTag(R.id.TAG_COLLAPSEEXPAND));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewShowmoreGradiant).getVisibility());
        assertEquals(R.drawable.showmore, shadowOf(((ImageView) activity.findViewById(R.id.imageViewShowMore)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void itemWithoutInfosOrGameHidesTheInfosAndHasNoBundles() {
        // open is not used because 1002 has no bundles, so its wait for five bundle children could
        // never end.
        AppDetailActivity activity = Screens.openDetail("android", "1002");
        Screens.waitFor(() -> text(activity, R.id.app_detail_name).length() > 0 && drawn(activity, R.id.imageViewPriceHistory));

        assertEquals(View.GONE, activity.findViewById(R.id.textViewListItemOldPrice).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.linearLayoutOnbundles)).getChildCount());
    }

    @Test
    public void gogSubAppsShowTypeHeadersAndOpenTheTappedItem() {
        AppDetailActivity activity = Screens.openDetail("android", "1003");
        // Keys 2 and 3 group the JSON rows. They appear under the headers "DLC" and "Soundtrack".
        IntSparseArray<ArrayList<String>> groups = new IntSparseArray<>();
        groups.put(2, new ArrayList<>(Arrays.asList(
                "{\"id\": \"4002\", \"image\": \"gog-quill-quest\", \"name\": \"Quill & Quest\", \"price\": \"899\", \"oldprice\": \"1499\"}")));
        groups.put(3, new ArrayList<>(Arrays.asList(
                "{\"id\": \"4001\", \"image\": \"gog-lantern-drift\", \"name\": \"Lantern Drift\", \"price\": \"-1\", \"oldprice\": \"-1\"}")));
        Bundle args = new Bundle();
        args.putSerializable("subappssorted", groups);
        args.putString("country", "");
        args.putString("language", "");
        args.putString("currency", "EUR");
        args.putString("ap_type", "gog");
        SubAppsFragment subApps = new SubAppsFragment();
        subApps.setArguments(args);
        // The fragment goes into the gog container, and its view must exist before its rows can be
        // read.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.app_detail_gog_container, subApps).commit();
        Screens.waitFor(() -> subApps.getView() != null);

        ViewGroup rows = subApps.getView().findViewById(R.id.linearLayoutSubAppsFragment);
        assertEquals("DLC\nQuill & Quest\n\u20ac8.99 (\u20ac14.99)\nSoundtrack\nLantern Drift\n", Screens.texts(rows));
        // Child 0 is the "DLC" header, so child 1 is the Quill & Quest row. Tapping it replaces
        // the container's fragment with a GogDetailFragment.
        rows.getChildAt(1).performClick();
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.app_detail_gog_container) instanceof GogDetailFragment);
        // The detail fragment's root view is itself a TextView, and its text arrives later, so the
        // test waits for it.
        TextView gog = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.app_detail_gog_container).getView();
        Screens.waitFor(() -> gog.length() > 0);
        assertEquals("Quill & Quest\n\u20ac8.99\nWindows", gog.getText().toString());
    }

    @Test
    public void unknownMarkersAUrlLessMediaAndAnEmptyGameIdStillFillThePage() throws Exception {
        // 1101: currency, price and old price "-1", a bundle priced in the "-1" currency, and a
        // media entry without url before a good one.
        AppDetailActivity activity = Screens.openDetail("android", "1101");
        ViewGroup bundles = activity.findViewById(R.id.linearLayoutOnbundles);
        // This item has only three bundle children, so the test waits for those, for the media row
        // and for the end of the spinner instead of calling open.
        Screens.waitFor(() -> activity.findViewById(R.id.app_detail_container).findViewWithTag("loadingSpinner") == null
                && bundles.getChildCount() == 3 && mediaRow(activity) != null);
        assertEquals("Buy\n?", text(activity, R.id.buttonPrice));
        assertTrue(Screens.texts(bundles), Screens.texts(bundles).contains("Moth Box\nCrate of Games\n$5.00\n"));
        // The media entry without an address is left out, so the adapter holds one entry.
        assertEquals(1, ((HListView) activity.findViewById(R.id.hListView1)).getAdapter().getCount());

        // 1102: EUR 2.49 with the "-1" old price and an empty id_game, in a chosen currency.
        Screens.chooseCurrency("USD");
        // With USD chosen, 2.49 EUR × about 1.111 ≈ $2.77. The "-1" old price adds no discount or
        // old price lines.
        AppDetailActivity other = Screens.openDetail("android", "1102");
        Screens.waitFor(() -> other.findViewById(R.id.app_detail_container).findViewWithTag("loadingSpinner") == null
                && text(other, R.id.app_detail_name).length() > 0);
        assertEquals("Buy\n$2.77", text(other, R.id.buttonPrice));
    }
}
