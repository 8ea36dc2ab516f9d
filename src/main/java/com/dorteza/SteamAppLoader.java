/*
 * Loads one app's details off the UI thread. It fetches the app record for the fragment's appId,
 * country and language, registers it with app indexing, then requests the Steam appdetails for
 * screenshots, movies and the release date. View work is posted to the UI thread as small
 * runnables: release date, media items, packages and main details. The header image and the price
 * graph load on their own threads. Between steps it checks fragment.isAdded() and returns once the
 * fragment is detached.
 */
package com.dorteza;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SteamAppLoader implements Runnable {
    final SteamAppDetailFragment fragment;
    final FragmentActivity activity;
    /**
     * Weak handle to the same fragment. It supplies the indexing context and is passed as the
     * fragment for game bundle loading.
     */
    final WeakReference fragmentRef;
    final View view;
    final MyApp app;
    final ImageListAdapter imageAdapter;
    final DisplayMetrics metrics;
    /**
     * Width left for the detail pane, worked out by the fragment; SteamDetailsBinder compares it
     * with the icon and price widths.
     */
    final float width;
    final ViewPager pager;
    /**
     * Container passed to onCreateView, used to show and hide the loading spinner.
     */
    final ViewGroup group;

    @Override
    public void run() {
        String cargarAppSteam = null;
        try {
            cargarAppSteam = AppListActivity.fetchUrl(this.activity, new StringBuilder()
                    .append("https://www.gamedeals.example/api/steam/")
                    .append("getapp.php?id=").append(this.fragment.appId)
                    .append("&country=").append(AppListActivity.getCountry("steam", this.activity))
                    .append("&language=").append(AppListActivity.getLanguage("steam", this.activity))
                    .toString());
        } catch (PackageManager.NameNotFoundException | IOException e2) {
            e2.printStackTrace();
            MyApp.logException(e2, "catched");
            // A failed request shows the network toast if the fragment is still added, then ends
            // the load.
            if (!this.fragment.isAdded()) {
                return;
            }
            this.activity.runOnUiThread(new NetworkErrorToast(this));
            return;
        }
        // The fragment may have been detached while the request was running.
        if (!this.fragment.isAdded()) {
            return;
        }
        JSONArray screenshots = new JSONArray();
        JSONArray vids = new JSONArray();
        JSONObject appJson = null;
        String steamId = "";
        try {
            appJson = new JSONObject(cargarAppSteam);
            // The Steam id drives the header image, the appdetails request and the key into its
            // response.
            steamId = appJson.getJSONObject("app").getString("id_steam");

            // Add index app.
            if (!this.fragment.isAdded()) {
                return;
            }
            // savedItem is set before start so that onStop ends the same action; autoLoaded skips
            // indexing entirely.
            if (!fragment.autoLoaded) {
                fragment.savedItem = Actions.newView(appJson.getJSONObject("app").getString("nameapp"), "https://www.gamedeals.example/openapp/3/" + fragment.appId);

                FirebaseAppIndex.getInstance((( SteamAppDetailFragment) fragmentRef.get()).getContext()).update(Indexables.newSimple(appJson.getJSONObject("app").getString("nameapp"), "https://www.gamedeals.example/openapp/3/" + fragment.appId));
                FirebaseUserActions.getInstance((( SteamAppDetailFragment) fragmentRef.get()).getContext()).start(fragment.savedItem);
            }
        } catch (JSONException e2) {
            // A record that cannot be parsed shows the network toast, hides the spinner and ends
            // the load, so appJson is never null past this point.
            MyApp.logException(e2, "catched");
            e2.printStackTrace();
            this.activity.runOnUiThread(new NetworkErrorToast(this));
            this.app.hideLoadingSpinner(this.activity, this.view, this.group);
            return;
        }
        // The header image loads on its own thread while the rest of this method goes on.
        new Thread(new MainHeaderLoader(this, steamId)).start();
        try {
            // The response is an object keyed by the Steam id, with the details under data. The
            // country comes from the top level of the app record.
            JSONObject steamJson = new JSONObject(AppListActivity.fetchUrl(this.activity, new StringBuilder().append("https://store.steampowered.com/api/appdetails?appids=").append(steamId).append("&l=").append(AppListActivity.getSteamLanguage(this.activity)).append("&cc=").append(appJson.getString("country")).toString()));
            // Without data, media stays empty and no release date is shown.
            if (steamJson.getJSONObject(steamId).has("data")) {
                if (steamJson.getJSONObject(steamId).getJSONObject("data").has("screenshots")) {
                    screenshots = steamJson.getJSONObject(steamId).getJSONObject("data").getJSONArray("screenshots");
                }
                if (steamJson.getJSONObject(steamId).getJSONObject("data").has("movies")) {
                    vids = steamJson.getJSONObject(steamId).getJSONObject("data").getJSONArray("movies");
                }
                // For adult content all media is dropped, which later hides the media list.
                if (appJson.getJSONObject("app").getInt("adult_content") == 1) {
                    screenshots = new JSONArray();
                    vids = new JSONArray();
                }
                String releaseDate = steamJson.getJSONObject(steamId).getJSONObject("data").getJSONObject("release_date").getString("date");
                if (!(releaseDate.equals("") || releaseDate.equals("null"))) {
                    this.activity.runOnUiThread(new ReleaseDateShower(this, releaseDate));
                }
            }
        } catch (JSONException | IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
            if (!this.fragment.isAdded()) {
                return;
            }
            // A failed details request shows its own toast, but the load continues with whatever
            // media was read before the failure.
            this.activity.runOnUiThread(new DetailErrorToast(this));
        }
        if (!this.fragment.isAdded()) {
            return;
        }
        // The price button gets the app record for both arguments and is wired even when the
        // details request failed.
        this.view.findViewById(R.id.buttonPrice).setOnClickListener(new BuyClickListener(this, appJson, appJson));
        try {
            // "0" means there is no game record, and bundle loading is skipped; a non-numeric
            // value is logged.
            int idGame = Integer.valueOf(appJson.getJSONObject("app").getString("id_game")).intValue();
            if (idGame != 0) {
                // Game bundles go into the same layout that PackagesBinder adds its Bundles
                // section to.
                AppListActivity.loadGameBundles(this.activity, (Fragment) this.fragmentRef.get(), (ViewGroup) this.view.findViewById(R.id.linearLayoutOnbundles), idGame, this.fragment.executor);
            }
            JSONArray developers = appJson.getJSONArray("devs");
            JSONArray publishers = appJson.getJSONArray("editors");
            // appJson serves as both app data and package data, so packages, bundles, developers
            // and editors all come from the one record. A bad id_game, or missing devs or editors,
            // skips this binder.
            this.activity.runOnUiThread(new PackagesBinder(this, appJson, appJson, developers, publishers));
        } catch (JSONException | NumberFormatException e3) {
            MyApp.logException(e3, "catched");
            e3.printStackTrace();
        }

        if (!this.fragment.isAdded()) {
            return;
        }
        // A bad video entry is skipped; the screenshots, price graph and main binding still load.
        for (int i = 0; i < vids.length(); i++) {
            JSONObject vid = null;
            try {
                vid = vids.getJSONObject(i);
            } catch (JSONException e6) {
                e6.printStackTrace();
                continue;
            }


            if (!this.fragment.isAdded()) {
                return;
            }
            try {
                String thumbnailUrl = vid.getString("thumbnail");
                // Prefers the 480 webm entry and falls back to max; a missing webm object skips
                // this video.
                String webm480 = vid.getJSONObject("webm").has("480") ? vid.getJSONObject("webm").getString("480") : vid.getJSONObject("webm").getString("max");
                this.activity.runOnUiThread(new VideoItemAdder(this, thumbnailUrl, webm480));
                // A malformed thumbnail URL is logged, although its item has already been posted.
                new URL(thumbnailUrl);
            } catch (MalformedURLException | JSONException e22) {
                e22.printStackTrace();
                MyApp.logException(e22, "catched");
                continue;
            }
        }
        if (!this.fragment.isAdded()) {
            return;
        }
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0f, this.fragment.getResources().getDisplayMetrics());
        for (int j = 0; j < screenshots.length(); j++) {
            JSONObject screenshot = null;
            try {
                screenshot = screenshots.getJSONObject(j);
            } catch (JSONException e7) {
                MyApp.logException(e7, "catched");
                e7.printStackTrace();
                continue;
            }
            if (!this.fragment.isAdded()) {
                return;
            }
            // Videos were posted first, so they come before the screenshots in the adapter. The UI
            // thread runs the posts in order.
            this.activity.runOnUiThread(new ImageItemAdder(this, screenshot));
        }

        // With no media at all, the horizontal list is hidden.
        if (screenshots.length() == 0 && vids.length() == 0) {

            this.activity.runOnUiThread(new HideListRunnable(this));
        }

        if (!this.fragment.isAdded()) {
            return;
        }


        // The price graph loads on its own thread; the main details are then bound on the UI
        // thread.
        new Thread(new PriceGraphLoader(this)).start();
        this.activity.runOnUiThread(new SteamDetailsBinder(this, appJson));
        // Called from this thread after the posts above, which may still be waiting to run.
        this.app.hideLoadingSpinner(this.activity, this.view, this.group);

    }

    SteamAppLoader(SteamAppDetailFragment fragment, FragmentActivity activity, WeakReference fragmentRef, View view, MyApp app, ImageListAdapter imageAdapter, DisplayMetrics metrics, float width, ViewPager pager, ViewGroup group) {
        this.fragment = fragment;
        this.activity = activity;
        this.fragmentRef = fragmentRef;
        this.view = view;
        this.app = app;
        this.imageAdapter = imageAdapter;
        this.metrics = metrics;
        this.width = width;
        this.pager = pager;
        this.group = group;
    }
}
