/*
 * Shows the detail page of one bundle. The item id from the fragment arguments starts a background
 * BundleLoader, which fetches the bundle's JSON and groups its games by tier. It then posts a
 * BundleUiUpdater to the UI thread, which fills the buy button, dates and name and adds one box
 * per tier with each game's price, cover, follow heart and platform buttons. A second thread
 * downloads the bundle's header image and posts it back through BundleImageSetter, while cover
 * images run on the fragment's executor that lives from onCreateView to onDestroyView. Most
 * background and UI steps check isAdded first, and the app-indexing view action started during
 * loading is ended in onStop.
 */
package com.dorteza;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class BundleDetailFragment extends Fragment {
    /**
     * Argument key whose value is a string holding a decimal id, parsed into itemId in onCreate.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * App-indexing view action, set and started by the loader only when autoLoaded is false;
     * onStop ends it if it was set.
     */
    com.google.firebase.appindexing.Action bundleShortcut = null;
    /**
     * When true, the loader skips building and starting the app-indexing action for this bundle.
     */
    public Boolean autoLoaded = false;
    /**
     * Bundle id sent in the request; it stays 0 when the argument is absent or null, and then
     * onCreateView starts no loader.
     */
    long itemId;
    /**
     * Pool of three threads that runs the cover ImageLoadTasks; it is created per view in
     * onCreateView and shut down and set to null in onDestroyView.
     */
    ExecutorService executor;
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; the id
     * comes through the arguments instead.
     */
    public BundleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle; a non-numeric id makes Long.parseLong throw NumberFormatException.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            String param = getArguments().getString(ARG_ITEM_ID);
            if (param != null)
                itemId = Long.parseLong(param);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bundle_app_detail, container, false);

        final FragmentActivity activity = getActivity();
        final MyApp app = (MyApp) activity.getApplicationContext();
        // A new pool for each view, so covers started for this view are stopped with it in
        // onDestroyView.
        executor = Executors.newFixedThreadPool(3);
        // The banner is loaded only for users without the purchase and only when the layout is not
        // two-pane.
        if (!app.purchased && !getResources().getBoolean(R.bool.has_two_panes))
            app.loadBanner(activity, (FrameLayout) rootView.findViewById(R.id.adLocation), app.getAdSize(activity), "YOUR_AD_UNIT_ID", null);
        // The spinner is hidden again by the loader after a successful load or a JSON failure.
        app.showLoadingSpinner(activity, rootView, container);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthInDp;
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        // The app list being present in the activity means the list pane is on screen, so a fixed
        // width of 330dp converted to pixels is used; otherwise the full screen width in pixels.
        if (appCompatActivity.findViewById(R.id.app_list) != null)
            widthInDp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 330.0f, getResources().getDisplayMetrics());
        else
            widthInDp = metrics.widthPixels;
        rootView.findViewById(R.id.ButtonShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String app = getString(R.string.app_name);
                    // The subject falls back to the app name from resources when the detail name
                    // view can't be read from the container at click time.
                    try {
                        app = ((TextView) container.findViewById(R.id.app_detail_name)).getText().toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyApp.logException(e, "catched");
                    }
                    Bundle b = new Bundle();    
                    b.putString("action", "share_app");
                    b.putString("app", app);
                    MyApp.EasyTracker.logEvent("share", b);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, app);
                    // The installer source picks which store link is appended to the shared text;
                    // both links carry the same referrer parameter.
                    if (MyApp.installerSource.equals("amazon"))
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://www.amazon.com/Deal-Finder/dp/EXAMPLE000/?referrer=utm_source%3Dshareappinapp");
                    else
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://play.google.com/store/apps/details?id=com.example.dealfinder&referrer=utm_source%3Dshareappinapp");
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
            });

        // Country and language are looked up for the "bundle" context and passed into the request.
        String country = AppListActivity.getCountry("bundle", activity),
                language = AppListActivity.getLanguage("bundle", activity);

        // With no id nothing is fetched, and the spinner shown above is left in place.
        if (itemId != 0) {
            LinearLayout layout = rootView.findViewById(R.id.app_detail_medias);
            // The loader runs on a plain thread rather than the executor, and receives this
            // fragment both as fragment and as uiFragment.
            Thread t = new Thread(new BundleLoader(this, activity, country, language, this, rootView, inflater, app, container));
            t.start();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        View v = getView();
        // The ad view is torn down only when a view exists and its ad slot holds children.
        if (v != null) {
            FrameLayout layout = v.findViewById(R.id.adLocation);
            if (layout != null) {
                int childCount = layout.getChildCount();
                if (childCount > 0) {
                    View c = layout.getChildAt(0);
                    // Only an AdView child is destroyed explicitly to release the ad, before every
                    // child of the slot is removed.
                    if (c instanceof AdView)
                        ((AdView) c).destroy();

                    layout.removeAllViews();
                }
            }
        }

        // shutdownNow interrupts running cover downloads, and later submissions throw
        // RejectedExecutionException, which the updater catches.
        executor.shutdownNow();
        executor = null;

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // The action is set only after the loader has parsed the bundle without autoLoaded, so
        // there may be nothing to end.
        if (bundleShortcut != null)
            com.google.firebase.appindexing.FirebaseUserActions.getInstance(getActivity()).end(bundleShortcut);
        super.onStop();
    }

    @Override
    public void onStart () {
        super.onStart();

    }

    /**
     * Background job that fetches and parses one bundle and hands the result to the UI thread; it
     * keeps the activity, root view, inflater and container captured in onCreateView.
     */
    class BundleLoader implements Runnable {
        final String country, language;
        final BundleDetailFragment uiFragment;
        final FragmentActivity activity;
        final View root;
        final LayoutInflater inflater;
        final MyApp app;
        final ViewGroup container;
        final BundleDetailFragment fragment;

        BundleLoader(BundleDetailFragment fragment, FragmentActivity activity, String country, String language, BundleDetailFragment uiFragment, View root, LayoutInflater inflater, MyApp app, ViewGroup container) {
            this.fragment = fragment;
            this.activity = activity;
            this.country = country;
            this.language = language;
            this.uiFragment = uiFragment;
            this.root = root;
            this.inflater = inflater;
            this.app = app;
            this.container = container;
        }

        @Override
        public void run() {
            String bundleStringInfo;
            try {
                // The query carries the bundle id, the chosen country and language, and the app's
                // country and language lists and defaults.
                bundleStringInfo = AppListActivity.fetchUrl(activity, "https://www.dealfinder.example/api/bundle/getbundle.php?id_bundle=" + fragment.itemId + "&country=" + country + "&language=" + language + "&countries=" + AppListActivity.getCountries(activity) + "&languages=" + AppListActivity.getLanguages(activity) + "&defaultcountry=" + AppListActivity.getDefaultCountry(activity) + "&defaultlang=" + AppListActivity.getDefaultLanguage(activity));
            } catch (PackageManager.NameNotFoundException | IOException e) {
                e.printStackTrace();
                MyApp.logException(e, "catched");
                // After a fetch failure the toast is posted only while the fragment is still
                // attached; the spinner is not hidden on this path.
                if  (fragment.isAdded() == false) return;
                activity.runOnUiThread(new NetworkErrorToast(this));
                return;
            }
            // Repeated isAdded checks stop the work once the fragment has been detached during the
            // network wait.
            if  (fragment.isAdded() == false) return;
            JSONObject bundle;
            String bundleUrl;
            try {
                // A parse error or a missing bundle_url ends the load, with the network error
                // shown and the spinner hidden.
                bundle = new JSONObject(bundleStringInfo);
                bundleUrl = bundle.getString("bundle_url");
                if  (fragment.isAdded() == false) return;
                // Action and indexable share the bundle's name and a URL ending in "/openapp/-2/"
                // plus the id, so bundle 42 is indexed under a path ending "/openapp/-2/42".
                if (fragment.autoLoaded == false) {
    fragment.bundleShortcut = com.google.firebase.appindexing.builders.Actions.newView(
bundle.getString("name"),
"https://www.dealfinder.example/openapp/-2/" + fragment.itemId);
  // The index entry is updated before the user action is started, both through uiFragment's
  // context.
  com.google.firebase.appindexing.FirebaseAppIndex.getInstance(uiFragment.getContext()).update(
    com.google.firebase.appindexing.builders.Indexables.newSimple(
bundle.getString("name"),
"https://www.dealfinder.example/openapp/-2/" + fragment.itemId));
com.google.firebase.appindexing.FirebaseUserActions.getInstance(uiFragment.getContext()).start(fragment.bundleShortcut);            
                }
            } catch (JSONException e) {
                MyApp.logException(e, "catched");
                e.printStackTrace();
                if  (fragment.isAdded() == false) return;
                activity.runOnUiThread(new NetworkErrorToast(this));
                app.hideLoadingSpinner(activity, root, container);
                return;
            }
            if  (fragment.isAdded() == false) return;

            // Maps tier number to a map from game id to that game's JSON entry.
            HashMap<Integer, HashMap<Integer, JSONObject>> tierGames = new HashMap<>();

            try {
                JSONArray games = bundle.getJSONArray("games");
                for (int i = 0; i < games.length(); i++) {
                    JSONObject game = games.getJSONObject(i);
                    // Tier and game id arrive as JSON strings and are parsed into int keys.
                    int tier = Integer.parseInt(game.getString("tier"));
                    int gameid = Integer.parseInt(game.getString("id_game"));
                    if (!tierGames.containsKey(tier)) {
                        tierGames.put(tier, new HashMap<Integer, JSONObject>());
                    }
                    HashMap<Integer, JSONObject> gameHash = tierGames.get(tier);
                    // For a repeated game in one tier, the stored entry is replaced only if its
                    // country is "0": "0" then "fr" keeps "fr", "fr" then "0" keeps "fr", and "0"
                    // then "0" keeps the second entry.
                    if (gameHash.containsKey(gameid)) {
                        JSONObject oldGame = gameHash.get(gameid);
                        if (oldGame.getString("country").equals("0")) {
                            gameHash.put(gameid, game);
                        }
                    } else {
                        gameHash.put(gameid, game);
                    }
                }
            } catch (JSONException e) {
                MyApp.logException(e, "catched");
                e.printStackTrace();
            }

            // Rendering is queued on the UI thread; this thread does not wait for it before going
            // on.
            activity.runOnUiThread(new BundleUiUpdater(this, bundle, bundleUrl, tierGames));

            if  (fragment.isAdded() == false) return;
            if  (fragment.isAdded() == false) return;

            // Reached only while the fragment is attached; the JSON failure path above hides the
            // spinner on its own.
            app.hideLoadingSpinner(activity, root, container);
        }

        /**
         * Runs on the UI thread and fills the detail views from the parsed bundle and the tier
         * map, then starts the header image thread.
         */
        class BundleUiUpdater implements Runnable {
            final JSONObject bundle;
            final String bundleUrl;
            final HashMap<Integer, HashMap<Integer, JSONObject>> games;
            final BundleLoader loader;

            BundleUiUpdater(BundleLoader loader, JSONObject bundle, String bundleUrl, HashMap<Integer, HashMap<Integer, JSONObject>> games) {
                this.loader = loader;
                this.bundle = bundle;
                this.bundleUrl = bundleUrl;
                this.games = games;
            }

            @Override
            public void run() {
                try {
                    if (!loader.fragment.isAdded()) return;
                    // Server times use this US-locale pattern, in which the hour, minute and
                    // second fields accept one or two digits.
                    SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd H:m:s", java.util.Locale.US);
                    Date start = dt.parse(bundle.getString("start"));
                    Date end = dt.parse(bundle.getString("end"));
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.LONG, java.util.Locale.getDefault());
                    // A bundle whose end time has already passed gets a disabled buy button with
                    // the "over" text instead of a click listener.
                    if (end.before(new Date())) {
                        root.findViewById(R.id.buttonBuy).setEnabled(false);
                        ((Button) root.findViewById(R.id.buttonBuy)).setText(fragment.getText(R.string.bundle_over));
                    } else {
                        root.findViewById(R.id.buttonBuy).setOnClickListener(new BuyBundleClickListener(this));
                    }
                    ((TextView) root.findViewById(R.id.textViewDetailBundleSite)).setText(bundle.getString("bundle_site"));
                    ((TextView) root.findViewById(R.id.textViewDetailBundleStart)).setText(AppListActivity.formatDate(dt, bundle.getString("start")));
                    ((TextView) root.findViewById(R.id.textViewDetailBundleEnd)).setText(AppListActivity.formatDate(dt, bundle.getString("end")));
                    ((TextView) root.findViewById(R.id.app_detail_name)).setText(bundle.getString("name"));
                    LinearLayout GamesList = (LinearLayout) root.findViewById(R.id.LinearLayoutListGames);
                    NumberFormat currencyFormat;
                    // Tier keys are sorted ascending so the boxes appear as tier 1, 2, 3 and so
                    // on, whatever the HashMap's order.
                    List<Integer> sortedKeys=new ArrayList<>(games.keySet());

                    Collections.sort(sortedKeys);
                    MyApp app = (MyApp)fragment.getActivity().getApplicationContext();
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                    // An empty currency preference means every price is shown in the game's own
                    // currency.
                    String currencySetting = sharedPref.getString("pref_currency", "");

                    for (int tier : sortedKeys) {
                        HashMap<Integer, JSONObject> singleGames = games.get(tier);

                        // One inflated rounded box per tier: child 0 is the layout that receives
                        // the game rows and child 1 holds the title.
                        RelativeLayout box = (RelativeLayout) inflater.inflate(R.layout.rounded_box, null);
                        Iterator it = singleGames.entrySet().iterator();
                        // Overwritten for each game, so the tier title shows the price of the game
                        // the iteration visits last.
                        String priceDisplay = "";
                        JSONObject platformTemp;
                        while (it.hasNext()) {
                            Map.Entry pair = (Map.Entry) it.next();
                            JSONObject gameSingle = (JSONObject) pair.getValue();
                            gameSingle.getString("id_game");
                            String currency = gameSingle.getString("currency"), price = gameSingle.getString("price");
                            // A currency of "-1" is never converted; otherwise the raw price is
                            // converted into the preferred currency and that currency is used for
                            // formatting.
                            if (!currencySetting.equals("") && !currency.equals("-1")) {
                                price = String.valueOf(app.convertCurrency(currency, currencySetting, Double.parseDouble(price)));
                                currency = currencySetting;
                            }
                            // A code that Currency.getInstance rejects is logged, and the
                            // formatter keeps the default locale's currency.
                            currencyFormat = NumberFormat.getCurrencyInstance();
                            try {
                                currencyFormat.setCurrency(Currency.getInstance(currency));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                                MyApp.logException(e, "catched");
                            }
                            // Prices are in hundredths, so a price of "499" is formatted as 4.99
                            // in the chosen currency.
                            double amount = Double.parseDouble(price) / 100;
                            priceDisplay = currencyFormat.format(amount);

                            String gameName = gameSingle.getString("name");
                            // The JSON text "null" counts as no name, so a platform name can fill
                            // it in below.
                            if (gameName.equals("null"))
                                gameName = "";

                            LinearLayout gameEntry = new LinearLayout(activity);
                            LinearLayout.LayoutParams paramsEntry = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            paramsEntry.setMargins(5, 5, 5, 5);
                            gameEntry.setLayoutParams(paramsEntry);
                            gameEntry.setOrientation(LinearLayout.HORIZONTAL);

                            JSONArray platforms = gameSingle.getJSONArray("platforms");
                            String GameCoverURL = "";
                            Boolean isFollowing = false;
                            // Cover choice: with no cover yet, platform "1" supplies app_icon and
                            // others supply icon if it is non-empty and not "null"; once set, only
                            // platform "3" replaces it, so platforms "2" then "3" end with
                            // platform "3"'s icon.
                            for (int i2 = 0; i2 < platforms.length(); i2++) {
                                platformTemp = platforms.getJSONObject(i2);
                                String idPlatform = platformTemp.getString("id_platform");
                                // The game counts as followed if any one of its platforms is
                                // followed.
                                isFollowing = isFollowing || app.isFollowing(idPlatform, Long.valueOf(platformTemp.getString("id")), Long.valueOf(platformTemp.getString("id_internal")));

                                if (GameCoverURL.equals("")) {
                                    if (idPlatform.equals("1"))
                                        GameCoverURL = platformTemp.getString("app_icon");
                                    else {
                                        if (!platformTemp.getString("icon").equals("") && !platformTemp.getString("icon").equals("null"))
                                            GameCoverURL = platformTemp.getString("icon");
                                    }
                                } else if (idPlatform.equals("3"))
                                    GameCoverURL = platformTemp.getString("icon");

                                // An empty name is filled from any platform, and platform "3"
                                // always overrides it; platform names equal to "null" are skipped.
                                if ((gameName.equals("") || idPlatform.equals("3")) && (!platformTemp.getString("name").equals("null")))
                                    gameName = platformTemp.getString("name");
                            }
                            if (!GameCoverURL.equals("")) {
                                ImageView imageView = new ImageView(activity);
                                // The view is 70×70 pixels while the bitmap is decoded at 100×100;
                                // the task may then change the view's width to match the bitmap's
                                // ratio.
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(70, 70));
                                ImageLoadTask async = new ImageLoadTask(imageView, 100, 100);
                                try {
                                    // A malformed URL or a rejected submission after shutdown is
                                    // logged, and the empty ImageView is still added to the row.
                                    async.executeOnExecutor(fragment.executor, new URL(GameCoverURL));
                                } catch (MalformedURLException | RejectedExecutionException e) {
                                    MyApp.logException(e, "catched");
                                    e.printStackTrace();
                                }
                                gameEntry.addView(imageView);
                            }

                            LinearLayout twoColumns = new LinearLayout(activity);
                            twoColumns.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout hor = new LinearLayout(activity);
                            hor.setOrientation(LinearLayout.HORIZONTAL);
                            FlowLayout platformButtons = new FlowLayout(activity);
                            TextView name = new TextView(activity);
                            name.setText(gameName); 
                            // A followed game gets a heart before its name, sized as wide as the
                            // name's text size in pixels and as tall as its parent.
                            if (isFollowing) {
                                ImageView heart = new ImageView(activity);
                                heart.setImageResource(R.drawable.heart);
                                hor.addView(heart);
                                hor.addView(name);
                                twoColumns.addView(hor);
                                LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams((int) name.getTextSize(), ViewGroup.LayoutParams.MATCH_PARENT);
                                paramsLayout.setMargins(0, 0, 0, 0);
                                heart.setLayoutParams(paramsLayout);
                            } else {
                                hor.addView(name);
                                twoColumns.addView(hor);
                            }
                            for (int i2 = 0; i2 < platforms.length(); i2++) {
                                platformTemp = platforms.getJSONObject(i2);
                                final String idPlatform = platformTemp.getString("id_platform");
                                final String id_game = platformTemp.getString("id_internal");
                                String platformLabel;
                                try {
                                    // Platform ids are 1-based into AppListActivity.platforms, so
                                    // "1" reads index 0; ids out of range, empty labels and
                                    // platform "2" get no button.
                                    platformLabel = AppListActivity.platforms.get(Integer.parseInt(idPlatform)-1);
                                    if (platformLabel.equals(""))
                                        continue;
                                    if (idPlatform.equals("2"))
                                        continue;
                                    Button platform;
                                    try {
                                        platform = (Button) inflater.inflate(R.layout.smallbutton, null);
                                        // Each button's listener keeps its own platform JSON and
                                        // internal id for the store link.
                                        platform.setOnClickListener(new BuyGameClickListener(this, idPlatform, platformTemp, id_game));
                                        platform.setText(platformLabel);
                                        platformButtons.addView(platform);
                                    } catch (IndexOutOfBoundsException ignored) {
                                    }
                                } catch (IndexOutOfBoundsException ignored) {
                                }
                            }
                            twoColumns.addView(platformButtons);
                            gameEntry.addView(twoColumns);
                            ((LinearLayout) box.getChildAt(0)).addView(gameEntry);
                        }

                        ViewGroup title = (ViewGroup) box.getChildAt(1);
                        ((TextView) title.getChildAt(0)).setText("Tier " + tier + " - " + priceDisplay);
                        GamesList.addView(box);
                    }
                } catch (JSONException | ParseException e) {
                    MyApp.logException(e, "catched");
                    e.printStackTrace();
                }

                Thread t = new Thread(new BundleImageLoader(this));
                t.start();
            }

            /**
             * Logs a buy event for the bundle and then opens bundle_url in a viewing activity.
             */
            class BuyBundleClickListener implements View.OnClickListener {
                final BundleUiUpdater updater;

                BuyBundleClickListener(BundleUiUpdater updater) {
                    this.updater = updater;
                }

                @Override
                public void onClick(View view) {
                    try {
                        Bundle b = new Bundle();
                        b.putString("action", "click_buy_bundle");
                        b.putString("id_bundle", updater.bundle.getString("id_bundle"));
                        b.putString("bundle_site", updater.bundle.getString("bundle_site"));
                        b.putString("name", updater.bundle.getString("name"));
                        MyApp.EasyTracker.logEvent("buy", b);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyApp.logException(e, "catched");
                    }
                    // The view intent is started even when the analytics bundle could not be
                    // filled.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(updater.bundleUrl));
                    updater.loader.fragment.startActivity(intent);
                }
            }

            /**
             * Logs a buy event for one game on one platform and opens that platform's store page.
             */
            class BuyGameClickListener implements View.OnClickListener {
                final BundleUiUpdater updater;
                final String platformId;
                final JSONObject platform;
                final String internalId;

                BuyGameClickListener(BundleUiUpdater updater, String platformId, JSONObject platform, String internalId) {
                    this.updater = updater;
                    this.platformId = platformId;
                    this.platform = platform;
                    this.internalId = internalId;
                }

                @Override
                public void onClick(View view) {
                    try {
                        Bundle b = new Bundle();
                        b.putString("action", "click_buy_game_from_bundle");
                        b.putLong("appid", updater.loader.fragment.itemId);
                        b.putString("id_platform", platformId);
                        b.putString("id", platform.getString("id"));
                        MyApp.EasyTracker.logEvent("buy", b);

                        // The store is opened with the platform id, the internal id and the
                        // platform's own id, with "us" and "en" passed as fixed country and
                        // language.
                        AppListActivity.openGameStore(updater.loader.activity, platformId, null, internalId, platform.getString("id"), "us", "en");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyApp.logException(e, "catched");
                    }
                }
            }

            // Loads the bundle image in a background thread

            class BundleImageLoader implements Runnable {
                /**
                 * Updater whose bundle JSON gives the image URL and whose loader gives the
                 * activity and root view.
                 */
                final BundleUiUpdater updater;

                BundleImageLoader(BundleUiUpdater updater) {
                    this.updater = updater;
                }

                @Override
                public void run() {
                    Bitmap bundleImage;
                    try {
                        URL url = new URL(updater.bundle.getString("image"));
                        // The stream is closed by try-with-resources; decodeStream returns null
                        // for undecodable data, and then nothing is posted.
                        try (InputStream is = url.openConnection().getInputStream()) {
                            bundleImage = BitmapFactory.decodeStream(is);
                        }
                        if (bundleImage != null)
                            updater.loader.activity.runOnUiThread(new BundleImageSetter(this, bundleImage));
                    } catch (IOException | JSONException | OutOfMemoryError e) {
                        MyApp.logException(e, "catched");
                        e.printStackTrace();
                    }
                }

                /**
                 * Posted to the UI thread to place the decoded header bitmap into the detail icon
                 * view.
                 */
                class BundleImageSetter implements Runnable {
                    final Bitmap bitmap;
                    final BundleImageLoader imageLoader;

                    BundleImageSetter(BundleImageLoader imageLoader, Bitmap bitmap) {
                        this.imageLoader = imageLoader;
                        this.bitmap = bitmap;
                    }

                    @Override
                    public void run() {
                        // The page may have been closed while the image downloaded, so nothing is
                        // set once the fragment is detached.
                        if (!imageLoader.updater.loader.uiFragment.isAdded()) return;
                        ImageView img = imageLoader.updater.loader.root.findViewById(R.id.imageViewDetailIcon);
                        img.setImageBitmap(bitmap);
                    }
                }
            }
        }

        /**
         * Shows the network error toast; the loader posts it with runOnUiThread because a Toast
         * must be shown from the UI thread.
         */
        class NetworkErrorToast implements Runnable {
            final BundleLoader loader;

            NetworkErrorToast(BundleLoader loader) {
                this.loader = loader;
            }

            @Override
            public void run() {
                Toast.makeText(loader.activity, loader.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }
    }
}
