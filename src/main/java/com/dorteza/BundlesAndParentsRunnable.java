/*
 * Runs on the UI thread and fills the rest of the detail screen from the parsed JSON. It lists the
 * bundles as rows with image, name, site and price. It then composes the price button text from
 * spans: the current price, the percent change against the old price with the old price struck
 * through, and the Gold price with its discount. Next come the rating count and mark, the genres,
 * the parent-app rows whose icons download on threads, and a pager of sub-apps grouped by content
 * type. All JSON reads share one try block, so any JSONException stops the remaining steps, and
 * the views built so far stay on screen.
 */
package com.dorteza;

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
import android.view.ViewManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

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

class BundlesAndParentsRunnable implements Runnable
{

	final AppDetailLoader loader;
	final JSONObject detail;
	final JSONObject detailRef;
	
	BundlesAndParentsRunnable(AppDetailLoader loader, JSONObject detail, JSONObject detailRef)
	{
		this.loader=loader;
		this.detail=detail;
		this.detailRef=detailRef;
	}
	
	@Override
	public void run() {
		try {
			if(!loader.fragment.isAdded())
				return;
            
            //get preference currency
            String prefCurrency = PreferenceManager.getDefaultSharedPreferences(loader.activity).getString("pref_currency", "");
			
            //get bundle list layout
			LinearLayout bundleList=(LinearLayout) loader.rootView.findViewById(R.id.linearLayoutOnbundles);
			
			//get bundles, keeping one entry per bundle id
			HashMap<Integer, JSONObject> noDupesBundles = new HashMap<Integer, JSONObject>();
			JSONArray bundles = detail.getJSONArray("bundles");
			
			if(bundles.length()>0)
			{
				TextView bundleslabel = new TextView(loader.activity);
				bundleslabel.setText("Bundles");
				bundleslabel.setTextAppearance(loader.activity, R.style.titlestyle);
				bundleList.addView(bundleslabel);
			}
			JSONObject tmpBundle;
			for(int i=0;i<bundles.length();i++)
			{
				tmpBundle = bundles.getJSONObject(i);
				Integer bundleId = Integer.parseInt(tmpBundle.getString("id_bundle"));
				// A later entry replaces the stored one only when the stored entry has country
				// "0". For example, id 5 with country "0" followed by id 5 with "fr" keeps "fr",
				// and "fr" followed by "0" also keeps "fr".
				if(!noDupesBundles.containsKey(bundleId) || noDupesBundles.get(bundleId).getString("country").equals("0"))
				{
					noDupesBundles.put(bundleId, tmpBundle);
				}
			}
			// HashMap values come back in hash order, so rows may not follow the JSON order.
			for(JSONObject bundle : noDupesBundles.values())
			{
				String bundleId = bundle.getString("id_bundle");
				
				LinearLayout appRow = new LinearLayout(loader.activity);
				appRow.setOrientation(LinearLayout.HORIZONTAL);
				appRow.setPadding(5, 5, 5, 5);
				appRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				LinearLayout textList = new LinearLayout(loader.activity);
				textList.setOrientation(LinearLayout.VERTICAL);
				textList.setPadding(3, 0, 0, 0);
				
				//	load picture
				ImageView image = new ImageView(loader.activity);
				
				// The bundle image is 50dp square with 5dp margins on the left, top and bottom. At
				// density 2.0 that is 100px with 10px margins.
				final int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, loader.fragment.getResources().getDisplayMetrics());
				int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, loader.fragment.getResources().getDisplayMetrics());
				RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(imageSize,imageSize);
				imgParam.setMargins(margins, margins, 0,margins);
				image.setLayoutParams(imgParam);
				image.setMaxHeight(imageSize);
				image.setMaxWidth(imageSize);
				
				ImageLoadTask imageLoader = new ImageLoadTask(image, 100, 100);
	            imageLoader.resizeAuto = false;
	            try {
	            	// The download runs on the fragment's executor. Once that executor is shut
	            	// down, submission is rejected and only logged, leaving the image empty.
	            	imageLoader.executeOnExecutor(loader.fragment.executor, new URL(bundle.getString("image")));
				} catch (MalformedURLException | RejectedExecutionException e1) {
					MyApp.logException(e1, "catched");
					e1.printStackTrace();
				}
	            
				appRow.addView(image);
				
				//	texts
				TextView name = new TextView(loader.activity);
				name.setText(bundle.getString("name"));
				textList.addView(name);
				
				TextView site = new TextView(loader.activity);
				site.setText(bundle.getString("bundle_site"));
				site.setTextColor(Color.argb(255, 150, 150, 150));
				textList.addView(site);
				
				//	button
				Button b = new Button(loader.activity);
				b.setId(R.id.buttonBuy);
				NumberFormat format = NumberFormat.getCurrencyInstance();
				// The bundle currency is an ISO 4217 code, or "-1" when unknown: the format then
				// keeps the locale's currency, since Currency.getInstance rejects anything else.
				if (!bundle.getString("currency").equals("-1"))
					format.setCurrency(Currency.getInstance(bundle.getString("currency")));
				
				String price = bundle.getString("price");
				// Prices are in hundredths. For example, a "1999" USD bundle with EUR preferred is
				// converted, formatted in EUR, and then divided by 100 for display.
				if(!prefCurrency.equals("") && !bundle.getString("currency").equals("-1"))
				{
					price = String.valueOf(loader.app.convertCurrency(bundle.getString("currency"), prefCurrency, Double.parseDouble(price)));
					format.setCurrency(Currency.getInstance(prefCurrency));
				}
				
				b.setText(format.format((Double.parseDouble(price)/100)));
				b.setGravity(Gravity.RIGHT);
				
				b.setOnClickListener(new BundleBuyClickListener(this, bundleId));
				
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.US);
				try {
					Date endDate = df.parse(bundle.getString("end"));
					// An end time before now replaces the price text with the bundle-over message.
					// An unparsable end time leaves the price in place.
					if(endDate.before(new Date())) {
						b.setText(loader.fragment.getText(R.string.bundle_over));
					}
				} catch (ParseException e) {
					e.printStackTrace();
					MyApp.logException(e, "catched");
				}
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.RIGHT_OF, textList.getId());
				b.setLayoutParams(params);
				
				// Weight 1 lets the text column take the leftover width, which pushes the button
				// to the row's right edge.
				textList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				appRow.addView(textList);
				
				appRow.addView(b);
				
				bundleList.addView(appRow);
			}
			
			((TextView) loader.rootView.findViewById(R.id.app_detail_name)).setText(detailRef.getJSONObject("app").getString("nameapp"));
			((TextView) loader.rootView.findViewById(R.id.textViewDescriptionXbox)).setText(detailRef.getJSONObject("app").getString("description"));
			String price = detailRef.getJSONObject("app").getString("price");
			String oldprice = detailRef.getJSONObject("app").getString("oldprice");
			String goldprice = detailRef.getJSONObject("app").getString("price_gold");
	        String sourceCurrency = detailRef.getJSONObject("app").getString("currencycode");
			NumberFormat format = NumberFormat.getCurrencyInstance();
			String fromCurrency=sourceCurrency;
			// Conversion applies only with a preferred currency and a known source. Price fields
			// equal to "-1" stay unconverted because they mean the price is unknown.
			if(!prefCurrency.equals("") && !sourceCurrency.equals("-1"))
			{
				if(!price.equals("-1"))
					price = String.valueOf(loader.app.convertCurrency(sourceCurrency, prefCurrency, Double.parseDouble(price)));
				if(oldprice!=null && !oldprice.equals("null") && !oldprice.equals("") && !oldprice.equals("-1.00") && !oldprice.equals("-1"))
					oldprice=String.valueOf(loader.app.convertCurrency(sourceCurrency, prefCurrency, Double.parseDouble(oldprice)));
				if(goldprice!=null && !goldprice.equals("null") && !goldprice.equals("-1"))
					goldprice=String.valueOf(loader.app.convertCurrency(sourceCurrency, prefCurrency, Double.parseDouble(goldprice)));
				fromCurrency=prefCurrency;
			}
			// An unknown "-1" currency keeps the locale's currency.
			if(!fromCurrency.equals("-1"))
				format.setCurrency(Currency.getInstance(fromCurrency));
			
			// The unknown price "-1" yields -0.01 here. It is never shown, because the text below
			// becomes "?".
			float currentPrice = (float) (Double.parseDouble(price)/100);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(loader.fragment.getString(R.string.buy)+'\n');
			SpannableString ssText;
			if(!price.equals("-1"))
			{
				ssText = new SpannableString(format.format(currentPrice));
			}
			else
			{
				ssText = new SpannableString("?");
			} 
			int color = Color. argb(255, 0, 155, 0);
			ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(ssText);
			float oldprice2;
			// The change is only shown when both the old and current prices are known. For
			// example, current 15.00 against old 20.00 gives round(100 - 75) = "-25%" in dark
			// green, and current 20.00 against old 15.00 gives round(100 - 75) = "+25%" in red.
			if(oldprice!=null && !oldprice.equals("null") && !oldprice.equals("") && !oldprice.equals("-1.00") && !oldprice.equals("-1") && !price.equals("-1"))
			{ 
				ssText=null;
				oldprice2 = (float) (Double.parseDouble(oldprice)/100);
				if(oldprice2==-1)
				{
					ssText = new SpannableString("\n+"+Math.round(100-(((oldprice2/currentPrice))*100)) + "%");
					color = Color. argb(255, 255, 0, 0);
					ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if(currentPrice > oldprice2)
				{
					// An old price of 0 with a higher current price would divide by zero, so a
					// fixed "+100%" is shown.
					if(oldprice2==0)
					{
						ssText = new SpannableString("\n+100%");
					}
					else
					{
						ssText = new SpannableString("\n+"+Math.round(100-(((oldprice2/currentPrice))*100)) + "%");
					} 
					color = Color. argb(255, 255, 0, 0);
					ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else
				{
					// A current price of 0 gives "-100%" directly, which avoids dividing by zero.
					if(currentPrice==0)
					{
						ssText = new SpannableString("\n-100%"); 
					}
					else
					{
						ssText = new SpannableString("\n-"+Math.round(100-(((currentPrice/oldprice2))*100)) + "%");
					} 
					color = Color. argb(255, 0, 100, 0);
					ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				// The boolean true makes 11 a size in dp, so the percent line is smaller than the
				// price.
				ssText.setSpan(new AbsoluteSizeSpan(11,true), 0, ssText.length(),0);
				ssb.append(ssText);
				// The old price follows, in red, struck through and small, using the same currency
				// format as the current price.
				ssText = new SpannableString("\n"+format.format(oldprice2));
				StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
				ssText.setSpan(STRIKE_THROUGH_SPAN, 0, ssText.length(), 0);
				color = Color. argb(255, 255, 0, 0);
				ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssText.setSpan(new AbsoluteSizeSpan(11,true), 0, ssText.length(),0);
				ssb.append(ssText);
			}
			
			if(goldprice!=null && !goldprice.equals("null") && !goldprice.equals("") && !goldprice.equals("-1.00") && !goldprice.equals("-1"))
			{ 
				float goldprice2 = (float) (Double.parseDouble(goldprice)/100);
				ssText = new SpannableString("\n"+format.format(goldprice2));
				color = Color. argb(255, 201, 144, 40);
				ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(ssText);
				
				// The Gold discount needs a known regular price. For example, Gold 10.00 against
				// 20.00 gives round(100 - 50) = "-50%".
				if(!price.equals("null") && !price.equals("") && !price.equals("-1.00") && !price.equals("-1"))
				{
					ssText=null;
					if(goldprice2==0)
					{
						ssText = new SpannableString("\n-100%"); 
					}
					else
					{
						ssText = new SpannableString("\n-"+Math.round(100-(((goldprice2/currentPrice))*100)) + "%");
					} 
					color = Color. argb(255, 201, 144, 40);
					ssText.setSpan(new ForegroundColorSpan(color), 0, ssText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssText.setSpan(new AbsoluteSizeSpan(11,true), 0, ssText.length(),0);
					ssb.append(ssText);
				}
			}
			
			Button buyButton=((Button) loader.rootView.findViewById(R.id.buttonPrice));
			buyButton.setText(ssb, TextView.BufferType.SPANNABLE);
			
			// The views are measured so that their widths can be read before layout has run.
			buyButton.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			ImageView largeImageView=(ImageView) loader.rootView.findViewById(R.id.imageViewDetailIcon);
			largeImageView.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout topLinearLayout = (LinearLayout) loader.rootView.findViewById(R.id.app_detail_xbox_fragment);
			topLinearLayout.measure(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// move the title between the icon and the price button when there is enough room
			if((int)loader.contentWidth - largeImageView.getMeasuredWidth() - buyButton.getMeasuredWidth() > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, loader.fragment.getResources().getDisplayMetrics()))
			{
				TextView title=(TextView) loader.rootView.findViewById(R.id.app_detail_name);
				RelativeLayout topRelLayout=(RelativeLayout) loader.rootView.findViewById(R.id.RelLayoutDetailApp);
				((ViewManager) title.getParent()).removeView(title);
				topRelLayout.addView(title);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF,largeImageView.getId());
				params.addRule(RelativeLayout.LEFT_OF,buyButton.getId());
				title.setLayoutParams(params);				
			}
			
			((TextView) loader.rootView.findViewById(R.id.textViewDetailDownloads)).setText(NumberFormat.getIntegerInstance().format(Integer.valueOf(detailRef.getJSONObject("app").getString("ratingtotal"))));
			String mark = detailRef.getJSONObject("app").getString("rating");
			if(!mark.equals("-1")) {
				((TextView) loader.rootView.findViewById(R.id.textViewDetailMark)).setText(String.format("%.2f", Float.parseFloat(mark))+"/5");
			} else {
				((TextView) loader.rootView.findViewById(R.id.textViewDetailMark)).setText("?");
			}
			FlowLayout categoryList=(FlowLayout) loader.rootView.findViewById(R.id.layoutDetailCategory);
			JSONArray cat = detailRef.getJSONArray("genres");
			int catlength=cat.length();
			for(int i=0;i<catlength;i++)
			{
				TextView category =new TextView(loader.activity);
				String catname=cat.getJSONObject(i).getString("name");
				// A comma follows every genre except the last.
				category.setText(catname+(i<catlength-1 ? ", ":""));
				categoryList.addView(category);
			}
			JSONArray parentApps = detailRef.getJSONArray("parentapps");
			int parentAppLength=parentApps.length();
			LinearLayout parentAppLayout=(LinearLayout) loader.rootView.findViewById(R.id.linearLayoutDetailXboxAppParentApp);
			for(int parentAppIndex=0;parentAppIndex<parentAppLength;parentAppIndex++)
			{
				JSONObject parentApp=parentApps.getJSONObject(parentAppIndex);
				String id=parentApp.getString("id");
				// A parent with id "0" is not a real app and gets no row.
				if(id.equals("0"))
					continue;
				LinearLayout appRow = new LinearLayout(loader.activity);
				appRow.setOrientation(LinearLayout.HORIZONTAL);
				appRow.setOnClickListener(new ParentAppClickListener(this, id));
				ImageView image = new ImageView(loader.activity);
				appRow.setPadding(0, 5, 0, 5);
				// The icon is 50dp wide and 1.5 times as tall. At density 2.0 that is 100 by 150
				// pixels.
				int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, loader.activity.getResources().getDisplayMetrics());
				double iconHeight=pixels;
				iconHeight=iconHeight*1.5;
				image.setLayoutParams(new LinearLayout.LayoutParams(pixels, (int) iconHeight));
				
				Runnable loadThumbnail = new ParentIconLoader(this, parentApp, image);
				// Each parent icon downloads on its own thread and is set later through
				// ParentIconSetRunnable.
				new Thread(loadThumbnail).start();
				
				appRow.addView(image);
				
				TextView name = new TextView(loader.activity);
				name.setIncludeFontPadding(false);
				// Returning here also skips the remaining parents and the sub-app pager.
				if(!loader.fragment.isAdded())
					return;
				try
				{
					// The label comes from the string resource named "xbox_type_" plus
					// content_type. If it is missing, getIdentifier returns 0 and getString throws
					// NotFoundException, which is caught, leaving the row's text unset.
					name.setText(loader.activity.getResources().getString(loader.activity.getResources().getIdentifier("xbox_type_"+parentApp.getString("content_type"), "string", loader.activity.getPackageName()))+"\n"+parentApp.getString("name"));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					MyApp.logException(e, "catched");
				}
				appRow.addView(name);
				
				parentAppLayout.addView(appRow);
			}
			
			JSONArray subapps = detailRef.getJSONArray("subapps");
			if(subapps.length()>0)
			{
				// group the subapps by content type
				SparseArray<List<JSONObject>> groups=new SparseArray<List<JSONObject>>();
				int lengtha=subapps.length();
				JSONObject subapp;
				for(int l=0;l<lengtha;l++)
				{
					subapp=subapps.getJSONObject(l);
					int conttype=subapp.getInt("content_type");
					if(groups.indexOfKey(conttype)<0)
					{
						groups.put(conttype, new ArrayList<JSONObject>());
					}
					groups.get(conttype).add(subapp);
				}
				FragmentManager fragmentManager = loader.fragment.getChildFragmentManager();
				// The pager receives the source currency, not the preferred one.
				SubAppsPagerAdapter adapterViewPager = new SubAppsPagerAdapter(this, fragmentManager, groups, sourceCurrency);
				if(!loader.fragment.isAdded())
					return;
				loader.viewPager.setAdapter(adapterViewPager);
				CirclePageIndicator indicator = (CirclePageIndicator) loader.rootView.findViewById(R.id.tabPageIndicator);
				indicator.setFillColor(Color.BLACK);
				indicator.setStrokeColor(Color.BLACK);
				
				indicator.setViewPager(loader.viewPager);
			}
			else
			{
				// With no sub-apps, the page indicator is hidden.
				loader.rootView.findViewById(R.id.tabPageIndicator).setVisibility(View.GONE);
			}
			
			((TextView) loader.rootView.findViewById(R.id.textViewDetailInfos)).setText("");
		}catch (JSONException e)	{
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}
}
