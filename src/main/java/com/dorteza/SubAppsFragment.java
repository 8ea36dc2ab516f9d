/*
 * Builds a list of store items grouped by category from the fragment arguments: one header per
 * non-empty group, then one row per item. Each item arrives as a JSON string. Its row gets a
 * thumbnail loaded on a three-thread pool, the item name, and prices formatted in either the
 * source currency or the user's preferred one, converted through the application object. The
 * "ap_type" argument picks the image width, the header string prefix, the image URL and the detail
 * fragment opened when a row is tapped. The pool is created on each view creation and shut down
 * when the view is destroyed.
 */
package com.dorteza;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.store.deals.IntSparseArray;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class SubAppsFragment extends Fragment {
    /**
     * Groups keyed by category number, each holding its items as raw JSON strings; replaced from
     * the arguments in onCreateView and cleared in onDestroyView.
     */
    private IntSparseArray<ArrayList<String>> subApps = new IntSparseArray<>();
    /**
     * Copied from the arguments. currency may then be overwritten by the user's preference, and
     * apType must be one of the five store names for rows to be shown or opened.
     */
    private String country, language, currency, apType;
    public int heightel = -1;
    /**
     * Runs thumbnail loads for the current view; a fresh pool is made in each onCreateView, so it
     * is only meant to be used between view creation and destruction.
     */
    private ExecutorService executor;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_subapps, container, false);
        // The arguments are expected to carry all five keys, since currency and apType are
        // dereferenced below without null checks.
        subApps = (IntSparseArray<ArrayList<String>>) getArguments().getSerializable("subappssorted");
        country = getArguments().getString("country");
        language = getArguments().getString("language");
        currency = getArguments().getString("currency");
        apType = getArguments().getString("ap_type");
        final Context context = getActivity();
        // currency the prices are given in, before the user's preferred one replaces it
        String originalCurrency = currency;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty preference means none was chosen, and prices then stay in the source currency
        // with no conversion.
        String usercurrency = defaultSharedPreferences.getString("pref_currency", "");
        if (!usercurrency.equals("")) currency = usercurrency;
        NumberFormat curFormat = NumberFormat.getCurrencyInstance();
        // The formatter's currency is fixed here, so converted and unconverted prices share one
        // symbol.
        // An unknown "-1" currency keeps the locale's currency.
        if (!currency.equals("-1")) curFormat.setCurrency(Currency.getInstance(currency));
        // An empty store type returns no view on the next line, but the pool has already been
        // created by then.
        executor = Executors.newFixedThreadPool(3);
        if (apType.equals("")) return null;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's tag holds the item's "id", set when the row is built, and the detail
                // fragment receives it together with the store type. Each branch replaces that
                // store's own container and adds the transaction to the back stack, so Back
                // returns to this list; an unrecognised type does nothing.
                Bundle args = new Bundle();
                args.putString("item_id", v.getTag().toString());
                args.putString("type_app", apType);
                if (apType.equals("sony")) {
                    SonyAppDetailFragment catalogFragment = new SonyAppDetailFragment();
                    catalogFragment.setArguments(args);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.app_detail_sony_container, catalogFragment).addToBackStack(null).commit();
                } else if (apType.equals("steam")) {
                    SteamAppDetailFragment catalogFragment = new SteamAppDetailFragment();
                    catalogFragment.setArguments(args);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.app_detail_steam_container, catalogFragment).addToBackStack(null).commit();
                } else if (apType.equals("gog")) {
                    GogDetailFragment catalogFragment = new GogDetailFragment();
                    catalogFragment.setArguments(args);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.app_detail_gog_container, catalogFragment).addToBackStack(null).commit();
                } else if (apType.equals("origin")) {
                    OriginAppDetailFragment catalogFragment = new OriginAppDetailFragment();
                    catalogFragment.setArguments(args);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.app_detail_origin_container, catalogFragment).addToBackStack(null).commit();
                } else if (apType.equals("xbox")) {
                    XboxAppDetailFragment catalogFragment = new XboxAppDetailFragment();
                    catalogFragment.setArguments(args);
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.app_detail_xbox_container, catalogFragment).addToBackStack(null).commit();
                }
            }
        };
        // 40 dp converted to pixels for the current screen density, e.g. 80 px at density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        // image width follows the aspect ratio of each store's images
        int width = 0;
        if (apType.equals("sony")) {
            width = height;
        } else if (apType.equals("steam")) {
            double tempwidth = (double) height;
            width = (int) (tempwidth / 0.4657);
        } else if (apType.equals("gog")) {
            double tempwidth = (double) height;
            width = (int) (tempwidth / 0.5612);
        } else if (apType.equals("origin")) {
            double tempwidth = (double) height;
            width = (int) (tempwidth / 1.4110);
        } else if (apType.equals("xbox")) {
            double tempwidth = (double) height;
            width = (int) (tempwidth / 1.5);
        }
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linearLayoutSubAppsFragment);
        // Used below to convert price amounts into the user's currency.
        MyApp myApp = ((MyApp) context.getApplicationContext());
        // Iterates by index, not by key: valueAt and keyAt at the same index give a group and its
        // category number.
        for (int key = 0; key < subApps.size(); key++) {
            List<String> apps = subApps.valueAt(key);
            // Empty groups get no header, and the item loop below does nothing for them.
            if (apps.size() > 0) {
                TextView txt = new TextView(context);
                txt.setTextAppearance(context, R.style.titlestyle);
                // Returns no view if the fragment is no longer attached, checked before resources
                // are read through the context.
                if (!isAdded()) return null;
                // Header text is looked up by resource name from the store prefix and the category
                // key, e.g. "steam_type_3"; xbox uses the "games_type_" prefix. An unknown name
                // makes getIdentifier return 0, getString then throws NotFoundException, and the
                // header is still added with no text.
                if (apType.equals("sony")) {
                    try {
                        txt.setText(context.getResources().getString(context.getResources().getIdentifier("sony_type_" + subApps.keyAt(key), "string", context.getPackageName())));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        MyApp.logException(e,"catched");
                    }
                } else if (apType.equals("steam")) {
                    try {
                        txt.setText(context.getResources().getString(context.getResources().getIdentifier("steam_type_" + subApps.keyAt(key), "string", context.getPackageName())));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        MyApp.logException(e,"catched");
                    }
                } else if (apType.equals("gog")) {
                    try {
                        txt.setText(context.getResources().getString(context.getResources().getIdentifier("gog_type_" + subApps.keyAt(key), "string", context.getPackageName())));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        MyApp.logException(e,"catched");
                    }
                } else if (apType.equals("origin")) {
                    try {
                        txt.setText(context.getResources().getString(context.getResources().getIdentifier("origin_type_" + subApps.keyAt(key), "string", context.getPackageName())));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        MyApp.logException(e,"catched");
                    }
                } else if (apType.equals("xbox")) {
                    try {
                        txt.setText(context.getResources().getString(context.getResources().getIdentifier("games_type_" + subApps.keyAt(key), "string", context.getPackageName())));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                        MyApp.logException(e,"catched");
                    }
                }
                layout.addView(txt);
            }


            for (int i = 0; i < apps.size(); i++) {
                try {
                    String currdat = apps.get(i);
                    // A malformed string, or a missing "id", "name", "price" or needed "oldprice"
                    // field, throws JSONException, and the break below abandons the rest of this
                    // group only; later groups still render.
                    JSONObject currentapp = new JSONObject(currdat);
                    // Each row is horizontal: the thumbnail on the left, then a vertical column
                    // holding the name and the price line.
                    LinearLayout tempview = new LinearLayout(context);
                    tempview.setOrientation(LinearLayout.HORIZONTAL);
                    tempview.setPadding(5, 5, 5, 5);
                    // Every row shares one listener, which tells rows apart by the tag set on the
                    // next line.
                    tempview.setOnClickListener(listener);
                    tempview.setTag(currentapp.getString("id"));

                    ImageView imgv = new ImageView(context);
                    imgv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    tempview.addView(imgv);

                    // The loader gets the already-sized ImageView and is run on the fragment's
                    // pool. The URL is either a path built from the item's store id or image
                    // field, or, for origin and xbox, the "image" field used as-is.
                    final ImageLoadTask loader = new ImageLoadTask(imgv, width, height);
                    try {
                        if (apType.equals("sony"))
                            loader.executeOnExecutor(executor, new URL("https://store.playstation.com/store/api/chihiro/00_09_000/container/" + country + "/" + language + "/999/" + currentapp.getString("id_sony") + "/image?_version=00_09_000&platform=chihiro&w=124&h=124&bg_color=000000&opacity=100"));
                        else if (apType.equals("steam"))
                            loader.executeOnExecutor(executor, new URL("https://steamcdn-a.akamaihd.net/steam/apps/" + currentapp.getString("id_steam") + "/header_292x136.jpg"));
                        else if (apType.equals("gog"))
                            loader.executeOnExecutor(executor, new URL("https://images.gog.com/" + currentapp.getString("image") + "_196.jpg"));
                        else if (apType.equals("origin"))
                            loader.executeOnExecutor(executor, new URL(currentapp.getString("image")));
                        else if (apType.equals("xbox"))
                            loader.executeOnExecutor(executor, new URL(currentapp.getString("image")));
                    } catch (MalformedURLException | RejectedExecutionException e) {
                        // A bad URL or a pool that has already been shut down leaves the row
                        // without an image, and the row is still built.
                        MyApp.logException(e,"catched");
                        e.printStackTrace();
                    }
                    // Shared by the title view; no margins, so the name sits directly on top of
                    // the price text.
                    LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textparams.setMargins(0, 0, 0, 0);
                    LinearLayout contentll = new LinearLayout(context);
                    contentll.setOrientation(LinearLayout.VERTICAL);
                    contentll.setPadding(3, 0, 0, 0);
                    contentll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView title = new TextView(context);
                    title.setText(currentapp.getString("name"));
                    title.setPadding(0, 0, 0, 0);
                    title.setIncludeFontPadding(false);
                    title.setLayoutParams(textparams);
                    contentll.addView(title);

                    // The strings "null" and "-1" both mean no price, in which case the row shows
                    // only the name.
                    if (!currentapp.getString("price").equals("null") && !currentapp.getString("price").equals("-1")) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        // Amounts are in hundredths of the currency unit, so "1999" formats as
                        // 19.99 in the formatter's currency. When the user has chosen a currency
                        // that is not "-1", the amount is first converted from the source currency
                        // through MyApp, and the resulting double is turned back into a string
                        // before formatting.
                        String priceAmount = new String(currentapp.getString("price"));
                        if (!usercurrency.equals("") && !currency.equals("-1"))
                            priceAmount = String.valueOf(myApp.convertCurrency(originalCurrency, currency, Double.parseDouble(currentapp.getString("price"))));
                        String strCur = curFormat.format(Double.valueOf(priceAmount) / 100.0);
                        SpannableString cost = new SpannableString(strCur + " ");
                        // 11 sp text; the true flag makes the size density-independent.
                        cost.setSpan(new AbsoluteSizeSpan(11, true), 0, cost.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(cost);
                        // The old price is shown struck through in parentheses only when it is
                        // present and its string differs from the current price's string.
                        if (!currentapp.getString("oldprice").equals("null") &&
                                !(currentapp.getString("oldprice").equals("-1")) &&
                                !(currentapp.getString("price").equals(currentapp.getString("oldprice")))) {
                            String oldPriceAmount = new String(currentapp.getString("oldprice"));
                            if (!usercurrency.equals("") && !currency.equals("-1"))
                                oldPriceAmount = String.valueOf(myApp.convertCurrency(originalCurrency, currency, Double.parseDouble(oldPriceAmount)));
                            strCur = "(" + curFormat.format(Double.valueOf(oldPriceAmount) / 100.0) + ")";
                            SpannableString styledText = new SpannableString(strCur);
                            styledText.setSpan(new StrikethroughSpan(), 0, styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledText.setSpan(new AbsoluteSizeSpan(11, true), 0, styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(styledText);

                        }
                        // The gold price is optional, so it is checked with has() first. It is
                        // converted in the same way and appended on its own line in a gold colour
                        // after the other prices.
                        if (currentapp.has("price_gold") && !(currentapp.getString("price_gold").equals("null")) && !(currentapp.getString("price_gold").equals("-1"))) {
                            String goldPriceAmount = currentapp.getString("price_gold");
                            if (!usercurrency.equals("") && !currency.equals("-1"))
                                goldPriceAmount = String.valueOf(myApp.convertCurrency(originalCurrency, currency, Double.parseDouble(goldPriceAmount)));
                            strCur = "\n" + curFormat.format(Double.valueOf(goldPriceAmount) / 100.0);
                            SpannableString styledText = new SpannableString(strCur);
                            styledText.setSpan(new AbsoluteSizeSpan(11, true), 0, styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            styledText.setSpan(new ForegroundColorSpan(Color.argb(255, 201, 144, 40)), 0, styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(styledText);
                        }
                        TextView price = new TextView(context);
                        // SPANNABLE keeps the size, strikethrough and colour spans attached to the
                        // text.
                        price.setText(ssb, TextView.BufferType.SPANNABLE);
                        contentll.addView(price);
                    }


                    // The column is added to its row, and the row to the list, only after every
                    // field above parsed, so a JSON failure adds no partial row.
                    tempview.addView(contentll);
                    layout.addView(tempview);

                } catch (JSONException e) {
                    MyApp.logException(e,"catched");
                    e.printStackTrace();
                    break;
                }
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // shutdownNow stops queued loads from starting and interrupts running ones once the view
        // is gone. The field is then nulled, and the next onCreateView creates a new pool.
        executor.shutdownNow();
        executor = null;
        // Releases the parsed groups along with the view; onCreateView reads them from the
        // arguments again.
        subApps = null;
    }
}
