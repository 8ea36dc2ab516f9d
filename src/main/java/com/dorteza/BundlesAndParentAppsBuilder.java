/*
 * Fills the Origin detail screen on the UI thread once the JSON has arrived. It builds the bundle
 * rows (image, name, site and a price button), then the app's name, description, buy price with
 * discount, rank, rating, genres, parent apps and a pager of sub apps. Views, fragment and
 * executor come from loadTask, and image downloads queued on the executor or on new threads report
 * back through listeners and runnables that hold this builder. isAdded is checked at the start and
 * again partway through, and a JSON error logs and stops the rest of the build.
 */
package com.dorteza;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

class BundlesAndParentAppsBuilder implements Runnable {
    final OriginDetailLoadTask loadTask;
	final JSONObject responseJson;
	final JSONObject detailJson;

	@Override
	public void run() {
		String currency;
		try {
			// The fragment may have been detached while the download ran, and its views and
			// resources must not be touched then.
			if (loadTask.fragment.isAdded() == false) return;

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(loadTask.activity);
			// An empty preference means no display currency was chosen, so every price stays in
			// its own currency.
			String displayCurrency = sharedPref.getString("pref_currency", "");

			final LinearLayout bundlesContainer = (LinearLayout)loadTask.rootView.findViewById(R.id.linearLayoutOnbundles);

			int i;
			JSONArray bundles;

			HashMap <Integer, JSONObject> bundlesById = new HashMap<Integer, JSONObject>();

			bundles = responseJson.getJSONArray("bundles");
			// The Bundles title is added only when at least one bundle exists.
			if (bundles.length()>0) {
				TextView tview = new TextView(loadTask.activity);
				tview.setText("Bundles");
				tview.setTextAppearance(loadTask.activity, R.style.titlestyle);
				bundlesContainer.addView(tview);
			}
			// one entry per bundle; an entry with country "0" gets replaced by a later one
			for (i=0;i<bundles.length();i++) {
				JSONObject bundle = bundles.getJSONObject(i);
				// id_bundle must be numeric, because it is parsed with Integer.parseInt to key the
				// map.
				Integer id_bundle = Integer.parseInt(bundle.getString("id_bundle"));
				if (!bundlesById.containsKey(id_bundle) || bundlesById.get(id_bundle).getString("country").equals("0"))
					bundlesById.put(id_bundle, bundle);
			}

			// HashMap values come back in no fixed order, so the rows may not follow the server's
			// order.
			for (JSONObject value : bundlesById.values()) {
				final String id_bundle = value.getString("id_bundle");

				LinearLayout thisBundleContainer  = new LinearLayout(loadTask.activity);
				thisBundleContainer.setOrientation(LinearLayout.HORIZONTAL);
				thisBundleContainer.setPadding(5, 5, 5, 5);
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				thisBundleContainer.setLayoutParams(lparams);

				LinearLayout bll = new LinearLayout(loadTask.activity);
				bll.setOrientation(LinearLayout.VERTICAL);
				bll.setPadding(3, 0, 0, 0);


				ImageView bundleImage = new ImageView(loadTask.activity);

				// 50dp and 5dp are converted to pixels for this screen's density; at density 2 the
				// image is 100 by 100 pixels with 10-pixel margins.
				int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, loadTask.fragment.getResources().getDisplayMetrics());
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, loadTask.fragment.getResources().getDisplayMetrics());

				RelativeLayout.LayoutParams lparams1 = new RelativeLayout.LayoutParams(pixels, pixels);
				lparams1.setMargins(margin, margin, 0, margin);
				bundleImage.setLayoutParams(lparams1);
				bundleImage.setMaxHeight(pixels);
				bundleImage.setMaxWidth(pixels);
				// The image downloads on the fragment's executor; a malformed URL, or an executor
				// already shut down in onDestroyView, only skips this image.
				ImageLoadTask task = new ImageLoadTask(bundleImage , 100, 100);
				task.resizeAuto = false;
				try {
					task.executeOnExecutor(loadTask.fragment.executor, new URL(value.getString("image")));
				} catch (MalformedURLException | RejectedExecutionException e1) {
					MyApp.logException(e1, "catched");
					e1.printStackTrace();
				}

				thisBundleContainer.addView(bundleImage);

				TextView bv = new TextView(loadTask.activity);
				bv.setText(value.getString("name"));
				bll.addView(bv);

				bv = new TextView(loadTask.activity);
				bv.setText(value.getString("bundle_site"));
				bv.setTextColor(Color.argb(255, 150, 150, 150));
				bll.addView(bv);

				Button buyButton  = new Button(loadTask.activity);
				buyButton.setId(R.id.buttonBuy);

				NumberFormat format = NumberFormat.getCurrencyInstance();
				String bprice;
				// The bundle's currency is an ISO 4217 code, or "-1" when unknown: the format then
				// keeps the locale's currency.
				if (!value.getString("currency").equals("-1"))
					format.setCurrency(Currency.getInstance(value.getString("currency")));
				bprice = value.getString("price");

				// Conversion needs both a chosen display currency and a known bundle currency; the
				// format then switches to the display currency.
				if (!displayCurrency.equals("") && !value.getString("currency").equals("-1")) {
					bprice = String.valueOf(loadTask.app.convertCurrency(value.getString("currency"), displayCurrency, Double.parseDouble(bprice)));
					format.setCurrency(Currency.getInstance(displayCurrency));
				}
				// Prices are in hundredths, so a price of 1999 in a USD bundle formats as 19.99 in
				// dollars, with the symbol placement of the default locale.
				bprice = format.format(Double.parseDouble(bprice)/100);

				buyButton.setText(bprice);
				buyButton.setGravity(Gravity.RIGHT);

				// The listener keeps this builder so it can reach the activity and fragment when
				// tapped.
				buyButton.setOnClickListener(new BundleBuyClickListener(this, id_bundle));
				// The single H, m and s letters accept hour, minute and second fields of one or
				// two digits.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.US);

				Date end;
				try {
					end = sdf.parse(value.getString("end"));

					// A bundle whose end is already past shows the bundle_over text instead of its
					// price; an end that cannot be parsed keeps the price.
					if (end.before(new Date()))
						buyButton.setText(loadTask.fragment.getText(R.string.bundle_over));
				} catch (ParseException e1) {
					e1.printStackTrace();
					MyApp.logException(e1, "catched");
				}

				RelativeLayout.LayoutParams lparams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lparams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lparams2.addRule(RelativeLayout.RIGHT_OF, bll.getId());
				buyButton.setLayoutParams(lparams2);

				// A weight of 1 gives the text column all spare width, which pushes the buy button
				// to the right edge.
				bll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

				thisBundleContainer.addView(bll);

				thisBundleContainer.addView(buyButton);

				bundlesContainer.addView(thisBundleContainer);
			}

			((TextView)loadTask.rootView.findViewById(R.id.app_detail_name)).setText(detailJson.getJSONObject("app").getString("nameapp"));
			((TextView)loadTask.rootView.findViewById(R.id.textViewDescriptionOrigin)).setText(detailJson.getJSONObject("app").getString("description"));
			
			// currency keeps the app's own code; it is also handed to the sub-app pager further
			// down.
			currency = detailJson.getJSONObject("app").getString("currencycode");

			String price = detailJson.getJSONObject("app").getString("price"), oldprice = detailJson.getJSONObject("app").getString("oldprice");

			// There is no conversion when no currency is chosen or when the currency or price is
			// "-1". displayCurrency then takes the app's own code, so formatting uses it (the locale's
			// currency when that code is "-1" too).
			if (!displayCurrency.equals("") && !currency.equals("-1") && !price.equals("-1")) {
				price = String.valueOf(loadTask.app.convertCurrency(currency, displayCurrency, Double.parseDouble(price)));
				// oldprice is converted only when it holds a real value; null, the text null,
				// empty, -1.00 and -1 all count as no old price.
				if (oldprice != null && !oldprice.equals("null") && !oldprice.equals("") && !oldprice.equals("-1.00") && !oldprice.equals("-1")) oldprice = String.valueOf(loadTask.app.convertCurrency(currency, displayCurrency, Double.parseDouble(oldprice)));
			} else {
				displayCurrency = currency;
			}

			NumberFormat format = NumberFormat.getCurrencyInstance();
			if (!displayCurrency.equals("-1"))
				format.setCurrency(Currency.getInstance(displayCurrency));
			// tprice is computed even for a price of -1, but it is only shown when the price is
			// known.
			float tprice = (float) (Double.parseDouble(price)/100);

			SpannableStringBuilder priceText = new SpannableStringBuilder();
			priceText.append(loadTask.fragment.getString(R.string.buy)+"\n");

			SpannableString normal;

			// An unknown price shows a question mark, coloured green like a real price.
			if (!price.equals("-1")) {
				normal = new SpannableString(format.format(tprice)+"");
			} else {
				normal = new SpannableString("?"+"");
			}

			normal.setSpan(new ForegroundColorSpan(Color.argb(255, 0,155,0)),
					0,
					normal.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceText.append(normal);

			// tprice1 stays 0 unless there is a real old price and the current price is known.
			float tprice1 = 0;
			if (oldprice != null && !oldprice.equals("null") && !oldprice.equals("") && !oldprice.equals("-1.00") && !oldprice.equals("-1") && !price.equals("-1"))
				tprice1 = (float) (Double.parseDouble(oldprice)/100);

			// The percentage line and the struck-through old price are added only under the same
			// conditions that set tprice1.
			if (oldprice != null && !oldprice.equals("null") && !oldprice.equals("") && !oldprice.equals("-1.00") && !oldprice.equals("-1") && !price.equals("-1")) {
				if (tprice1 == -1) {
					normal = new SpannableString("\n+"+Math.round(100-(tprice1/tprice)*100)+"%"); 
					normal.setSpan(new ForegroundColorSpan(Color.argb(255, 255,0,0)),
							0,
							normal.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if (tprice > tprice1) {
					// A zero old price is shown as +100%; otherwise the figure is 100 minus the
					// price ratio, so price 2000 with oldprice 1500 gives 100 - 75 and shows +25%.
					if (tprice1 == 0)
						normal = new SpannableString("\n+100%");
					else
						normal = new SpannableString("\n+"+Math.round(100-(tprice1/tprice)*100)+"%"); 

					normal.setSpan(new ForegroundColorSpan(Color.argb(255, 255,0,0)),
							0,
							normal.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else { // good price!
					// A free price shows -100%; otherwise price 1500 with oldprice 2000 gives 100
					// - 75 and shows -25%, and equal prices land here and show -0%.
					if (tprice == 0) {
						normal = new SpannableString("\n-100%");
					} else {
						normal = new SpannableString("\n-"+Math.round(100-(tprice/tprice1)*100)+"%"); 
					}

					normal.setSpan(new ForegroundColorSpan(Color.argb(255, 0,100,0)),
							0,
							normal.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// Size 11 in dip keeps the percentage and the old price smaller than the main
				// price.
				normal.setSpan(new AbsoluteSizeSpan(11, true), 0, normal.length(), 0);
				priceText.append(normal);


				normal = new SpannableString("\n"+format.format(tprice1));
				normal.setSpan(new StrikethroughSpan(), 0, normal.length(), 0);
				normal.setSpan(new ForegroundColorSpan(Color.argb(255, 255,0,0)),
						0,
						normal.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				normal.setSpan(new AbsoluteSizeSpan(11, true), 0, normal.length(), 0);
				priceText.append(normal);
			}

			Button buyButton = ((Button)loadTask.rootView.findViewById(R.id.buttonPrice));
			// BufferType.SPANNABLE keeps the colour, strikethrough and size spans on the button
			// text.
			buyButton.setText(priceText, TextView.BufferType.SPANNABLE);

			// The views are measured here so that their widths can be read before the layout pass.
			buyButton.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView detailIconView = (ImageView)loadTask.rootView.findViewById(R.id.imageViewDetailIcon);
			detailIconView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout detailsOnTopLayoutView = (LinearLayout)loadTask.rootView.findViewById(R.id.app_detail_origin_fragment);
			detailsOnTopLayoutView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// availableWidth already excludes the list pane in two-pane mode; for example, 1260
			// pixels minus a 200-pixel icon and a 300-pixel button leaves 760.
			int remainingSpaceByScreen = (int)loadTask.availableWidth
					- detailIconView.getMeasuredWidth()
					- buyButton.getMeasuredWidth();

			// with enough room, the name moves next to the icon and the price button
			if (remainingSpaceByScreen > (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, loadTask.fragment.getResources().getDisplayMetrics())) {
				TextView nameView = (TextView)loadTask.rootView.findViewById(R.id.app_detail_name);
				
				RelativeLayout detailMainView = (RelativeLayout)loadTask.rootView.findViewById(R.id.RelLayoutDetailApp);
				((ViewManager)nameView.getParent()).removeView(nameView);
				// The name view was detached just before, because addView throws
				// IllegalStateException for a view that still has a parent.
				detailMainView.addView(nameView);
				RelativeLayout.LayoutParams lparams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Placed between the icon and the price button, the name wraps within the space
				// between them.
				lparams3.addRule(RelativeLayout.RIGHT_OF, detailIconView.getId());
				lparams3.addRule(RelativeLayout.LEFT_OF, buyButton.getId());
				nameView.setLayoutParams(lparams3);
			}

			// A rank of 999999 shows a question mark; any other value must be an integer, shown
			// with grouping separators, so 12345 becomes #12,345 in a US locale.
			if (!detailJson.getJSONObject("app").getString("ratingtotal").equals("999999"))
				((TextView)loadTask.rootView.findViewById(R.id.textViewDetailDownloads)).setText("#"+NumberFormat.getIntegerInstance().format(Integer.valueOf(detailJson.getJSONObject("app").getString("ratingtotal"))));
			else
				((TextView)loadTask.rootView.findViewById(R.id.textViewDetailDownloads)).setText("?");
			String ratingvalue = detailJson.getJSONObject("app").getString("rating");
			// A rating of -1 shows a question mark; other values are shown as given out of 5, so
			// 4.5 reads 4.5/5.
			if (!ratingvalue.equals("-1"))
				((TextView)loadTask.rootView.findViewById(R.id.textViewDetailMark)).setText(ratingvalue+"/5");
			else
				((TextView)loadTask.rootView.findViewById(R.id.textViewDetailMark)).setText("?");

			FlowLayout catLayout = (FlowLayout)loadTask.rootView.findViewById(R.id.layoutDetailCategory);

			JSONArray categories = detailJson.getJSONArray("genres");
			for (i=0;i<categories.length();i++) {
				TextView t = new TextView(loadTask.activity);
				// Every genre except the last gets a trailing comma, so three genres read A, B, C.
				t.setText(categories.getJSONObject(i).getString("name")+(i<categories.length()-1 ? ", " : ""));
				catLayout.addView(t);
			}

			JSONArray parentApps = detailJson.getJSONArray("parentapps");

			JSONObject parentApp;
			LinearLayout parentAppContainer;
			ImageView parentAppIcon;
			TextView parentAppName;
			String id_origin;
			LinearLayout parentAppsContainer = loadTask.rootView.findViewById(R.id.linearLayoutDetailOriginAppParentApp);
			for (i = 0; i < parentApps.length(); i++) {
				parentApp = parentApps.getJSONObject(i);

				id_origin = parentApp.getString("id");

				// Entries with id 0 are skipped and get no row.
				if (id_origin.equals("0"))
					continue;

				parentAppContainer = new LinearLayout(loadTask.activity);
				parentAppContainer.setOrientation(LinearLayout.HORIZONTAL);
				parentAppContainer.setOnClickListener(new ParentAppClickListener(this, id_origin));
					
				parentAppIcon  = new ImageView(loadTask.activity);
				parentAppContainer.setPadding(0, 5, 0, 5);
				
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, loadTask.activity.getResources().getDisplayMetrics());
				// The icon keeps a height-to-width ratio of 1.411: 70dp at density 2 is 140 pixels
				// wide and 197 pixels high after truncation.
				double height = (double)width * 1.411;
				
				parentAppIcon.setLayoutParams(new LinearLayout.LayoutParams(width, (int)height));
				
				// Each parent icon loads on its own new thread; its result is posted back and
				// dropped if the fragment is gone by then.
				new Thread(new ParentAppIconLoader(this, parentApp, parentAppIcon)).start();
				
				parentAppContainer.addView(parentAppIcon);
				
				parentAppName = new TextView(loadTask.activity);
				parentAppName.setIncludeFontPadding(false);
				// This check inside the loop can end the whole build midway, leaving the parent
				// app list partly filled.
				if (loadTask.fragment.isAdded() == false) return;
				
				
				try {
				// The label comes from a string resource named origin_type_ plus content_type; if
				// that resource is missing the text stays unset, but the row is still added.
				parentAppName.setText(loadTask.activity.getResources().getString(loadTask.activity.getResources().getIdentifier("origin_type_"+parentApp.getString("content_type"), "string", loadTask.activity.getPackageName()))+"\n"+parentApp.getString("name"));
				} catch (Resources.NotFoundException e1) {
					e1.printStackTrace();
					MyApp.logException(e1, "catched");
				}
				parentAppContainer.addView(parentAppName);
				parentAppsContainer.addView(parentAppContainer);
			}		    

			JSONArray subApps = detailJson.getJSONArray("subapps");
			final ViewPager viewPager = loadTask.viewPager;
			if (subApps.length() > 0) {
				// Sub apps are grouped by their integer content_type; SparseArray keeps keys in
				// ascending order, which sets the order in which the pages are filled.
				SparseArray<List<JSONObject>> subAppsByType = new SparseArray<List<JSONObject>>();
				JSONObject subApp;
				for (i=0;i<subApps.length();i++) {
					subApp = subApps.getJSONObject(i);
					int key = subApp.getInt("content_type");
					if (subAppsByType.indexOfKey(key) < 0) {
						subAppsByType.put(key, new ArrayList<JSONObject>());
					}
					List<JSONObject> l = subAppsByType.get(key);
					l.add(subApp);
				}

				FragmentManager manager = loadTask.fragment.getChildFragmentManager();
				// The pager uses the fragment's child FragmentManager, so its pages belong to this
				// fragment.
				SubAppsPagerAdapter adapter = new SubAppsPagerAdapter(this, manager, subAppsByType, currency);
				if (loadTask.fragment.isAdded() == false) return;
				viewPager.setAdapter(adapter);

				CirclePageIndicator indicator = (CirclePageIndicator)loadTask.rootView.findViewById(R.id.tabPageIndicator);
				indicator.setFillColor(Color.BLACK);

				indicator.setStrokeColor(Color.BLACK);
				indicator.setViewPager(viewPager);
			} else {
				loadTask.rootView.findViewById(R.id.tabPageIndicator).setVisibility(View.GONE);
			}

			((TextView)loadTask.rootView.findViewById(R.id.textViewDetailInfos)).setText("");

		} catch (JSONException e) {
			// A JSON error leaves every view after the failing field unbuilt.
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}

	BundlesAndParentAppsBuilder (OriginDetailLoadTask loadTask, JSONObject responseJson, JSONObject detailJson) {
		this.loadTask = loadTask;
		this.responseJson = responseJson;
		this.detailJson = detailJson;
	}
}
