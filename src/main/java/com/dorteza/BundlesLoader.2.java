package com.dorteza;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread once the load is done. It builds the bundle rows, then fills the name,
 * description, price button, download count, rating, genres, parent items and the sub-item pager.
 * A JSONException stops at that point and leaves the later fields as they were.
 */
class BundlesLoader implements Runnable {
    final DetailLoadTask task;
    final JSONObject json;
    final JSONObject appJson;

    @Override
    public void run() {

        try {
            if (!task.fragment.isAdded()) {
                return;
            }
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(task.activity);
            String currency = settings.getString("pref_currency", "");

            LinearLayout linearLayout = ((LinearLayout) task.rootView.findViewById(R.id.linearLayoutOnbundles));
            TextView textView;
            LinearLayout linearLayout2;
            HashMap<Integer, JSONObject> hbundles = new HashMap<Integer, JSONObject>();
            JSONArray bundles = json.getJSONArray("bundles");
            // The "Bundles" header is added only when there is at least one row.
            if (bundles.length() > 0) {
                textView = new TextView(task.activity);
                textView.setText("Bundles");
                textView.setTextAppearance(task.activity, R.style.titlestyle);
                linearLayout.addView(textView);
            }
            for (int ob = 0; ob < bundles.length(); ob++) {
                JSONObject bundle = bundles.getJSONObject(ob);
                Integer idBundle = Integer.parseInt(bundle.getString("id_bundle"));

                // Deduplicates by id_bundle. A stored entry is replaced only when its country is
                // "0". For example, {5, "0"} followed by {5, "FR"} keeps the FR entry, while of
                // two non-"0" entries the first is kept.
                if (!hbundles.containsKey(idBundle) || hbundles.get(idBundle).getString("country").equals("0")) {
                    hbundles.put(idBundle, bundle);
                }

            }

            // HashMap values come back in hash order, not in server order.
            Collection<JSONObject> sortedBundle = hbundles.values();

            for (JSONObject bundle : sortedBundle) {

                final String idBundle = bundle.getString("id_bundle");

                linearLayout2 = new LinearLayout(task.activity);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setPadding(5, 5, 5, 5);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout2.setLayoutParams(layoutParams);

                LinearLayout linearLayout3 = new LinearLayout(task.activity);
                linearLayout3.setOrientation(LinearLayout.VERTICAL);
                linearLayout3.setPadding(3, 0, 0, 0);


                //ImageView
                ImageView imageView = new ImageView(task.activity);
                // The icon is 50 dp with 5 dp margins. At density 3.0 that is 150 px and 15 px.
                // The image itself is requested at 100x100.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, task.fragment.getResources().getDisplayMetrics());
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, task.fragment.getResources().getDisplayMetrics());

                RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(width, width);
                layoutParams4.setMargins(padding, padding, 0, padding);
                imageView.setLayoutParams(layoutParams4);

                imageView.setMaxHeight(width);
                imageView.setMaxWidth(width);

                ImageLoadTask imageLoadTask = new ImageLoadTask(imageView, 100, 100);
                imageLoadTask.resizeAuto = false;
                try {

                    // This uses the fragment's shared executor. A shut-down executor rejects the
                    // task; the rejection is logged and the row is still built without its image.
                    imageLoadTask.executeOnExecutor(task.fragment.executor, new URL(bundle.getString("image")));


                } catch (MalformedURLException | RejectedExecutionException e) {
                    MyApp.logException(e, "catched");
                    e.printStackTrace();
                }
                linearLayout2.addView(imageView);


                //TextView Name
                textView = new TextView(task.activity);


                textView.setText(bundle.getString("name"));
                linearLayout3.addView(textView);

                //TextView Site
                textView = new TextView(task.activity);
                textView.setText(bundle.getString("bundle_site"));
                textView.setTextColor(Color.argb(255, 150, 150, 150));
                linearLayout3.addView(textView);


                //Price

                Button button = new Button(task.activity);
                button.setId(R.id.buttonBuy);


                // Formats in the default locale. Prices are in cents and are divided by 100 before
                // formatting, so "1999" in EUR shows as 19.99.
                NumberFormat n = NumberFormat.getCurrencyInstance();


                n.setCurrency(Currency.getInstance(bundle.getString("currency")));
                String amount = bundle.getString("price");

                // Converts into the preferred currency only when a preference is set. The
                // converted value is still treated as cents.
                if (!currency.equals("") && !bundle.getString("currency").equals("-1")) {
                    amount = String.valueOf(task.application.convertCurrency(bundle.getString("currency"), currency, Double.parseDouble(amount)));
                    n.setCurrency(Currency.getInstance(currency));
                }


                button.setText(n.format((Double.parseDouble(amount) / 100)));
                button.setGravity(Gravity.RIGHT);

                button.setOnClickListener(new BundleBuyClickListener(this, idBundle));

                // The "H:m:s" pattern accepts unpadded time parts and is parsed in the device time
                // zone. A past end date replaces the price with the "over" text. An unparsable
                // date keeps the price.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.US);


                try {


                    Date end = dateFormat.parse(bundle.getString("end"));
                    Date now = new Date();

                    if (end.before(now)) {
                        button.setText(task.fragment.getText(R.string.bundle_over));

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    MyApp.logException(e, "catched");
                }


                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.addRule(RelativeLayout.RIGHT_OF, linearLayout3.getId());
                button.setLayoutParams(layoutParams2);

                // Weight 1 lets the name/site column take the spare width, which pushes the price
                // button to the row's end.
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                linearLayout3.setLayoutParams(layoutParams3);

                linearLayout2.addView(linearLayout3);
                linearLayout2.addView(button);
                linearLayout.addView(linearLayout2);
            }


            ((TextView) task.rootView.findViewById(R.id.app_detail_name)).setText(appJson.getJSONObject("app").getString("nameapp"));

            ((TextView) task.rootView.findViewById(R.id.textViewDescriptionSony)).setText(appJson.getJSONObject("app").getString("description"));


            //Price
            String splatform_price = appJson.getJSONObject("app").getString("price");
            // Prices are strings in cents. "-1" marks an unknown price. The old and gold prices
            // may also be "null", "", "-1" or "-1.00" to mean absent.
            String sold_price = appJson.getJSONObject("app").getString("oldprice");
            String golden_market_price = appJson.getJSONObject("app").getString("price_gold");
            String platform_price_currency = appJson.getJSONObject("app").getString("currencycode");


            NumberFormat n = NumberFormat.getCurrencyInstance();


            // Converts only when a preferred currency is set and the item's currency is known. The
            // gold price is converted only when present. The old price is converted only when the
            // main price is known.
            if (!currency.equals("") && !platform_price_currency.equals("-1")) {
                if (golden_market_price != null && !golden_market_price.equals("null") && !golden_market_price.equals("") && !golden_market_price.equals("-1.00") && !golden_market_price.equals("-1")) {
                    golden_market_price = String.valueOf(task.application.convertCurrency(platform_price_currency, currency, Double.parseDouble(golden_market_price)));
                }


                if (!splatform_price.equals("-1")) {
                    splatform_price = String.valueOf(task.application.convertCurrency(platform_price_currency, currency, Double.parseDouble(splatform_price)));
                    if (sold_price != null && !sold_price.equals("null")) {
                        sold_price = String.valueOf(task.application.convertCurrency(platform_price_currency, currency, Double.parseDouble(sold_price)));
                    }
                }
                n.setCurrency(Currency.getInstance(currency));
            } else {
                n.setCurrency(Currency.getInstance(platform_price_currency));
            }

            // Cents to units, so "499" becomes 4.99.
            float platform_price = (float) (Double.parseDouble(splatform_price) / 100);


            float gold_price = (float) (Double.parseDouble(golden_market_price) / 100);


            SpannableStringBuilder builder = new SpannableStringBuilder();
            String buyText = task.fragment.getString(R.string.buy) + "\n";
            builder.append(buyText);
            SpannableString span1 = null;
            // An unknown main price is shown as "?".
            if (!splatform_price.equals("-1")) {
                span1 = new SpannableString(n.format(platform_price));
            } else {
                span1 = new SpannableString("?");
            }
            span1.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 155, 0)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span1);


            // The old price is shown only when it is present and the main price is known.
            if (sold_price != null && !sold_price.equals("null") && !sold_price.equals("") && !sold_price.equals("-1.00") && !sold_price.equals("-1") && !splatform_price.equals("-1")) {

                float market_sale_price = (float) (Double.parseDouble(sold_price) / 100);


                SpannableString span2 = new SpannableString(n.format(market_sale_price));
                span2.setSpan(new StrikethroughSpan(), 0, span2.length(), 0);


                SpannableString span3 = null;
                if (market_sale_price == -1) {
                    span3 = new SpannableString("\n+" + Math.round(100 - (market_sale_price / platform_price) * 100) + "%");
                    span3.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (platform_price > market_sale_price) {

                    if (market_sale_price == 0) {
                        span3 = new SpannableString("\n+100%");
                    } else {
                        span3 = new SpannableString("\n+" + Math.round(100 - (market_sale_price / platform_price) * 100) + "%");
                    }
                    span3.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    // Otherwise a green drop of 100 - current/old*100 is shown. For example,
                    // current 6 and old 10 give "-40%". A current price of 0 gives "-100%".
                    if (platform_price == 0) {
                        span3 = new SpannableString("\n-100%");
                    } else {
                        span3 = new SpannableString("\n-" + Math.round(100 - (platform_price / market_sale_price) * 100) + "%");
                    }
                    span3.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 100, 0)), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                // The percentage and struck-through lines use 11 dp text.
                span3.setSpan(new AbsoluteSizeSpan(11, true), 0, span3.length(), 0);
                builder.append(span3);

                SpannableString span4 = new SpannableString("\n" + n.format(market_sale_price));
                span4.setSpan(new StrikethroughSpan(), 0, span4.length(), 0);
                span4.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)), 0, span4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span4.setSpan(new AbsoluteSizeSpan(11, true), 0, span4.length(), 0);
                builder.append(span4);


            }

            if (golden_market_price != null) {

                // The gold price is shown in gold with its drop from the main price. For example,
                // gold 7 and main 10 give "-30%". A gold price of 0 gives "-100%".
                if (!golden_market_price.equals("null") && !golden_market_price.equals("") && !golden_market_price.equals("-1.00") && !golden_market_price.equals("-1")) {
                    SpannableString span3 = null;

                    SpannableString span5 = new SpannableString("\n" + n.format(gold_price));
                    span5.setSpan(new ForegroundColorSpan(Color.argb(255, 201, 144, 40)), 0, span5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(span5);


                    if (!splatform_price.equals("null") && !splatform_price.equals("") && !splatform_price.equals("-1.00") && !splatform_price.equals("-1")) {

                        if (gold_price == 0) {
                            span3 = new SpannableString("\n-100%");
                        } else {
                            span3 = new SpannableString("\n-" + Math.round(100 - (gold_price / platform_price) * 100) + "%");
                        }
                        span3.setSpan(new ForegroundColorSpan(Color.argb(255, 201, 144, 40)), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        span3.setSpan(new AbsoluteSizeSpan(11, true), 0, span3.length(), 0);
                        builder.append(span3);
                    }
                }


            }


            ((Button) task.rootView.findViewById(R.id.buttonPrice)).setText(builder, TextView.BufferType.SPANNABLE);

            ((TextView) task.rootView.findViewById(R.id.textViewDetailDownloads)).setText(NumberFormat.getIntegerInstance().format(Integer.valueOf(appJson.getJSONObject("app").getString("ratingtotal"))));


            String rate = appJson.getJSONObject("app").getString("rating");
            // An unknown rating of "-1" is shown as "?".
            if (!rate.equals("-1")) {
                ((TextView) task.rootView.findViewById(R.id.textViewDetailMark)).setText(rate);
            } else {
                ((TextView) task.rootView.findViewById(R.id.textViewDetailMark)).setText("?");
            }
            FlowLayout flowLayout = (FlowLayout) task.rootView.findViewById(R.id.layoutDetailCategory);
            JSONArray categories = appJson.getJSONArray("genres");


            int itemCat = categories.length();
            for (int cpt = 0; cpt < itemCat; cpt++) {


                TextView categoryTextview = new TextView(task.activity);
                // Adds a comma after every genre but the last, so A and B show as "A, " and "B".
                categoryTextview.setText(categories.getJSONObject(cpt).getString("name") + (cpt < itemCat - 1 ? ", " : ""));
                flowLayout.addView(categoryTextview);

            }
            JSONArray parentApps = appJson.getJSONArray("parentapps");

            int itemParentApp = parentApps.length();
            LinearLayout linearLayoutDetailSonyAppParentApp = (LinearLayout) task.rootView.findViewById(R.id.linearLayoutDetailSonyAppParentApp);
            for (int cpt = 0; cpt < itemParentApp; cpt++) {


                JSONObject parentapp = parentApps.getJSONObject(cpt);


                String parentAppId = parentapp.getString("id");

                String parentAppSonyId = parentapp.getString("id_sony");
                // A parent with id "0" has no detail page and is skipped.
                if (parentAppId.equals("0"))
                    continue;
                linearLayout2 = new LinearLayout(task.activity);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setOnClickListener(new ParentAppClickListener(this, parentAppId));

                ImageView imageViewPARENTAPP = new ImageView(task.activity);
                linearLayout2.setPadding(0, 5, 0, 5);
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, task.activity.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(margin, margin);
                imageViewPARENTAPP.setLayoutParams(laparams);

                // Each parent icon loads on its own thread. The setter checks isAdded before
                // touching the view.
                Thread thI = new Thread(new PlaystationImageLoader(this, parentAppSonyId, imageViewPARENTAPP));
                thI.start();
                linearLayout2.addView(imageViewPARENTAPP);

                TextView textViewParent = new TextView(task.activity);
                textViewParent.setIncludeFontPadding(false);

                // Detaching mid-loop stops the remaining parent rows and everything after them.
                if (!task.fragment.isAdded()) {
                    return;
                }
                try {
                    // The type label comes from the string resource named "sony_type_" plus the
                    // content type. If that resource is missing, the error is logged and the row
                    // gets no text.
                    textViewParent.setText(new StringBuilder().append(task.activity.getResources().getString(task.activity.getResources().getIdentifier("sony_type_" + parentapp.getString("content_type"), "string", task.activity.getPackageName()))).append("\n").append(parentapp.getString("name")).toString());
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    MyApp.logException(e, "catched");
                }
                linearLayout2.addView(textViewParent);
                linearLayoutDetailSonyAppParentApp.addView(linearLayout2);

            }

            JSONArray subApps = appJson.getJSONArray("subapps");
            if (subApps.length() > 0) {
                // Groups sub-items by content_type. SparseArray keeps its keys ascending, so pages
                // list the groups in ascending type order.
                SparseArray<List<JSONObject>> categorizedSubApps = new SparseArray<List<JSONObject>>();


                for (int i = 0; i < subApps.length(); i++) {
                    JSONObject subApp = subApps.getJSONObject(i);

                    int categoryType = subApp.getInt("content_type");
                    if (categorizedSubApps.indexOfKey(categoryType) < 0) {
                        categorizedSubApps.put(categoryType, new ArrayList<JSONObject>());
                    }
                    categorizedSubApps.get(categoryType).add(subApp);
                }

                // Pages hold 8 sub-items each. The child fragment manager ties the pages to this
                // fragment.
                FragmentPagerAdapter sortedAppsAdapter = new SubAppsPagerAdapter(this, task.fragment.getChildFragmentManager(), categorizedSubApps, platform_price_currency);

                if (!task.fragment.isAdded()) {
                    return;
                }


                sortedAppsAdapter.notifyDataSetChanged();

                task.viewPagerSubApps.setAdapter(sortedAppsAdapter);
                CirclePageIndicator tabPageIndicator = (CirclePageIndicator) task.rootView.findViewById(R.id.tabPageIndicator);
                tabPageIndicator.setFillColor(Color.BLACK);
                tabPageIndicator.setStrokeColor(Color.BLACK);
                tabPageIndicator.setViewPager(task.viewPagerSubApps);

            } else {
                // With no sub-items, the page indicator is hidden.
                task.rootView.findViewById(R.id.tabPageIndicator).setVisibility(View.GONE);
            }

            ((TextView) task.rootView.findViewById(R.id.textViewDetailInfos)).setText("");


        } catch (JSONException e1) {
            MyApp.logException(e1, "catched");
            e1.printStackTrace();

        }
    }

    BundlesLoader(DetailLoadTask task, JSONObject json, JSONObject appJson) {


        this.task = task;
        this.json = json;
        this.appJson = appJson;
    }
}
