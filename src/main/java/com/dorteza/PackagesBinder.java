/*
 * Runs on the UI thread and builds the packages and bundles sections, plus the type, platform,
 * developer and publisher lines of the detail header, from one app record. Packages with more than
 * one app become tappable rows with a capsule icon, name, game count and a price, converted to the
 * preferred currency when one is set. Bundle offers are merged by id_bundle, priced in their own
 * or the preferred currency, and marked as over once their end date has passed. Icons load through
 * ImageLoadTask on the fragment's executor.
 */
package com.dorteza;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PackagesBinder implements Runnable {
    final SteamAppLoader steamAppLoader;
    /**
     * App record whose app object supplies the source currency, the type and the platform flags.
     */
    final JSONObject appData;
    /**
     * Holds the packages and bundles arrays; SteamAppLoader passes the same record here as in
     * appData.
     */
    final JSONObject packageData;
    /**
     * Developer entries, each needing id and name; publishers below have the same shape.
     */
    final JSONArray developers;
    final JSONArray publishers;

    @Override
    public void run() {
        try {
            // Nothing is built once the fragment is no longer added, so a post that runs after
            // leaving the screen is dropped.
            if (steamAppLoader.fragment.isAdded()) {
                JSONArray bundles;
                // Source currency of the record's package prices, or "-1" when unknown. It is the
                // source for every package conversion below.
                String currencyCode = appData.getJSONObject("app").getString("currencycode");
                // One formatter serves the whole method. Its currency is set here and set again
                // per bundle in the bundle loop, so each row uses the last currency set.
                NumberFormat format = NumberFormat.getCurrencyInstance();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(steamAppLoader.activity);
                // With no preference saved, no price in this method is converted.
                String currencyChoice = prefs.getString("pref_currency", "");
                // Prices are converted from the app currency to the chosen one; currencyCode keeps the source currency.
                String displayCurrency;
                // e.g. preference EUR with source USD displays EUR. No preference, or source "-1",
                // displays the source code, and a "-1" result leaves the locale currency.
                if (!(currencyChoice.equals("") || currencyCode.equals("-1"))) {
                    displayCurrency = currencyChoice;
                } else {
                    displayCurrency = currencyCode;
                }
                // The display currency is an ISO 4217 code. An unknown "-1", which
                // Currency.getInstance rejects, keeps the locale's currency.
                if (!displayCurrency.equals("-1"))
                    format.setCurrency(Currency.getInstance(displayCurrency));

                LinearLayout packagesLayout = (LinearLayout) steamAppLoader.view.findViewById(R.id.linearLayoutPackages);
                // Packages section: entries with num_apps of 1 or less are skipped, so single-app
                // packages never appear.
                bundles = packageData.getJSONArray("packages");
                if (bundles.length() > 0) {
                    Boolean hasDisplayedTitlePackages = Boolean.valueOf(false);
                    for (int i = 0; i < bundles.length(); i++) {
                        JSONObject bundle = bundles.getJSONObject(i);
                        Integer nbApps = Integer.parseInt(bundle.getString("num_apps"));
                        if (nbApps > 1) {

                            // The heading is added just before the first kept entry, so an array
                            // of only single-app packages shows no heading at all.
                            if (!hasDisplayedTitlePackages.booleanValue()) {
                                TextView tvTitlePackages = new TextView(this.steamAppLoader.activity);
                                tvTitlePackages.setText("Packages");
                                tvTitlePackages.setTextAppearance(this.steamAppLoader.activity, R.style.titlestyle);
                                packagesLayout.addView(tvTitlePackages);
                                hasDisplayedTitlePackages = Boolean.valueOf(true);
                            }
                            LinearLayout packageLayout = new LinearLayout(this.steamAppLoader.activity);
                            packageLayout.setPadding(5, 5, 5, 5);
                            // Icon on the left, details on the right.
                            packageLayout.setOrientation(LinearLayout.HORIZONTAL);
                            LinearLayout.LayoutParams lParamsPackage = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            packageLayout.setLayoutParams(lParamsPackage);
                            ImageView ivPackageIcon = new ImageView(this.steamAppLoader.activity);
                            // Icon height is 40dp in pixels and width is height divided by 0.4657,
                            // both truncated. At density 2.0 that is 80px high and 171px wide (80
                            // / 0.4657 = 171.8). Margins are 5dp on every side but the right.
                            float heightIconDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.steamAppLoader.fragment.getResources().getDisplayMetrics());
                            int heightIcon = (int) heightIconDp;
                            double heightIconDouble = heightIcon;
                            int widthIcon = (int) (heightIconDouble / 0.4657d);
                            int iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, this.steamAppLoader.fragment.getResources().getDisplayMetrics());
                            android.widget.RelativeLayout.LayoutParams lParamsIcon = new android.widget.RelativeLayout.LayoutParams(widthIcon, heightIcon);
                            lParamsIcon.setMargins(iconMargin, iconMargin, 0, iconMargin);
                            ivPackageIcon.setLayoutParams(lParamsIcon);
                            ivPackageIcon.setMaxHeight(widthIcon);
                            ivPackageIcon.setMaxWidth(widthIcon);
                            ImageLoadTask iconTask = new ImageLoadTask(ivPackageIcon, 100, 100);
                            iconTask.resizeAuto = Boolean.valueOf(false);
                            try {
                                // The capsule image URL is built from the package's id_steam. A
                                // malformed URL, or an executor that refuses the task (as one does
                                // after shutdownNow in onDestroyView), is logged and leaves the
                                // icon blank, but the row is still built.
                                iconTask.executeOnExecutor(this.steamAppLoader.fragment.executor, new URL("https://steamcdn-a.akamaihd.net/steam/subs/" + bundle.getString("id_steam") + "/capsule_184x69.jpg"));
                            } catch (MalformedURLException | RejectedExecutionException e) {

                                e.printStackTrace();
                                MyApp.logException(e, "catched");
                            }
                            packageLayout.addView(ivPackageIcon);
                            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lParams.setMargins(0, 0, 0, 0);
                            LinearLayout packageDetailLayout = new LinearLayout(this.steamAppLoader.activity);
                            // The title sits above the price line.
                            packageDetailLayout.setOrientation(LinearLayout.VERTICAL);
                            packageDetailLayout.setPadding(3, 0, 0, 0);
                            packageDetailLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            TextView tvPackageTitle = new TextView(this.steamAppLoader.activity);
                            tvPackageTitle.setText(bundle.getString("name"));
                            tvPackageTitle.setPadding(0, 0, 0, 0);
                            tvPackageTitle.setIncludeFontPadding(false);
                            tvPackageTitle.setLayoutParams(lParams);

                            packageDetailLayout.addView(tvPackageTitle);

                            // The price line is added only when price is neither "null" nor "-1";
                            // otherwise the row shows just the title.
                            if (!(bundle.getString("price").equals("null") || bundle.getString("price").equals("-1"))) {
                                SpannableStringBuilder ssb = new SpannableStringBuilder();

                                SpannableString ssPrice;

                                // The num_games string is formatted with the app count and
                                // followed by " - " to part it from the price. The size span
                                // covers only this piece.
                                String buttonText = String.format(this.steamAppLoader.activity.getResources().getString(R.string.num_games), nbApps) + " - ";
                                ssPrice = new SpannableString(buttonText);
                                ssPrice.setSpan(new AbsoluteSizeSpan(11, true), 0, ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.append(ssPrice);

                                String price = bundle.getString("price");

                                // Converted under the same condition that chose displayCurrency,
                                // so the number and the formatter's currency agree.
                                if (!currencyChoice.equals("") && !currencyCode.equals("-1")) {
                                    price = String.valueOf(steamAppLoader.app.convertCurrency(currencyCode, currencyChoice, Double.parseDouble(price)));
                                }

                                // Dividing by 100 before formatting turns e.g. "1999" into 19.99.
                                // The trailing space parts it from an old price.
                                buttonText = format.format(Double.valueOf(price) / 100.0) + " ";
                                ssPrice = new SpannableString(buttonText);
                                ssPrice.setSpan(new AbsoluteSizeSpan(11, true), 0, ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.append(ssPrice);

                                // The old price is added only when it is known and differs from
                                // price, struck through and in parentheses. The comparison uses
                                // the raw strings, before any conversion.
                                if (!bundle.getString("oldprice").equals("null") && !bundle.getString("oldprice").equals("-1")
                                        && !bundle.getString("price").equals(bundle.getString("oldprice"))) {
                                    String oldPrice = bundle.getString("oldprice");
                                    if (!currencyChoice.equals("") && !currencyCode.equals("-1")) {
                                        oldPrice = String.valueOf(steamAppLoader.app.convertCurrency(currencyCode, currencyChoice, Double.parseDouble(oldPrice)));
                                    }
                                    buttonText = "(" + format.format(Double.valueOf(oldPrice) / 100.0) + ")";
                                    ssPrice = new SpannableString(buttonText);
                                    ssPrice.setSpan(new StrikethroughSpan(), 0, ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ssPrice.setSpan(new AbsoluteSizeSpan(11, true), 0, ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ssb.append(ssPrice);
                                }

                                TextView tvBundleDetails = new TextView(this.steamAppLoader.activity);
                                tvBundleDetails.setText(ssb, TextView.BufferType.SPANNABLE);
                                packageDetailLayout.addView(tvBundleDetails);
                            }


                            packageLayout.addView(packageDetailLayout);

                            // The listener sits on the whole row, so tapping the icon or the text
                            // opens the package page.
                            packageLayout.setOnClickListener(new PackageClickListener(this, bundle));

                            packagesLayout.addView(packageLayout);

                        }
                    }
                }
                // Bundle offers go to a separate layout. Its heading is added whenever the array
                // is non-empty, counted before duplicates are merged.
                LinearLayout bundlesLayout = (LinearLayout) steamAppLoader.view.findViewById(R.id.linearLayoutOnbundles);
                HashMap<Integer, JSONObject> realBundles = new HashMap();
                bundles = packageData.getJSONArray("bundles");

                if (bundles.length() > 0) {
                    TextView tvTitlePackages = new TextView(this.steamAppLoader.activity);
                    tvTitlePackages.setText("Bundles");
                    tvTitlePackages.setTextAppearance(this.steamAppLoader.activity, R.style.titlestyle);
                    bundlesLayout.addView(tvTitlePackages);
                }

                // Keep one entry per bundle, replacing entries whose country is "0".
                for (int i = 0; i < bundles.length(); i++) {
                    JSONObject bundle = bundles.getJSONObject(i);
                    Integer idBundle = Integer.parseInt(bundle.getString("id_bundle"));
                    // e.g. take two entries with id_bundle 7. If the first has country "0", the
                    // second replaces it; if the first has any other country, the second is
                    // ignored. With several "0" entries, the last one wins.
                    if (!realBundles.containsKey(idBundle) || realBundles.get(idBundle).getString("country").equals("0")) {
                        realBundles.put(idBundle, bundle);
                    }
                }
                // HashMap values have no defined order, so bundle rows need not follow the order
                // of the array.
                Collection<JSONObject> bundlesList = realBundles.values();
                Iterator it = bundlesList.iterator();

                while (it.hasNext()) {
                    JSONObject bundle = (JSONObject) it.next();
                    String bundleId = bundle.getString("id_bundle");
                    LinearLayout bundleContainer = new LinearLayout(this.steamAppLoader.activity);
                    bundleContainer.setOrientation(LinearLayout.HORIZONTAL);
                    bundleContainer.setPadding(5, 5, 5, 5);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bundleContainer.setLayoutParams(lParams);
                    LinearLayout nameColumn = new LinearLayout(this.steamAppLoader.activity);
                    nameColumn.setOrientation(LinearLayout.VERTICAL);
                    nameColumn.setPadding(3, 0, 0, 0);
                    ImageView imageViewBundle = new ImageView(this.steamAppLoader.activity);
                    // Bundle images are square, 50dp per side, with 5dp margins on the left, top
                    // and bottom.
                    int heightIcon2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, this.steamAppLoader.fragment.getResources().getDisplayMetrics());
                    int iconMargin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, this.steamAppLoader.fragment.getResources().getDisplayMetrics());
                    android.widget.RelativeLayout.LayoutParams lParamsIcon2 = new android.widget.RelativeLayout.LayoutParams(heightIcon2, heightIcon2);
                    lParamsIcon2.setMargins(iconMargin2, iconMargin2, 0, iconMargin2);
                    imageViewBundle.setLayoutParams(lParamsIcon2);
                    imageViewBundle.setMaxHeight(heightIcon2);
                    imageViewBundle.setMaxWidth(heightIcon2);
                    ImageLoadTask iconTask2 = new ImageLoadTask(imageViewBundle, 100, 100);
                    iconTask2.resizeAuto = Boolean.valueOf(false);
                    try {
                        // Unlike packages, the bundle's image field is used as the whole URL. Load
                        // failures are logged and leave the image blank.
                        iconTask2.executeOnExecutor(this.steamAppLoader.fragment.executor, new URL(bundle.getString("image")));
                    } catch (MalformedURLException | RejectedExecutionException e2) {
                        MyApp.logException(e2, "catched");
                        e2.printStackTrace();
                    }
                    bundleContainer.addView(imageViewBundle);
                    TextView tvBundleName = new TextView(this.steamAppLoader.activity);
                    tvBundleName.setText(bundle.getString("name"));
                    nameColumn.addView(tvBundleName);
                    TextView tvSite = new TextView(this.steamAppLoader.activity);
                    tvSite.setText(bundle.getString("bundle_site"));
                    tvSite.setTextColor(Color.argb(0xff, 150, 150, 150));
                    nameColumn.addView(tvSite);
                    Button buttonBuy = new Button(this.steamAppLoader.activity);
                    buttonBuy.setId(R.id.buttonBuy);
                    // Each bundle is formatted in its own currency. A "-1" currency leaves the
                    // formatter with whatever the previous bundle or the packages step set.
                    if (!bundle.getString("currency").equals("-1"))
                        format.setCurrency(Currency.getInstance(bundle.getString("currency")));
                    String price = bundle.getString("price");
                    // With a preference and a known bundle currency, the price is converted and
                    // the formatter switches to the preferred currency, e.g. a GBP bundle with EUR
                    // preferred shows EUR.
                    if (!currencyChoice.equals("") && !bundle.getString("currency").equals("-1")) {
                        price = String.valueOf(steamAppLoader.app.convertCurrency(bundle.getString("currency"), currencyChoice, Double.parseDouble(price)));
                        format.setCurrency(Currency.getInstance(currencyChoice));

                    }

                    buttonBuy.setText(format.format(Double.parseDouble(price) / 100.0d));
                    buttonBuy.setGravity(Gravity.RIGHT);
                    // The buy button passes the bundle id to BundleBuyClickListener.
                    buttonBuy.setOnClickListener(new BundleBuyClickListener(this, bundleId));
                    // end is parsed as "yyyy-MM-dd H:m:s" in the US locale and compared with the
                    // device clock. A past end replaces the price with the bundle-over text, and
                    // an end that cannot be parsed keeps the price.
                    SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.US);
                    try {
                        if (sdfEnd.parse(bundle.getString("end")).before(new Date())) {
                            buttonBuy.setText(this.steamAppLoader.fragment.getText(R.string.bundle_over));
                        }
                    } catch (ParseException e4) {
                        e4.printStackTrace();
                        MyApp.logException(e4, "catched");
                    }
                    android.widget.RelativeLayout.LayoutParams lParamsBtn = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lParamsBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lParamsBtn.addRule(RelativeLayout.RIGHT_OF, nameColumn.getId());
                    buttonBuy.setLayoutParams(lParamsBtn);
                    // Weight 1 lets the name column take the spare width, which pushes the buy
                    // button to the right end of the row.
                    nameColumn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    bundleContainer.addView(nameColumn);
                    bundleContainer.addView(buttonBuy);

                    bundlesLayout.addView(bundleContainer);
                }

                // Header line with the localized type and platforms, e.g. type "game" on windows
                // and linux shows the steam_type_game string, a space, then "PC, Linux".
                LinearLayout llNameDetail = (LinearLayout) steamAppLoader.view.findViewById(R.id.detail_ll_name);
                TextView tvAddDetailName = new TextView(this.steamAppLoader.activity);
                String type = "";
                try {
                    // The resource is looked up by name. For an unknown type getIdentifier returns
                    // 0, getString then throws NotFoundException, and type stays empty.
                    type = this.steamAppLoader.activity.getResources().getString(this.steamAppLoader.activity.getResources().getIdentifier("steam_type_" + appData.getJSONObject("app").getString("type"), "string", this.steamAppLoader.activity.getPackageName()));
                } catch (Resources.NotFoundException e5) {
                    e5.printStackTrace();
                    MyApp.logException(e5, "catched");
                }
                String os = "";
                // Each flag must be exactly "1". The ", " goes in only after an earlier name, so a
                // Mac-only app shows just "Mac".
                if (appData.getJSONObject("app").getString("available_windows").equals("1")) {
                    os = "PC";
                }
                if (appData.getJSONObject("app").getString("available_mac").equals("1")) {
                    os = os + (!os.equals("") ? ", " : "") + "Mac";
                }

                if (appData.getJSONObject("app").getString("available_linux").equals("1")) {
                    os = os + (!os.equals("") ? ", " : "") + "Linux";
                }
                tvAddDetailName.setText(type + " " + os);
                llNameDetail.addView(tvAddDetailName);

                // Developer row: a label, then each name underlined and clickable, with separate
                // non-clickable ", " views between them, wrapped across lines by the FlowLayout.
                // With no developers, nothing is added.
                if (developers.length() > 0) {
                    FlowLayout authors = new FlowLayout(this.steamAppLoader.activity);
                    TextView tvTempDeveloperLabel = new TextView(this.steamAppLoader.activity);
                    tvTempDeveloperLabel.setText(steamAppLoader.fragment.getString(R.string.developer) + " ");
                    authors.addView(tvTempDeveloperLabel);

                    int L = developers.length();
                    for (int j = 0; j < L; j++) {
                        final JSONObject dev = developers.getJSONObject(j);
                        TextView tvTemp = new TextView(this.steamAppLoader.activity);
                        // Underlined, so names look like links.
                        tvTemp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvTemp.setText(dev.getString("name"));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(5, 0, 10, 0);
                        tvTemp.setLayoutParams(lp);
                        final String devId = dev.getString("id");
                        final String devName = dev.getString("name");

                        // Each name opens DeveloperClickListener with that developer's id and
                        // name.
                        tvTemp.setOnClickListener(new DeveloperClickListener(this, devId, devName));
                        authors.addView(tvTemp);
                        // A separator follows every name except the last, e.g. three developers
                        // give A, B, C.
                        if (j < L - 1) {
                            tvTemp = new TextView(this.steamAppLoader.activity);
                            tvTemp.setText(", ");
                            authors.addView(tvTemp);
                        }
                    }

                    llNameDetail.addView(authors);
                }

                // Publisher row, built like the developer row but with PublisherClickListener.
                if (publishers.length() > 0) {
                    FlowLayout authors = new FlowLayout(this.steamAppLoader.activity);
                    TextView tvTempDeveloperLabel = new TextView(this.steamAppLoader.activity);
                    tvTempDeveloperLabel.setText(steamAppLoader.fragment.getString(R.string.publisher) + " ");
                    authors.addView(tvTempDeveloperLabel);

                    int L = publishers.length();
                    for (int j = 0; j < L; j++) {
                        final JSONObject publisher = publishers.getJSONObject(j);
                        TextView tvTemp = new TextView(this.steamAppLoader.activity);
                        tvTemp.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tvTemp.setText(publisher.getString("name"));
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(5, 0, 10, 0);
                        tvTemp.setLayoutParams(lp);
                        final String publisherId = publisher.getString("id");
                        final String publisherName = publisher.getString("name");

                        tvTemp.setOnClickListener(new PublisherClickListener(this, publisherId, publisherName));
                        authors.addView(tvTemp);
                        if (j < L - 1) {
                            tvTemp = new TextView(this.steamAppLoader.activity);
                            tvTemp.setText(", ");
                            authors.addView(tvTemp);
                        }
                    }
                    llNameDetail.addView(authors);
                }

            }
        } catch (JSONException e) {
            // A missing key or wrongly typed value anywhere stops the binding here. Views already
            // added stay, and later sections are not built.
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }
    }

    PackagesBinder(SteamAppLoader steamAppLoader, JSONObject appData, JSONObject packageData, JSONArray developers, JSONArray publishers) {
        this.steamAppLoader = steamAppLoader;
        this.appData = appData;
        this.packageData = packageData;
        this.developers = developers;
        this.publishers = publishers;
    }
}
