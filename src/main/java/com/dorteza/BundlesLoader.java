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
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread. It adds one row per bundle, then fills the name, author, description,
 * price and info fields. Any JSONException or ParseException stops the rest, so every field after
 * the failure keeps its layout value.
 */
class BundlesLoader implements Runnable {
	final DetailLoader detailLoader;
	final JSONObject details;
	final JSONObject detailsCopy;
	BundlesLoader(DetailLoader detailLoader, JSONObject details, JSONObject detailsCopy) {
		this.detailLoader = detailLoader;
		this.details = details;
		this.detailsCopy = detailsCopy;
	}
	@Override
	public void run() {
        try {
     	   if(!detailLoader.fragment.isAdded()){
     		  // Fragment isn't attached to an activity
				Log.e("notAdded","Fragment is not added anymore 6");
     		   return;
     	   }
           SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(detailLoader.activity);
           // An empty value means no preferred currency, so prices stay in their own currency.
           String currency = pref.getString("pref_currency", "");
           LinearLayout ll = (LinearLayout) detailLoader.view.findViewById(R.id.linearLayoutOnbundles);
           JSONArray bundleList = details.getJSONArray("bundles");
           //Keep only one version of each bundle
           HashMap<Integer,JSONObject> chosenBundlesField = new HashMap<>();
           // The title is added only when at least one bundle exists.
           if(bundleList.length() > 0){
               //Add a title if there are bundles
               TextView bundleTitle = new TextView(detailLoader.activity);
               bundleTitle.setText("Bundles");
               bundleTitle.setTextAppearance(detailLoader.activity, R.style.titlestyle);
               ll.addView(bundleTitle);
           }
           for(int i =0;i < bundleList.length();i++){
               
               JSONObject chosedone = bundleList.getJSONObject(i);
                       
               // id_bundle must be a numeric string.
               Integer key = Integer.parseInt(chosedone.getString("id_bundle"));
               //Discard the bundles which aren't general and already in hashmap
               if(!chosenBundlesField.containsKey(key) || (chosenBundlesField.get(key)).getString("country").equals("0")){
                   
                   // A stored entry is replaced only while its country is "0". For entries 0, FR,
                   // DE with the same id, FR replaces 0 and DE is dropped. A country-specific
                   // entry is kept over a general one, and the first such entry wins.
                   chosenBundlesField.put(key, chosedone);
               }
           }
           // HashMap order is unspecified, so the rows need not follow the JSON order.
           for(JSONObject bundle : chosenBundlesField.values()){
               String bundleId = bundle.getString("id_bundle");
               //Horizontal layout holding the image, the name and site, and the price button
               LinearLayout bundleLayout = new LinearLayout(detailLoader.activity);
               bundleLayout.setOrientation(LinearLayout.HORIZONTAL);
               //number of pixels for padding
               bundleLayout.setPadding(5, 5, 5, 5);
               //Layout parameters
               LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
               bundleLayout.setLayoutParams(ll2);
               
               
               LinearLayout contentLayout = new LinearLayout(detailLoader.activity);
               contentLayout.setOrientation(LinearLayout.VERTICAL);
               //number of pixels for padding
               contentLayout.setPadding(3, 0, 0, 0);

               
                  ImageView iv = new ImageView(detailLoader.activity);

                 // Image size of 50dp and margin of 5dp
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, detailLoader.fragment.getResources().getDisplayMetrics());
                    // Converts 50dp and 5dp to pixels. At density 2.0 these are 100 and 10.
                    int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, detailLoader.fragment.getResources().getDisplayMetrics());
                  // Sets the Layout Parameters for the View
                  RelativeLayout.LayoutParams lyparam = new RelativeLayout.LayoutParams(
                          px,px);
                  lyparam.setMargins(px2, px2, 0, px2);
                  iv.setLayoutParams(lyparam);
                  iv.setMaxHeight(px);
                  iv.setMaxWidth(px);
                  ImageLoadTask il = new ImageLoadTask(iv,100,100);
                      il.resizeAuto = false;
                      try {
                          // The executor may already be shut down or null. The rejection is caught
                          // and the row is still added, without an image.
                          il.executeOnExecutor(detailLoader.fragment.executor, new URL(bundle.getString("image")));
                      } catch (MalformedURLException | RejectedExecutionException e2) {
						MyApp.logException(e2, "catched");
                          e2.printStackTrace();
                      }
                      bundleLayout.addView(iv);
                      
                      
                      TextView bundleName = new TextView(detailLoader.activity);
                      bundleName.setText(bundle.getString("name"));
                      contentLayout.addView(bundleName);

                      TextView bundleSite = new TextView(detailLoader.activity);
                      bundleSite.setText(bundle.getString("bundle_site"));
                      bundleSite.setTextColor(Color.argb(255, 150, 150, 150));
                      contentLayout.addView(bundleSite);

                      Button buyButton = new Button(detailLoader.activity);
                      // Every bundle's buy button gets this same id.
                      buyButton.setId(R.id.buttonBuy);
                      
                      NumberFormat format = NumberFormat.getCurrencyInstance();
                      // The bundle currency must be a code that Currency.getInstance accepts.
                      // Otherwise it throws.
                      format.setCurrency(Currency.getInstance(bundle.getString("currency")));
                      String bundlePrice = bundle.getString("price");

                      
                      //Convert the price to the preferred currency when one is set
                      if(!currency.equals("") && !bundle.getString("currency").equals("-1")){
                          // The conversion runs on the stored amount before the division by 100
                          // below.
                          bundlePrice = String.valueOf(detailLoader.app.convertCurrency(bundle.getString("currency"),currency,Double.parseDouble(bundlePrice)));
                          format.setCurrency(Currency.getInstance(currency));
                      }
                      
                      // Bundle prices are in hundredths. For example, "1999" in USD shows as
                      // $19.99 in a US locale.
                      buyButton.setText(format.format((Double.parseDouble(bundlePrice))/100));
                      buyButton.setGravity(Gravity.RIGHT);
                      
                      buyButton.setOnClickListener(new BundleClickListener(this,bundleId));
                      // The end date is parsed in the device's default time zone. A past end date
                      // only changes the label. The click listener stays.
                      DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd H:m:s",Locale.US);

                      try {
						if(dfm.parse(bundle.getString("end")).before(new Date())){
							  buyButton.setText(detailLoader.fragment.getText(R.string.bundle_over));
						  }
						} catch (ParseException e) {
							e.printStackTrace();
							MyApp.logException(e,"catched");
						}

                      //In relative layout set to the right past head linear layout
                      RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                      rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                      rl.addRule(RelativeLayout.RIGHT_OF,contentLayout.getId());
                      buyButton.setLayoutParams(rl);

                      // Weight 1 lets the name column take the remaining width, which pushes the
                      // button to the right.
                      ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                      contentLayout.setLayoutParams(ll2);
                      //Add the content and the button to the bundle layout
                      bundleLayout.addView(contentLayout);
                      bundleLayout.addView(buyButton);
                      
                      ll.addView(bundleLayout);
           
           }
         TextView authorName = (TextView)detailLoader.view.findViewById(R.id.textViewDetailAuthor);
         authorName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
         TextView title = (TextView)detailLoader.view.findViewById(R.id.app_detail_name);
         title.setText(detailsCopy.getJSONObject("app").getString("nameapp"));

         DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
         String firstSeen =  AppListActivity.formatFirstSeen(detailsCopy.getJSONObject("app").getString("firstseen"));
         // Posting delays the view until this run finishes. Each run appends one more TextView.
         detailLoader.activity.runOnUiThread(new FirstSeenSetter(this,firstSeen));
         TextView tvdevName = (TextView) detailLoader.view.findViewById(R.id.textViewDetailAuthor);

         tvdevName.setText(detailsCopy.getJSONObject("app").getString("namedev"));
           
         TextView tvText = (TextView) detailLoader.view.findViewById(R.id.textViewDescription);
         tvText.setText(detailsCopy.getJSONObject("app").getString("description"));

         final String price = detailsCopy.getJSONObject("app").getString("price");
         final String oldprice = detailsCopy.getJSONObject("app").getString("oldprice");
         //Get currency code locally
         final String currencyCode = detailsCopy.getJSONObject("app").getString("currencycode");
         // Uses the default locale's format. The currency is set below, after any conversion.
         NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
         
         //Convert the prices to the preferred currency when one is set
         String newPrice = price;
         String newOldprice = oldprice;
         String newCurrencyCode = currencyCode;
         // Converts only when a preference is set and both currency and price are known. "-1"
         // marks unknown.
         if(!currency.equals("") && !currencyCode.equals("-1") && !price.equals("-1")){
             newPrice = String.valueOf(detailLoader.app.convertCurrency(currencyCode,currency,Double.parseDouble(price)));
             // JSON null comes back from getString as the text "null". It is left unconverted.
             if((oldprice == null) || (oldprice.equals("null")) ){
                 
             }else{
                 newOldprice = String.valueOf(detailLoader.app.convertCurrency(currencyCode,currency,Double.parseDouble(oldprice)));
             }
             newCurrencyCode = currency;
         }
         //Set price for the current currency
         numberFormat.setCurrency(Currency.getInstance(newCurrencyCode));
         
         SpannableStringBuilder signBuilder = new SpannableStringBuilder();
         
         
         signBuilder.append(detailLoader.fragment.getString(R.string.buy) + "\n");
         
         SpannableString buyLabel = null;
         
         // App prices are whole units, unlike bundles. "1.99" shows as $1.99, and "-1" shows as
         // "?".
         if(!newPrice.equals("-1")){
             buyLabel = new SpannableString(numberFormat.format(Double.valueOf(newPrice)));
         }else{
             buyLabel = new SpannableString("?");
         }
         
         buyLabel.setSpan(new ForegroundColorSpan(Color.argb(255,0,155,0)), 0, buyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         signBuilder.append(buyLabel);

         // Each of these values means there is no old price. A "-1" current price skips the label
         // too.
         if(newOldprice.equals("") || newOldprice.equals("null") || newOldprice.equals("-1.00") || newOldprice.equals("-1") || newOldprice.equals("-0.01") || newPrice.equals("-1")){
             // No old price to show
         }else{
             float a = Float.parseFloat(newPrice);
             float b = Float.parseFloat(newOldprice);
             
             SpannableString pourcentLabel;
             
             if(b == -1){
                 pourcentLabel = new SpannableString("\n+" + Math.round(100 -(b / a) * 100) + "%");
                 pourcentLabel.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)),0,pourcentLabel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

             }else if(a > b){

                 // The price rose. For example, a=2.99 and b=1.99 give 100 - 66.55 = "+33%" in
                 // red. An old price of 0 shows "+100%".
                 if(b == 0){
                     pourcentLabel = new SpannableString("\n+" + 100 + "%");
                 }else{
                     pourcentLabel = new SpannableString("\n+" + (Math.round(100 -(b / a) * 100)) + "%");
                 }
                 pourcentLabel.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)),0,pourcentLabel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 
             }else{
                 // The price fell or is equal. For example, a=0.99 and b=1.99 give 100 - 49.75 =
                 // "-50%". A free current price shows "-100%". Equal prices show "-0%".
                 if(a == 0){
                     pourcentLabel = new SpannableString("\n-" + 100 + "%");
                 }else{
                     pourcentLabel = new SpannableString("\n-" + (Math.round(100 -(a / b) * 100) + "%"));
                 }
                 pourcentLabel.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 100, 0)),0,pourcentLabel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             }
             //Make font smaller
             pourcentLabel.setSpan(new AbsoluteSizeSpan(11,true), 0, pourcentLabel.length(), 0);       
             signBuilder.append(pourcentLabel);
             
             // The old price is struck through, in the same currency as the new one.
             SpannableString realPrice = new SpannableString("\n" + numberFormat.format(Double.valueOf(newOldprice)));
             //Put a line through text
             realPrice.setSpan(new StrikethroughSpan(), 0, realPrice.length(), 0);
             realPrice.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)),0,realPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             realPrice.setSpan(new AbsoluteSizeSpan(11,true),0,realPrice.length(), 0);

             signBuilder.append(realPrice);
             
             
         }
         
       
         Button priceLabel = (Button) detailLoader.view.findViewById(R.id.buttonPrice);
         priceLabel.setText(signBuilder, TextView.BufferType.SPANNABLE);
         
         ((TextView)detailLoader.view.findViewById(R.id.textViewDetailDownloads)).setText(NumberFormat.getIntegerInstance().format(Long.valueOf(detailsCopy.getJSONObject("app").getString("downloadsmin"))));
         String rating = detailsCopy.getJSONObject("app").getString("rating");         
         // Ratings of five or more characters are cut to four. For example, "4.567" becomes
         // "4.56".
         rating = rating.length()>=5?rating.substring(0,4):rating;

         ((TextView)detailLoader.view.findViewById(R.id.textViewDetailMark)).setText(rating);
  
         String cat = "";
         try {
             cat  = detailsCopy.getJSONObject("app").getString("category");
             TextView catTextView = (TextView)detailLoader.view.findViewById(R.id.textViewDetailCategory);
             // The category text comes from the string resource "category_" + cat. When no such
             // resource exists, getString throws NotFoundException and the field keeps its layout
             // text.
             catTextView.setText(detailLoader.activity.getResources().getString(detailLoader.activity.getResources().getIdentifier("category_"+cat, "string", detailLoader.activity.getPackageName())));
         } catch (Resources.NotFoundException e) {
             e.printStackTrace();
				MyApp.logException(e,"catched (cat : " + cat + ")");
         }

         String infos = "";
         //Always separate infos by \n
         String require = detailsCopy.getJSONObject("app").getString("requireversion");
         // A "-1" value leaves its line out. "\n" goes only between lines, never before the first.
         if(!require.equals("-1")) infos += String.format(detailLoader.fragment.getResources().getString(R.string.requireversion), require);
         String appVersion = detailsCopy.getJSONObject("app").getString("version");
         if(!appVersion.equals("-1")) infos += ((!infos.equals(""))?"\n":"") + String.format(detailLoader.fragment.getResources().getString(R.string.version), appVersion);
         
         // File size is bytes shown as whole MB, rounded down, with a minimum of 1. For example,
         // 500000 shows as 1 and 5500000 shows as 5. A size of "0" is left out.
         String fileSize = detailsCopy.getJSONObject("app").getString("filesize");
         //Skip the file size when it is 0
         if(!fileSize.equals("0")) infos += ((!infos.equals(""))?"\n":"") + String.format(detailLoader.fragment.getResources().getString(R.string.filesize), String.valueOf(Long.parseLong(fileSize)/1024/1024 == 0 ? 1 : Long.parseLong(fileSize)/1024/1024));
         
         ((TextView)detailLoader.view.findViewById(R.id.textViewDetailInfos)).setText(infos);
         
         // When there are no info lines, the view with this id is hidden.
         if(infos.equals("")) detailLoader.view.findViewById(R.id.textViewListItemOldPrice).setVisibility(View.GONE);
         
     } catch (JSONException  | ParseException e) {
  	   MyApp.logException(e,"catched");
         e.printStackTrace();
     }
	}
}
