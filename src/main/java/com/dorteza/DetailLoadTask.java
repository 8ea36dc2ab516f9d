/*
 * Loads everything for the detail screen on a background thread and hands each UI change to the UI
 * thread as a small Runnable. It fetches the app record from the backend, registers App Indexing
 * once, starts an icon thread, then reads the store container for promo media and the release
 * date. Next it posts the buy button, the developer and publisher rows, each video and image, and
 * a hide of the media list when there is none. Then it starts the price graph thread, posts the
 * bundles loader and hides the spinner. Most steps first check fragment.isAdded() and stop once
 * the fragment is detached.
 */
package com.dorteza;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DetailLoadTask implements Runnable {
    /**
     * These fields are set once by the constructor and read by the Runnables built here, which
     * reach activity, fragment and rootView through this task.
     */
    final SonyAppDetailFragment fragment;
    final FragmentActivity activity;
    /**
     * SonyAppDetailFragment passes itself both here and as fragment; this one supplies the Context
     * for App Indexing and the host for bundle loading.
     */
    private final SonyAppDetailFragment hostFragment;
    final View rootView;
    final ImageListAdapter imageAdapter;
    final DisplayMetrics metrics;
    /**
     * Screen width in pixels, reduced in two-pane mode; sent as the width of the price graph
     * request.
     */
    final float availableWidth;
    final MyApp application;
    final ViewPager viewPagerSubApps;
    /**
     * Parent group handed to hideLoadingSpinner.
     */
    private final ViewGroup container;

    @Override
    public void run() {
        String result;
        try {
            // Blocking network call, so run must not execute on the UI thread; a failure shows the
            // network error toast and ends the load.
            result = AppListActivity.fetchUrl(activity, "https://www.dealfinder.example/api/sony/getapp.php?id=" + fragment.appId + "&country=" + AppListActivity.getCountry("sony", activity) + "&language=" + AppListActivity.getLanguage("sony", activity));
        } catch (PackageManager.NameNotFoundException | IOException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
            if (!fragment.isAdded()) {
                return;
            }
            activity.runOnUiThread(new NetworkErrorToast(this));
            return;
        }


        // Filled while walking the store container and consumed only after the buy and developer
        // steps have been posted.
        JSONArray videos = new JSONArray();
        JSONArray images = new JSONArray();
        JSONObject json;
        String sonyCID;

        try {
            json = new JSONObject(result);
            // The id_sony value is the container id used by the store request below, the icon
            // request and the default video thumbnail.
            sonyCID = json.getJSONObject("app").getString("id_sony");
            if (!fragment.isAdded()) {
                return;
            }
            // When autoLoaded is false, appLink is stored on the fragment so that its onStop can
            // end the view action started here.
            if (!fragment.autoLoaded) {
                fragment.appLink = Actions.newView(json.getJSONObject("app").getString("nameapp"), "https://www.dealfinder.example/openapp/8/" + fragment.appId);
                FirebaseAppIndex.getInstance(hostFragment.getContext()).update(Indexables.newSimple(json.getJSONObject("app").getString("nameapp"), "https://www.dealfinder.example/openapp/8/" + fragment.appId));
                FirebaseUserActions.getInstance(hostFragment.getContext()).start(fragment.appLink);
            }
        } catch (JSONException e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
            // Unparsable backend JSON, or a missing app id or name, stops the whole load here,
            // with the network error shown and the spinner hidden.
            if (!fragment.isAdded()) {
                return;
            }
            activity.runOnUiThread(new NetworkErrorToast(this));
            application.hideLoadingSpinner(activity, rootView, container);
            return;

        }

        // The icon downloads in parallel; it needs only json and the container id.
        Thread th1 = new Thread(new PlaystationIconLoader(this, json, sonyCID));
        th1.start();

        // Stays empty unless a promo entry without materials has thumbnails; a non-empty value
        // later replaces the default thumbnail of every video.
        String thumbnailLink = "";
        try {
            // The country is upper-cased with Locale.US so the path does not depend on the device
            // locale; a Turkish locale, for example, would turn i into a dotted capital.
            String results = AppListActivity.fetchUrl(activity, "https://store.playstation.com/store/api/chihiro/00_09_000/container/" + json.getString("country").toUpperCase(Locale.US) + "/" + json.getString("language") + "/999/" + sonyCID);
            JSONObject storeContainer = new JSONObject(results);
            if (storeContainer.has("promomedia")) {
                JSONArray promomedia = storeContainer.getJSONArray("promomedia");
                JSONObject media;
                // Each promo entry contributes either its materials or, failing that, its first
                // thumbnail; when several entries carry thumbnails, the last one wins.
                for (int i = 0; i < promomedia.length(); i++) {
                    media = promomedia.getJSONObject(i);
                    if (media.has("materials")) {
                        JSONArray materials = media.getJSONArray("materials");
                        JSONObject material;
                        for (int j = 0; j < materials.length(); j++) {
                            material = materials.getJSONObject(j);
                            // Materials without urls are dropped; the type is read from the first
                            // URL only.
                            if (material.has("urls")) {
                                JSONArray materialUrls = material.getJSONArray("urls");
                                // materials of type 28 are shown as videos, the others as images
                                if (materialUrls.getJSONObject(0).getString("type").equals("28")) {
                                    videos.put(material);
                                } else {
                                    images.put(material);
                                }
                            }
                        }
                    } else if (media.has("thumbnails")) {
                        thumbnailLink = media.getJSONArray("thumbnails").getString(0);
                    }
                }
            }

            // A yyyy-MM-dd value is re-rendered in the device locale's long date style.
            if (storeContainer.has("release_date")) {
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Date date = input.parse(storeContainer.getString("release_date"));
                DateFormat output = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                activity.runOnUiThread(new ReleaseDateSetter(this, output, date));
            }
        } catch (JSONException | IOException | ParseException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
            if (!fragment.isAdded()) {
                return;
            }
            activity.runOnUiThread(new NetworkErrorToast2(this));
        }


        if (!fragment.isAdded()) {
            return;
        }
        // The same object is passed for both JSON parameters; BuyLinkOpener reads
        // games_platform_id, country and language from it.
        activity.runOnUiThread(new BuyButtonSetter(this, json, json));
        JSONArray devs;
        JSONArray editors;
        try {
            // id_game arrives as a string, and 0 skips the bundles lookup. A non-numeric value
            // throws NumberFormatException, which is caught below and also skips the developer and
            // publisher rows.
            int gameId = Integer.valueOf(json.getJSONObject("app").getString("id_game"));
            if (gameId != 0) {
                AppListActivity.loadGameBundles(activity, hostFragment, ((ViewGroup) rootView.findViewById(R.id.linearLayoutOnbundles)), gameId, fragment.executor);
            }
            // Both arrays are required; if either key is missing, no developer or publisher row is
            // built.
            devs = json.getJSONArray("devs");
            editors = json.getJSONArray("editors");
            LinearLayout llName = (LinearLayout) rootView.findViewById(R.id.detail_ll_name);
            if (!fragment.isAdded()) {
                return;
            }
            activity.runOnUiThread(new DeveloperPublisherBuilder(this, json, llName, devs, editors));
        } catch (JSONException | NumberFormatException e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }


        if (!fragment.isAdded()) {
            return;
        }
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rootView.findViewById(R.id.horizontalScrollView1).getLayoutParams().height, fragment.getResources().getDisplayMetrics());
        // Videos are posted before images, each as a separate VideoAdder.
        for (int cpt = 0; cpt < videos.length(); cpt++) {
            JSONObject video;

            try {
                video = videos.getJSONObject(cpt);
            } catch (JSONException e) {
                MyApp.logException(e, "catched");
                e.printStackTrace();
                continue;
            }
            if (!fragment.isAdded()) {
                return;
            }
            try {

                // The default thumbnail is derived from the container id and is replaced when the
                // promo media supplied one.
                String thumbnailSrc = "https://d1v33d7b5ul6gp.cloudfront.net/" + sonyCID + "_3840/frame_0011.jpg";
                if (!thumbnailLink.equals("")) {
                    thumbnailSrc = thumbnailLink;
                }
                // The first URL of each material is the video. A malformed entry is skipped.
                String videoSrc = video.getJSONArray("urls").getJSONObject(0).getString("url");
                activity.runOnUiThread(new VideoAdder(this, thumbnailSrc, videoSrc));
            } catch (JSONException e) {
                MyApp.logException(e, "catched");
                e.printStackTrace();
                continue;
            }
        }


        // An image entry's first URL serves as its thumbnail; a malformed entry is skipped.
        for (int cpt = 0; cpt < images.length(); cpt++) {
            JSONObject image;

            try {
                image = images.getJSONObject(cpt);
            } catch (JSONException e) {
                MyApp.logException(e, "catched");
                e.printStackTrace();
                continue;

            }
            if (!fragment.isAdded()) {
                return;
            }
            try {

                String thumbnailSrc = image.getJSONArray("urls").getJSONObject(0).getString("url");
                activity.runOnUiThread(new ImageAdder(this, thumbnailSrc));
            } catch (JSONException e) {
                MyApp.logException(e, "catched");
                e.printStackTrace();
                continue;
            }
        }
        // When neither list has entries, the horizontal media list is hidden.
        if (images.length() == 0 && videos.length() == 0)
            activity.runOnUiThread(new HideMediaListTask(this));
        if (!fragment.isAdded()) {
            return;
        }
        // The graph downloads on its own thread, using metrics and availableWidth from this task.
        Thread th = new Thread(new GraphPriceLoader(this));
        th.start();


        activity.runOnUiThread(new BundlesLoader(this, json, json));
        // Besides the parse-failure path, this is the only place the load hides the spinner; it is
        // reached only after every isAdded() check has passed.
        application.hideLoadingSpinner(activity, rootView, container);

    }

    /**
     * Receives values computed in SonyAppDetailFragment.onCreateView and stores them unchanged.
     */
    DetailLoadTask(SonyAppDetailFragment fragment, FragmentActivity activity, SonyAppDetailFragment hostFragment, View rootView, ImageListAdapter imageAdapter, DisplayMetrics metrics, float availableWidth, MyApp application, ViewPager viewPagerSubApps, ViewGroup container) {
        this.fragment = fragment;
        this.activity = activity;
        this.hostFragment = hostFragment;
        this.rootView = rootView;
        this.imageAdapter = imageAdapter;
        this.metrics = metrics;
        this.availableWidth = availableWidth;
        this.application = application;
        this.viewPagerSubApps = viewPagerSubApps;
        this.container = container;
    }
}
