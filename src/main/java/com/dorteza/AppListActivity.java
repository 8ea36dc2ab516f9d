/*
 * Hosts the tabbed list of catalogue items and a set of static helpers that the other screens
 * call. On creation it builds one AppList tab per entry of TABS, with a developer's tab first when
 * the intent asks for it, and mirrors each tab in the drawer. Each AppList fetches its JSON off
 * the UI thread the first time it is shown, then fills the shared AppCatalog collections and its
 * adapter on the UI thread. The connectivity receiver reloads any list whose last load failed. The
 * static helpers all go through fetchUrl and read the per-platform country and language from the
 * default shared preferences.
 */
package com.dorteza;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Its static members are shared by every screen: requests to the backend, the
 * user's country and language per platform, store links, dates, images and the platform and
 * compatibility labels.
 */
public class AppListActivity extends AppCompatActivity {

    /** Label of each platform id at index id-1; "" where no name is known. */
    public static List<String> platforms = Arrays.asList("Google Play", "", "Steam", "GOG", "", "Origin",
            "Xbox", "PlayStation", "", "Humble Widget", "Indiegala", "Nintendo", "Humble Store", "Uplay",
            "GamersGate", "Itch.io", "Green man gaming", "Games Republic", "Games planet", "", "", "",
            "Indie Game Stand", "DLGamer", "Microsoft", "Battle.net", "Silagames", "", "Square Enix", "",
            "Fanatical", "Win/MacGamestore", "Twitch", "Gamebillet", "", "Epic Games");

    /** Keys of AppCatalog.AppItem's compatible_<key> fields, and their labels in the same order. */
    public static List<String> compatibility = new ArrayList<>(Arrays.asList("pc", "linux", "mac", "ps3",
            "ps4", "psvita", "psp", "wii", "wiiu", "3ds", "ds", "xbox360", "xboxone", "android"));
    /**
     * Must keep the same length and order as compatibility, since a key and its label share an
     * index.
     */
    public static List<String> compatibility_text = new ArrayList<>(Arrays.asList("PC", "Linux", "Mac", "PS3",
            "PS4", "PS Vita", "PSP", "Wii", "Wii U", "3DS", "DS", "Xbox 360", "Xbox One", "Android"));

    /** Platforms whose country and language the user can choose, for the bundle request. */
    static final String[] CHOICE_PLATFORMS = {"android", "steam", "gog", "origin", "xbox", "sony"};

    /**
     * Pairs of a device language code and Steam's name for it. getSteamLanguage returns the second
     * entry of the first pair whose code matches, so "nb" and "no" both give "norwegian".
     */
    static final String[][] STEAM_LANGUAGES = {{"en", "english"}, {"fr", "french"}, {"de", "german"},
            {"it", "italian"}, {"es", "spanish"}, {"pt", "portuguese"}, {"ru", "russian"}, {"pl", "polish"},
            {"nl", "dutch"}, {"sv", "swedish"}, {"da", "danish"}, {"fi", "finnish"}, {"no", "norwegian"},
            {"nb", "norwegian"}, {"cs", "czech"}, {"hu", "hungarian"}, {"tr", "turkish"}, {"el", "greek"},
            {"ro", "romanian"}, {"bg", "bulgarian"}, {"uk", "ukrainian"}, {"th", "thai"}, {"ja", "japanese"},
            {"ko", "koreana"}, {"zh", "schinese"}, {"vi", "vietnamese"}, {"ar", "arabic"}};

    /** Height of each expanded description before it was expanded. */
    private static final Map<View, Integer> collapsedHeights = new WeakHashMap<>();

    /**
     * Returns the body of a GET as UTF-8 text, sending the app's label and version as the
     * User-agent. Any status outside 200–299 becomes an IOException, so callers only ever parse a
     * successful body. The connection is disconnected on every path, including when reading fails.
     */
    public static String fetchUrl(Context context, String url) throws PackageManager.NameNotFoundException, IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestProperty("User-agent", getUserAgent(context));
            // Integer division keeps only the hundreds digit: 204 / 100 is 2 and passes, while 302
            // / 100 is 3 and throws.
            if (con.getResponseCode() / 100 != 2)
                throw new IOException("HTTP " + con.getResponseCode() + " for " + url);
            return new String(readBytes(con.getInputStream()), "UTF-8");
        } finally {
            con.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it on every path, so the caller hands over ownership
     * of the stream.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 only at the end of the stream; n can be smaller than the 8192-byte
            // buffer, so only the first n bytes are copied.
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Builds "label/version" from the app's label and its versionName; if the package lookup
     * fails, the version part stays empty and the result is "label/".
     */
    public static String getUserAgent(Context context) {
        PackageManager pm = context.getPackageManager();
        String version = "";
        try {
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MyApp.logException(e, "catched");
        }
        return context.getApplicationInfo().loadLabel(pm) + "/" + version;
    }

    private static Locale deviceLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Lower-cased with Locale.US so the result does not depend on the device's own case rules; a
     * locale without a country gives "".
     */
    public static String getDefaultCountry(Context context) {
        return deviceLocale(context).getCountry().toLowerCase(Locale.US);
    }

    public static String getDefaultLanguage(Context context) {
        return deviceLocale(context).getLanguage();
    }

    /**
     * Reads the user's choice for this platform under the key pref_country_<platform>; an unset or
     * empty preference falls back to the device's country.
     */
    public static String getCountry(String platform, Context context) {
        String country = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_country_" + platform, "");
        return country.equals("") ? getDefaultCountry(context) : country;
    }

    /**
     * Same rule as getCountry, with the key pref_lang_<platform> and the device language as the
     * fallback.
     */
    public static String getLanguage(String platform, Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_lang_" + platform, "");
        return language.equals("") ? getDefaultLanguage(context) : language;
    }

    /** The distinct countries chosen over the platforms, joined with ",". */
    public static String getCountries(Context context) {
        // The LinkedHashSet drops duplicates but keeps the order of CHOICE_PLATFORMS: if android
        // and steam are "fr" and the rest are "us", the result is "fr,us".
        LinkedHashSet<String> countries = new LinkedHashSet<>();
        for (String platform : CHOICE_PLATFORMS)
            countries.add(getCountry(platform, context));
        return TextUtils.join(",", countries);
    }

    /** The distinct languages chosen over the platforms, joined with ",". */
    public static String getLanguages(Context context) {
        LinkedHashSet<String> languages = new LinkedHashSet<>();
        for (String platform : CHOICE_PLATFORMS)
            languages.add(getLanguage(platform, context));
        return TextUtils.join(",", languages);
    }

    /**
     * Maps the device language, not a stored preference, through STEAM_LANGUAGES; a code that is
     * not listed gives "english".
     */
    public static String getSteamLanguage(Context context) {
        String language = getDefaultLanguage(context);
        for (String[] steamLanguage : STEAM_LANGUAGES)
            if (steamLanguage[0].equals(language))
                return steamLanguage[1];
        return "english";
    }

    /** Asks the backend for a store link; "" when there is none or the request fails. */
    private static String fetchStoreLink(Context context, String query) {
        // The response must be a JSON object with a url field; a missing field throws
        // JSONException and ends in the same "" as a network failure.
        try {
            return new JSONObject(fetchUrl(context, "https://www.dealfinder.example/api/getbuyurl.php?" + query)).getString("url");
        } catch (PackageManager.NameNotFoundException | IOException | JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
            return "";
        }
    }

    /** Runs off the UI thread. */
    public static String getBuyUrl(String gamesPlatformId, String country, String language, String idPlatform, Context context) {
        // Unlike openGameStore, this names the item by games_platform_id and returns the link
        // instead of opening it; it blocks on the network through fetchStoreLink.
        return fetchStoreLink(context, "games_platform_id=" + gamesPlatformId + "&id_platform=" + idPlatform
                + "&country=" + country + "&language=" + language);
    }

    /** Gets the store link of a platform item off the UI thread, then opens it. */
    public static void openGameStore(final FragmentActivity activity, final String idPlatform, JSONObject platform,
                                     final String idInternal, final String id, final String country, final String language) {
        // The request runs on a new thread because fetchUrl blocks; only startActivity goes back
        // to the UI thread. A failed lookup ends the thread without any message to the user.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = fetchStoreLink(activity, "id_platform=" + idPlatform + "&id=" + id
                        + "&id_internal=" + idInternal + "&country=" + country + "&language=" + language);
                if (url.equals(""))
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The link is handed to whatever app handles ACTION_VIEW for it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }
        }).start();
    }

    /** Called from a loader thread: adds a row per bundle that holds the game to the container. */
    public static void loadGameBundles(final FragmentActivity activity, final Fragment fragment, final ViewGroup container,
                                       int idGame, final ExecutorService executor) {
        final JSONArray bundles;
        try {
            // Runs on the caller's thread and blocks on the network. Country and language come
            // from the "bundle" key, which is not one of CHOICE_PLATFORMS. On failure it logs the
            // error and returns without adding any rows.
            bundles = new JSONObject(fetchUrl(activity, "https://www.dealfinder.example/api/bundle/getgamebundles.php?id_game="
                    + idGame + "&country=" + getCountry("bundle", activity) + "&language=" + getLanguage("bundle", activity)))
                    .getJSONArray("bundles");
        } catch (PackageManager.NameNotFoundException | IOException | JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed while the request ran. In that case its
                // getResources and getText, used in bundleRow, would throw.
                if (!fragment.isAdded())
                    return;
                try {
                    // A malformed bundle stops the loop at that index; rows added before it stay.
                    for (int i = 0; i < bundles.length(); i++)
                        container.addView(bundleRow(activity, fragment, bundles.getJSONObject(i), executor));
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyApp.logException(e, "catched");
                }
            }
        });
    }

    /** A row like the detail screens' bundle rows: image, name and site, then price or "over". */
    private static View bundleRow(final FragmentActivity activity, final Fragment fragment, JSONObject bundle,
                                  ExecutorService executor) throws JSONException {
        // id_bundle is read first, so a bundle without it throws before any view is built.
        final String idBundle = bundle.getString("id_bundle");
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(5, 5, 5, 5);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(activity);
        // Converts 50 dp and 5 dp to pixels for this display; at a density of 2.0 they become 100
        // px and 10 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, fragment.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, fragment.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, width);
        imageParams.setMargins(padding, padding, 0, padding);
        imageView.setLayoutParams(imageParams);
        imageView.setMaxHeight(width);
        imageView.setMaxWidth(width);
        ImageLoadTask imageLoadTask = new ImageLoadTask(imageView, 100, 100);
        imageLoadTask.resizeAuto = false;
        try {
            // Without a running executor the row is built without its image.
            if (executor != null)
                imageLoadTask.executeOnExecutor(executor, new URL(bundle.getString("image")));
        } catch (MalformedURLException | RejectedExecutionException e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }
        row.addView(imageView);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(3, 0, 0, 0);
        column.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView textView = new TextView(activity);
        textView.setText(bundle.getString("name"));
        column.addView(textView);
        textView = new TextView(activity);
        textView.setText(bundle.getString("bundle_site"));
        textView.setTextColor(Color.argb(255, 150, 150, 150));
        column.addView(textView);
        row.addView(column);

        Button button = new Button(activity);
        // Every row's button gets the same id, so ids do not tell rows apart; the click handler
        // captures idBundle instead.
        button.setId(R.id.buttonBuy);
        // The price is in hundredths of the bundle's currency, and "-1" marks an unknown currency,
        // which keeps the locale's currency and skips conversion. With no pref_currency chosen, a
        // price of 1999 in USD shows as 19.99 dollars; with one chosen, the amount is converted
        // first and shown in that currency.
        String currency = PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_currency", "");
        NumberFormat format = NumberFormat.getCurrencyInstance();
        if (!bundle.getString("currency").equals("-1"))
            format.setCurrency(Currency.getInstance(bundle.getString("currency")));
        String amount = bundle.getString("price");
        if (!currency.equals("") && !bundle.getString("currency").equals("-1")) {
            // convertCurrency receives the raw hundredths, and the division by 100 below is
            // applied to its result.
            amount = String.valueOf(((MyApp) activity.getApplicationContext()).convertCurrency(bundle.getString("currency"), currency, Double.parseDouble(amount)));
            format.setCurrency(Currency.getInstance(currency));
        }
        button.setText(format.format(Double.parseDouble(amount) / 100));
        button.setGravity(Gravity.RIGHT);
        try {
            // end is read as local time with the pattern yyyy-MM-dd H:m:s. Once that time is
            // before now, the price text is replaced by bundle_over; an end that cannot be parsed
            // leaves the price showing.
            if (new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.US).parse(bundle.getString("end")).before(new Date()))
                button.setText(fragment.getText(R.string.bundle_over));
        } catch (ParseException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, AppDetailActivity.class);
                in.putExtra("item_id", idBundle);
                in.putExtra("type_app", "bundle");
                // Opens AppDetailActivity with type_app "bundle", which makes it choose
                // BundleDetailFragment.
                fragment.startActivity(in);
            }
        });
        row.addView(button);
        return row;
    }

    /** Grows the view to the full height of its content, remembering its collapsed height. */
    public static void expand(View v) {
        // The old height is stored before measuring so collapse can restore it; a second expand
        // without a collapse in between overwrites it with the expanded height. Weak keys let a
        // discarded view drop out of the map.
        collapsedHeights.put(v, v.getHeight());
        // With a laid-out width, the content is measured at exactly that width so wrapped text
        // gets its true height. Before layout (width 0), the width is left unbounded, so wrapping
        // is not taken into account.
        int widthSpec = v.getWidth() > 0 ? View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.getLayoutParams().height = v.getMeasuredHeight();
        v.requestLayout();
    }

    /** Gives an expanded view back its height from before expand. */
    public static void collapse(View v) {
        // remove both reads and forgets the stored height; a view that was never expanded, or is
        // already collapsed, is left unchanged.
        Integer height = collapsedHeights.remove(v);
        if (height == null)
            return;
        v.getLayoutParams().height = height;
        v.requestLayout();
    }

    /** The date, parsed with the given format, in the device's long date format. */
    public static String formatDate(SimpleDateFormat format, String date) throws ParseException {
        // The output follows the default locale and time zone; a string whose start does not match
        // the format throws ParseException to the caller.
        return DateFormat.getDateInstance(DateFormat.LONG).format(format.parse(date));
    }

    public static String formatReleaseDate(String date) throws ParseException {
        // Locale.US fixes how the digits are read, so "2015-03-07" parses the same on any device.
        return formatDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US), date);
    }

    /** firstseen has the release date's format. */
    public static String formatFirstSeen(String date) throws ParseException {
        return formatReleaseDate(date);
    }

    /** Downloads an image and decodes it subsampled by a power of two to about the asked size. */
    public static Bitmap loadBitmap(URL url, int reqWidth, int reqHeight) throws IOException, URISyntaxException {
        // Decodes the same bytes twice: the first pass, with inJustDecodeBounds set, only reads
        // the size, and the second decodes with the chosen sample. A zero or negative asked size
        // keeps sample 1, which gives the full image.
        byte[] data = readBytes(url.openStream());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Keeps doubling while the halved image still covers the asked size. For example, a
        // 1000x800 image asked at 200x200 moves to 2 (500x400), then to 4 (250x200), and stops
        // because 8 would give 125x100; the result is about 250x200.
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The tabs: the backend's name of each platform and its id in platforms. */
    static final String[][] TABS = {{"android", "1"}, {"steam", "3"}, {"sony", "8"}, {"xbox", "7"}, {"origin", "6"}};

    /**
     * Every tab's AppList in tab order, kept so the connectivity listener can reload the ones
     * whose last load failed.
     */
    private final List<AppList> lists = new ArrayList<>();
    /**
     * Registered in onResume and unregistered in onPause, so it only reports while the screen is
     * in front.
     */
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        MyApp app = (MyApp) getApplication();
        app.updateCurrencies();
        app.removeInitialSpinner(this);

        DrawerMenuAdapter drawerAdapter = new DrawerMenuAdapter(this, 0);
        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setAdapter(drawerAdapter);
        // The adapter supplies its own click listener; addTab later appends one menu entry per tab
        // to it.
        drawerList.setOnItemClickListener(drawerAdapter.getItemClickListener());

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must come before any addTab, because this TabHost is found by id rather than
        // hosted by a TabActivity.
        tabHost.setup();
        // A developer's page comes first, so that it is the current tab and its title in sight.
        Intent intent = getIntent();
        if ("appsFromDev".equals(intent.getStringExtra("page_to_open")))
            addTab(tabHost, drawerAdapter, "appsFromDev", intent.getStringExtra("dev_name"),
                    new AppList(intent.getStringExtra("type_app"), intent.getStringExtra("dev_id")));
        // Each tab's title is the label at index id-1 of platforms; for example, "8" gives index
        // 7, "PlayStation".
        for (String[] tab : TABS)
            addTab(tabHost, drawerAdapter, tab[0], platforms.get(Integer.parseInt(tab[1]) - 1), new AppList(tab[0], null));

        connectivityReceiver.addListener(new ConnectivityReceiver.ConnectivityListener() {
            @Override
            public void onConnected() {
                // Only failed lists reload. load clears failed first, so a list is retried once
                // per connection event until it succeeds.
                for (AppList list : lists)
                    if (list.failed)
                        list.load();
            }

            @Override
            public void onDisconnected() {
                Toast.makeText(AppListActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The tag names both the tab and its drawer entry. The list is recorded in lists before
     * TabHost can call its createTabContent.
     */
    private void addTab(TabHost tabHost, DrawerMenuAdapter drawerAdapter, String tag, String title, AppList list) {
        lists.add(list);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(title).setContent(list));
        drawerAdapter.add(new DrawerMenuAdapter.MenuItem(DrawerMenuAdapter.ITEM_TAB, title, 0, tag));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(connectivityReceiver);
        ((MyApp) getApplication()).saveState(this);
    }

    /** The price in pref_currency when one is chosen; android prices are in whole units, the others in hundredths. */
    String formatPrice(AppCatalog.AppItem item) {
        // Prices with id_platform "1" are in whole units and all others in hundredths: "499" on
        // Steam becomes 4.99, while on android it stays 499. With pref_currency set, the amount is
        // converted and shown in that currency; otherwise a currency of "-1" keeps the locale's
        // own currency symbol.
        double price = Double.parseDouble(item.price);
        if (!item.id_platform.equals("1"))
            price = price / 100;
        String currency = item.currency;
        String chosen = PreferenceManager.getDefaultSharedPreferences(this).getString("pref_currency", "");
        if (!chosen.equals("")) {
            price = ((MyApp) getApplication()).convertCurrency(currency, chosen, price);
            currency = chosen;
        }
        NumberFormat format = NumberFormat.getCurrencyInstance();
        if (!currency.equals("-1"))
            format.setCurrency(Currency.getInstance(currency));
        return format.format(price);
    }

    /** A tab's list: a platform's items, or one developer's there, from the backend; loaded when first shown. */
    class AppList implements TabHost.TabContentFactory, AdapterView.OnItemClickListener {
        /**
         * platform is both the path segment of the request and the type_app passed to the detail
         * screen; devId, when set, narrows the list to one developer.
         */
        final String platform;
        final String devId;
        /**
         * Set when the last load could not fetch or parse; the connectivity listener reads it to
         * decide whether to retry.
         */
        boolean failed;
        /**
         * Recycles row views and keeps a DetailViewHolder as each view's tag, so findViewById runs
         * once per inflated row instead of on every bind.
         */
        final ArrayAdapter<AppCatalog.AppItem> adapter = new ArrayAdapter<AppCatalog.AppItem>(AppListActivity.this, R.layout.app_list_row) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                DetailViewHolder holder;
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.app_list_row, parent, false);
                    holder = new DetailViewHolder();
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.rowTitle);
                    holder.tvPrice = (TextView) convertView.findViewById(R.id.rowPrice);
                    holder.tvCompatibility = (TextView) convertView.findViewById(R.id.rowCompatibility);
                    convertView.setTag(holder);
                } else
                    holder = (DetailViewHolder) convertView.getTag();
                AppCatalog.AppItem item = getItem(position);
                holder.tvTitle.setText(item.title);
                holder.tvPrice.setText(formatPrice(item));
                holder.tvCompatibility.setText(item.describeCompatibility());
                return convertView;
            }
        };

        AppList(String platform, String devId) {
            this.platform = platform;
            this.devId = devId;
        }

        @Override
        public View createTabContent(String tag) {
            // TabHost calls this when the tab is first shown, so loading starts lazily here.
            // load() returns at once, and the rows arrive later.
            ListView listView = new ListView(AppListActivity.this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            load();
            return listView;
        }

        void load() {
            // failed is cleared before the request starts, so the connectivity listener does not
            // start a second load while this one is running.
            failed = false;
            // Country and language are read when load is called, so a changed preference takes
            // effect at the next load.
            final String url = "https://www.dealfinder.example/api/" + platform + "/getapps.php?country="
                    + getCountry(platform, AppListActivity.this) + "&language=" + getLanguage(platform, AppListActivity.this)
                    + (devId == null ? "" : "&id_dev=" + devId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // All parsing happens on this thread; loaded becomes null on any failure, so
                    // the UI step can tell a failure from an empty list.
                    List<AppCatalog.AppItem> loaded = new ArrayList<>();
                    try {
                        JSONArray apps = new JSONObject(fetchUrl(AppListActivity.this, url)).getJSONArray("apps");
                        for (int i = 0; i < apps.length(); i++) {
                            JSONObject app = apps.getJSONObject(i);
                            AppCatalog.AppItem item = new AppCatalog.AppItem(app.getString("id"), app.getString("title"),
                                    app.getString("id_platformgame"), app.getString("ratingtotal"), app.getString("currency"),
                                    app.getString("oldprice"), app.getString("price"), app.getString("rating"),
                                    app.getString("category"), app.getString("content_type"), app.getString("id_platform"),
                                    app.getString("description"), app.getString("videoid"), app.getString("image"),
                                    app.getString("downloadable"));
                            item.loadCompatibility(app);
                            loaded.add(item);
                        }
                    } catch (PackageManager.NameNotFoundException | IOException | JSONException e) {
                        MyApp.logException(e, "catched");
                        loaded = null;
                    }
                    final List<AppCatalog.AppItem> items = loaded;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (items == null) {
                                failed = true;
                                Toast.makeText(AppListActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                                return;
                            }
                            for (AppCatalog.AppItem item : items) {
                                // put returns the item it replaced under the same id, or null.
                                // Removing that item from ITEMS keeps one entry per id, and the
                                // new item goes to the end.
                                AppCatalog.ITEMS.remove(AppCatalog.ITEM_MAP.put(item.id, item));
                                AppCatalog.ITEMS.add(item);
                            }
                            // Runs on the UI thread, where ArrayAdapter's change notifications to
                            // the list view must happen.
                            adapter.addAll(items);
                        }
                    });
                }
            }).start();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read at tap time and captured, so the Runnable opens the row that was
            // tapped.
            final AppCatalog.AppItem item = adapter.getItem(position);
            ((MyApp) getApplication()).showInterstitial(AppListActivity.this, new Runnable() {
                @Override
                public void run() {
                    // Handed to showInterstitial, which decides when it runs. type_app makes
                    // AppDetailActivity pick the fragment for this platform.
                    Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
                    intent.putExtra("item_id", item.id);
                    intent.putExtra("type_app", platform);
                    startActivity(intent);
                }
            }, false);
        }
    }
}
