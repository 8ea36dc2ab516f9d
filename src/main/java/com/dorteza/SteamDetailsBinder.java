/*
 * Runs on the UI thread to fill the main detail views from the app record: name, description, the
 * price button with change percentage and old price, recommendation count, score, genres, a
 * parent-app row, a pager of sub apps grouped by content type, and Steam bundle rows. Prices are
 * divided by 100 before formatting. They show in the preferred currency after conversion when one
 * is set, otherwise in the record's currency. Parent and bundle images load on new threads whose
 * setters do nothing once the fragment is no longer added. A missing key stops the binding at that
 * point, keeping what was already set.
 */
package com.dorteza;

import android.content.SharedPreferences;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.viewpagerindicator.CirclePageIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SteamDetailsBinder implements Runnable {
    final SteamAppLoader  steamAppLoader;
    /**
     * The app record: an app object plus genres, subapps and steam_bundles arrays.
     */
    final JSONObject data;

    @Override
    public void run() {
        try {
            // Nothing is bound once the fragment is no longer added.
            if (steamAppLoader.fragment.isAdded()) {
                ((TextView) steamAppLoader.view.findViewById(R.id.app_detail_name)).setText(this.data.getJSONObject("app").getString("nameapp"));
                ((TextView) steamAppLoader.view.findViewById(R.id.textViewDescriptionSteam)).setText(this.data.getJSONObject("app").getString("description"));
                // Prices are numeric strings, and a price of "-1" is shown as "?". oldprice may
                // also be null, "null", empty, "-1" or "-1.00", and each of these skips the
                // old-price part.
                String price = this.data.getJSONObject("app").getString("price");
                String oldPrice = this.data.getJSONObject("app").getString("oldprice");
                String currencyCode = this.data.getJSONObject("app").getString("currencycode");
                NumberFormat format = NumberFormat.getCurrencyInstance();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(steamAppLoader.activity);
                String currencyChoice = prefs.getString("pref_currency", "");
                // Prices are converted from the app currency to the chosen one; currencyCode keeps the source currency.
                String displayCurrency;
                // Conversion needs a preference, a known source currency and a known price. e.g.
                // with EUR preferred, USD as source and price "1999", price becomes the converted
                // value as a string and EUR is displayed. oldPrice is converted only when it holds
                // a value.
                if (!(currencyChoice.equals("") || currencyCode.equals("-1") || price.equals("-1"))) {
                    price = String.valueOf(steamAppLoader.app.convertCurrency(currencyCode, currencyChoice, Double.parseDouble(price)));
                    if (!(oldPrice == null || oldPrice.equals("null") || oldPrice.equals("") || oldPrice.equals("-1.00") || oldPrice.equals("-1"))) {
                        oldPrice = String.valueOf(steamAppLoader.app.convertCurrency(currencyCode, currencyChoice, Double.parseDouble(oldPrice)));
                    }
                    displayCurrency = currencyChoice;
                } else {
                    // Currency.getInstance accepts only ISO 4217 codes, so a "-1" code keeps the
                    // locale's currency.
                    displayCurrency = currencyCode;
                }
                if (!displayCurrency.equals("-1"))
                    format.setCurrency(Currency.getInstance(displayCurrency));
                // e.g. "1999" gives 19.99. A "-1" price gives -0.01 here, but the text below shows
                // "?" instead.
                float priceFloat = (float) (Double.parseDouble(price) / 100.0d);
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(steamAppLoader.fragment.getString(R.string.buy) + "\n");
                SpannableString ss1;
                if (price.equals("-1")) {
                    ss1 = new SpannableString("?");
                } else {
                    ss1 = new SpannableString(format.format(priceFloat));
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE: text appended next to the span is not covered.
                ss1.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0, 155, 0)), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ss1);
                // The change percentage and the struck-through old price are added only when both
                // prices are known.
                if (!(oldPrice == null || oldPrice.equals("null") || oldPrice.equals("") || oldPrice.equals("-1.00") || oldPrice.equals("-1") || price.equals("-1"))) {
                    float oldPriceFloat = (float) (Double.parseDouble(oldPrice) / 100.0d);
                    SpannableString ss2;
                    // An old price of exactly -1.0 after division (oldprice "-100") takes the rise
                    // path. With price 19.99, 100 − (−1 / 19.99 × 100) rounds to +105%, shown in
                    // red.
                    if (((double) oldPriceFloat) == -1.0d) {
                        ss2 = new SpannableString("\n+" + Math.round(100.0f - ((oldPriceFloat / priceFloat) * 100.0f)) + "%");
                        ss2.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xff, 0, 0)), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (priceFloat > oldPriceFloat) {
                        // Price went up: the figure is 100 minus the old price as a percentage of
                        // the new one, e.g. old 10.00 and new 20.00 give +50%. An old price of 0
                        // skips the division and shows +100%.
                        if (oldPriceFloat == 0.0f) {
                            ss2 = new SpannableString("\n+100%");
                        } else {
                            ss2 = new SpannableString("\n+" + Math.round(100.0f - ((oldPriceFloat / priceFloat) * 100.0f)) + "%");

                        }
                        ss2.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xff, 0, 0)), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        if (priceFloat == 0.0f) {
                            ss2 = new SpannableString("\n-100%");
                        } else {
                            ss2 = new SpannableString("\n-" + Math.round(100.0f - ((priceFloat / oldPriceFloat) * 100.0f)) + "%");

                        }
                        ss2.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0, 100, 0)), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    ss2.setSpan(new AbsoluteSizeSpan(11, true), 0, ss2.length(), 0);
                    ssb.append(ss2);
                    // The old price follows on its own line in the same display currency, struck
                    // through, red and small.
                    SpannableString ss3 = new SpannableString("\n" + format.format((double) oldPriceFloat));
                    ss3.setSpan(new StrikethroughSpan(), 0, ss3.length(), 0);
                    ss3.setSpan(new ForegroundColorSpan(Color.argb(0xff, 0xff, 0, 0)), 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss3.setSpan(new AbsoluteSizeSpan(11, true), 0, ss3.length(), 0);
                    ssb.append(ss3);
                }
                Button buttonPrice = (Button) steamAppLoader.view.findViewById(R.id.buttonPrice);
                buttonPrice.setText(ssb, TextView.BufferType.SPANNABLE);
                // The button, icon and fragment layout are measured here so their widths can be
                // read before the normal layout pass.
                buttonPrice.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageView ivIcon = (ImageView) steamAppLoader.view.findViewById(R.id.imageViewDetailIcon);
                ivIcon.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout fragmentLayout = (LinearLayout) steamAppLoader.view.findViewById(R.id.app_detail_steam_fragment);
                fragmentLayout.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int buttonW = buttonPrice.getMeasuredWidth();
                int ivIconW = ivIcon.getMeasuredWidth();
                int totalWidth = fragmentLayout.getMeasuredWidth();
                // Move the title between icon and price button when there is room for it.
                if (((int) steamAppLoader.width) - ivIconW - buttonW > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190.0f, steamAppLoader.fragment.getResources().getDisplayMetrics())) {
                    TextView tvTitle = (TextView) steamAppLoader.view.findViewById(R.id.app_detail_name);
                    RelativeLayout relativeLayout2 = (RelativeLayout) steamAppLoader.view.findViewById(R.id.RelLayoutDetailApp);
                    ((ViewManager) tvTitle.getParent()).removeView(tvTitle);
                    relativeLayout2.addView(tvTitle);
                    android.widget.RelativeLayout.LayoutParams tvTitleParams = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // These rules place the title between the icon and the price button.
                    tvTitleParams.addRule(RelativeLayout.RIGHT_OF, ivIcon.getId());
                    tvTitleParams.addRule(RelativeLayout.LEFT_OF, buttonPrice.getId());
                    tvTitle.setLayoutParams(tvTitleParams);
                }
                ((TextView) steamAppLoader.view.findViewById(R.id.textViewDetailDownloads)).setText(NumberFormat.getIntegerInstance().format(Integer.valueOf(this.data.getJSONObject("app").getString("recommandations"))));
                // A meta_score of "-1" shows "?"; anything else gets a percent sign, e.g. "85"
                // shows "85%".
                String scoreString = this.data.getJSONObject("app").getString("meta_score");
                if (scoreString.equals("-1")) {
                    ((TextView) steamAppLoader.view.findViewById(R.id.textViewDetailMark)).setText("?");
                } else {
                    ((TextView) steamAppLoader.view.findViewById(R.id.textViewDetailMark)).setText(scoreString + "%");
                }
                FlowLayout categories = (FlowLayout) steamAppLoader.view.findViewById(R.id.layoutDetailCategory);
                JSONArray jsonArray = this.data.getJSONArray("genres");
                int L = jsonArray.length();
                // Each genre gets its own TextView so the flow layout can wrap between them. Every
                // name but the last ends in ", ".
                for (int i = 0; i < L; i++) {
                    TextView tvTemp = new TextView(steamAppLoader.activity);
                    tvTemp.setText(jsonArray.getJSONObject(i).getString("name") + (i < L + -1 ? ", " : ""));
                    categories.addView(tvTemp);
                }
                String parentId = this.data.getJSONObject("app").getString("parent_id");
                String parentIdSteam = this.data.getJSONObject("app").getString("parent_id_steam");
                // A parent_id other than "0" fills the parent row: a tap listener with that id, a
                // header image, and a caption formatted with parent_nameapp.
                if (!parentId.equals("0")) {
                    final LinearLayout layoutParent = (LinearLayout) steamAppLoader.view.findViewById(R.id.linearLayoutDetailSteamAppParentApp);
                    layoutParent.setOnClickListener(new ParentAppClickListener(this, parentId));
                    ImageView imageViewParent = new ImageView(steamAppLoader.activity);
                    layoutParent.setPadding(0, 5, 0, 5);
                    int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110.0f, steamAppLoader.activity.getResources().getDisplayMetrics());
                    // The image is maxWidth wide and maxWidth × 0.4657 high, e.g. 110dp at density
                    // 2.0 is 220px wide and 102px high.
                    imageViewParent.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, (int) (maxWidth * 0.4657)));
                    // The header is fetched on a new thread from parent_id_steam. imageViewParent
                    // is added right away and stays empty until SubAppHeaderSetter fills it.
                    new Thread(new SubAppHeaderLoader(this, parentIdSteam, imageViewParent)).start();
                    layoutParent.addView(imageViewParent);
                    TextView tvSubTitle = new TextView(steamAppLoader.activity);
                    tvSubTitle.setIncludeFontPadding(false);
                    tvSubTitle.setText(String.format(steamAppLoader.activity.getResources().getString(R.string.steam_need_parent_app), data.getJSONObject("app").getString("parent_nameapp")));
                    layoutParent.addView(tvSubTitle);
                }
                JSONArray subAppsOriginal = this.data.getJSONArray("subapps");
                if (subAppsOriginal.length() > 0) {
                    // Sub apps are grouped into lists keyed by content_type, keeping array order
                    // within each list. The grouping and the source currency go to
                    // SubAppsPagerAdapter.
                    SparseArray subAppsByType = new SparseArray();
                    for (int i2 = 0; i2 < subAppsOriginal.length(); i2++) {
                        JSONObject subApp = subAppsOriginal.getJSONObject(i2);
                        int contentType = subApp.getInt("content_type");
                        if (subAppsByType.indexOfKey(contentType) < 0) {
                            subAppsByType.put(contentType, new ArrayList());
                        }
                        ((List) subAppsByType.get(contentType)).add(subApp);
                    }
                    FragmentManager fragmentManager = steamAppLoader.fragment.getChildFragmentManager();
                    SubAppsPagerAdapter pAdapter = new SubAppsPagerAdapter(this, fragmentManager, subAppsByType, currencyCode);

                    // Checked again before the pager and indicator are touched.
                    if (!steamAppLoader.fragment.isAdded()) {
                        return;
                    }
                    steamAppLoader.pager.setAdapter(pAdapter);
                    CirclePageIndicator indicator = steamAppLoader.view.findViewById(R.id.tabPageIndicator);
                    indicator.setFillColor(0xFF000000);
                    indicator.setStrokeColor(0xFF000000);
                    indicator.setViewPager(steamAppLoader.pager);
                } else {
                    // With no sub apps, the page indicator is hidden and the pager is not given an
                    // adapter.
                    steamAppLoader.view.findViewById(R.id.tabPageIndicator).setVisibility(View.GONE);
                }
                // Steam bundles: each row shows an icon, the name, the game count and the price,
                // and opens the bundle's store page on tap. With none, nothing is added.
                JSONArray bundles = data.getJSONArray("steam_bundles");
                if (bundles.length() > 0) {
                    LinearLayout lLBundles = steamAppLoader.view.findViewById(R.id.layoutSteamBundles);
                    TextView tvTitle = new TextView(steamAppLoader.activity);
                    tvTitle.setTextAppearance(steamAppLoader.activity, R.style.titlestyle);
                    tvTitle.setText("Bundles");
                    lLBundles.addView(tvTitle);
                    for (int i = 0; i < bundles.length(); i++) {
                        final JSONObject bundle = bundles.getJSONObject(i);
                        LinearLayout bundleContainer = new LinearLayout(steamAppLoader.activity);
                        bundleContainer.setOnClickListener(new BundleLinkClickListener(this, bundle));
                        ImageView imageViewParent = new ImageView(steamAppLoader.activity);
                        bundleContainer.setPadding(0, 5, 0, 5);
                        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110.0f, steamAppLoader.activity.getResources().getDisplayMetrics());
                        imageViewParent.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, (int) (maxWidth * 0.4657)));
                        // SubAppIconLoader fetches the bundle's icon URL; an empty icon leaves the
                        // image blank.
                        new Thread(new SubAppIconLoader(this, bundle, imageViewParent)).start();
                        bundleContainer.addView(imageViewParent);
                        LinearLayout tvTitleBundle = new LinearLayout(steamAppLoader.activity);
                        tvTitleBundle.setOrientation(LinearLayout.VERTICAL);
                        TextView tvTitleBundleTitle = new TextView(steamAppLoader.activity);
                        tvTitleBundleTitle.setIncludeFontPadding(false);
                        tvTitleBundleTitle.setText(bundle.getString("name"));
                        tvTitleBundle.addView(tvTitleBundleTitle);

                        ssb = new SpannableStringBuilder();

                        SpannableString ssPrice;

                        String buttonText = String.format(this.steamAppLoader.activity.getResources().getString(R.string.num_games), Integer.parseInt(bundle.getString("num_apps"))) + " - ";
                        ssPrice = new SpannableString(buttonText);
                        ssPrice.setSpan(new AbsoluteSizeSpan(11, true), 0, ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(ssPrice);

                        price = bundle.getString("price");

                        // Bundle prices use the same preference and source currency as the app
                        // price. With a preference, the formatter is set to it for each row.
                        if (!currencyChoice.equals("") && !currencyCode.equals("-1")) {
                            price = String.valueOf(steamAppLoader.app.convertCurrency(currencyCode, currencyChoice, Double.parseDouble(price)));
                            format.setCurrency(Currency.getInstance(currencyChoice));
                        }

                        // e.g. "4999" formats as 49.99 in the formatter's current currency.
                        buttonText = format.format(Double.valueOf(price) / 100.0) + " ";
                        ssPrice = new SpannableString(buttonText);
                        ssPrice.setSpan(new AbsoluteSizeSpan(11, true), 0, ssPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(ssPrice);

                        TextView tvBundleDetails = new TextView(steamAppLoader.activity);
                        tvBundleDetails.setText(ssb, TextView.BufferType.SPANNABLE);
                        tvTitleBundle.addView(tvBundleDetails);
                        bundleContainer.addView(tvTitleBundle);
                        lLBundles.addView(bundleContainer);
                    }
                }
                ((TextView) steamAppLoader.view.findViewById(R.id.textViewDetailInfos)).setText("");
            }
        } catch (JSONException e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }
    }

    SteamDetailsBinder(SteamAppLoader steamAppLoader, JSONObject data) {
        this.steamAppLoader = steamAppLoader;
        this.data = data;
    }
}
