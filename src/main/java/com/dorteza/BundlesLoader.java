/*
 * Fills the detail screen from a parsed response, adding one row per distinct bundle and then
 * setting the title, the price button, the rating and other fields. The constructor used picks the
 * path. The DetailLoader constructor makes run() read details and detailsCopy. The DetailLoadTask
 * constructor makes it read json and appJson, and that path also shows a gold price, genres,
 * parent apps and a pager of sub-apps. Both paths stop early when the fragment is no longer added.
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
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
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
import java.text.DateFormat;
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
 * Must run on the UI thread, since every step creates or changes views; DetailLoader posts it with
 * runOnUiThread.
 */
class BundlesLoader implements Runnable {
	final DetailLoader detailLoader;
	/**
	 * details feeds the bundle rows and detailsCopy the app fields; DetailLoader passes the same
	 * object as both.
	 */
	final JSONObject details;
	final JSONObject detailsCopy;
    final DetailLoadTask task;
    /**
     * In the task path, json feeds the bundle rows and appJson the app fields.
     */
    final JSONObject json;
    final JSONObject appJson;
	/**
	 * Constructor for the DetailLoader path; the task-path fields are set to null.
	 */
	BundlesLoader(DetailLoader detailLoader, JSONObject details, JSONObject detailsCopy) {
		this.detailLoader = detailLoader;
		this.details = details;
		this.detailsCopy = detailsCopy;
		this.task = null;
		this.json = null;
		this.appJson = null;
	}
	@Override
	public void run() {
		// detailLoader is checked first, then task; when both are null, run() does nothing.
		if (detailLoader != null) {
        try {
     	   // The response can arrive after the user has left, so nothing is built for a detached
     	   // fragment.
     	   if(!detailLoader.fragment.isAdded()){
     		  // Fragment isn't attached to an activity
				Log.e("notAdded","Fragment is not added anymore 6");
     		   return;
     	   }
           SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(detailLoader.activity);
           // An empty string means no preferred currency, so prices keep their own currency.
           String currency = pref.getString("pref_currency", "");
           LinearLayout ll = (LinearLayout) detailLoader.view.findViewById(R.id.linearLayoutOnbundles);
           // A missing bundles array throws JSONException, which skips everything below in this
           // branch, including the title and the price button.
           JSONArray bundleList = details.getJSONArray("bundles");
           //Keep only one version of each bundle
           HashMap<Integer,JSONObject> chosenBundlesField = new HashMap<>();
           // The title goes in whenever the array has at least one entry, even if later entries
           // fail.
           if(bundleList.length() > 0){
               //Add a title if there are bundles
               TextView bundleTitle = new TextView(detailLoader.activity);
               bundleTitle.setText("Bundles");
               bundleTitle.setTextAppearance(detailLoader.activity, R.style.titlestyle);
               ll.addView(bundleTitle);
           }
           for(int i =0;i < bundleList.length();i++){
               
               JSONObject bundle = bundleList.getJSONObject(i);
                       
               // id_bundle must be a numeric string: parseInt throws NumberFormatException
               // otherwise, and that exception is not among those caught at the end of this
               // branch.
               Integer key = Integer.parseInt(bundle.getString("id_bundle"));
               //Discard the bundles which aren't general and already in hashmap
               if(!chosenBundlesField.containsKey(key) || (chosenBundlesField.get(key)).getString("country").equals("0")){
                   
                   // Keeps one entry per id. The first one is stored, and a later one replaces it
                   // only while the stored entry has country "0". Example: entries for id 7 with
                   // countries 0, US and FR keep US, because once US is stored the FR entry no
                   // longer replaces it.
                   chosenBundlesField.put(key, bundle);
               }
           }
           // HashMap order sets the row order, so rows need not follow the response order.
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
                    // The icon is a 50dp square with a 5dp margin on the top, left and bottom; at
                    // density 2.0 that is 100px and 10px.
                    int px2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, detailLoader.fragment.getResources().getDisplayMetrics());
                  // Sets the Layout Parameters for the View
                  RelativeLayout.LayoutParams lyparam = new RelativeLayout.LayoutParams(
                          px,px);
                  lyparam.setMargins(px2, px2, 0, px2);
                  iv.setLayoutParams(lyparam);
                  iv.setMaxHeight(px);
                  iv.setMaxWidth(px);
                  // Each bundle icon loads on the fragment's pool with auto resizing off. A
                  // malformed image URL, or a pool that refuses the task, is only logged, and the
                  // row is still added without its image.
                  ImageLoadTask il = new ImageLoadTask(iv,100,100);
                      il.resizeAuto = false;
                      try {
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
                      buyButton.setId(R.id.buttonBuy);
                      
                      // Starts from the device locale's currency; the bundle's own currency, then
                      // the preferred one, replace it below.
                      NumberFormat format = NumberFormat.getCurrencyInstance();
                      // The bundle currency is a code that Currency.getInstance accepts, or "-1"
                      // when unknown, which keeps the locale's currency.
                      if(!bundle.getString("currency").equals("-1"))
                          format.setCurrency(Currency.getInstance(bundle.getString("currency")));
                      String bundlePrice = bundle.getString("price");

                      
                      //Convert the price to the preferred currency when one is set
                      if(!currency.equals("") && !bundle.getString("currency").equals("-1")){
                          // When a preferred currency is set and the bundle's currency is known,
                          // the price is converted with the application's rates and the format
                          // switches to the preferred currency.
                          bundlePrice = String.valueOf(detailLoader.app.convertCurrency(bundle.getString("currency"),currency,Double.parseDouble(bundlePrice)));
                          format.setCurrency(Currency.getInstance(currency));
                      }
                      
                      // The price is divided by 100 before formatting: a price of "1999" with
                      // currency EUR prints as 19.99 with that currency's symbol, laid out per the
                      // locale. A non-numeric price throws NumberFormatException from parseDouble.
                      buyButton.setText(format.format((Double.parseDouble(bundlePrice))/100));
                      buyButton.setGravity(Gravity.RIGHT);
                      
                      // Tapping the price opens the bundle's own detail screen through
                      // BundleClickListener.
                      buyButton.setOnClickListener(new BundleClickListener(this,bundleId));
                      // The end time is parsed with the pattern yyyy-MM-dd H:m:s, using US locale
                      // and the device time zone. A bundle whose end has passed shows the
                      // bundle-over text instead of its price, but stays tappable.
                      DateFormat dfm = new SimpleDateFormat("yyyy-MM-dd H:m:s",Locale.US);

                      try {
						if(dfm.parse(bundle.getString("end")).before(new Date())){
							  buyButton.setText(detailLoader.fragment.getText(R.string.bundle_over));
						  }
						} catch (ParseException e) {
							// An end date that fails to parse is only logged, and the price text
							// stays.
							e.printStackTrace();
							MyApp.logException(e,"catched");
						}

                      //In relative layout set to the right past head linear layout
                      RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                      rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                      rl.addRule(RelativeLayout.RIGHT_OF,contentLayout.getId());
                      buyButton.setLayoutParams(rl);

                      // Weight 1 lets the name and site column take the spare width, which pushes
                      // the price button to the right end of the row.
                      ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
                      contentLayout.setLayoutParams(ll2);
                      //Add the content and the button to the bundle layout
                      bundleLayout.addView(contentLayout);
                      bundleLayout.addView(buyButton);
                      
                      ll.addView(bundleLayout);
           
           }
         TextView authorName = (TextView)detailLoader.view.findViewById(R.id.textViewDetailAuthor);
         // setPaintFlags replaces every paint flag with underline alone, marking the author name
         // as tappable; AuthorSetup adds its click listener.
         authorName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
         TextView title = (TextView)detailLoader.view.findViewById(R.id.app_detail_name);
         title.setText(detailsCopy.getJSONObject("app").getString("nameapp"));

         DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
         String firstSeen =  AppListActivity.formatFirstSeen(detailsCopy.getJSONObject("app").getString("firstseen"));
         // runOnUiThread runs the setter at once here, since this code is already on the UI
         // thread. Each run appends one more first-seen line to detail_ll_name.
         detailLoader.activity.runOnUiThread(new FirstSeenSetter(this,firstSeen));
         TextView tvdevName = (TextView) detailLoader.view.findViewById(R.id.textViewDetailAuthor);

         tvdevName.setText(detailsCopy.getJSONObject("app").getString("namedev"));
           
         TextView tvText = (TextView) detailLoader.view.findViewById(R.id.textViewDescription);
         tvText.setText(detailsCopy.getJSONObject("app").getString("description"));

         final String price = detailsCopy.getJSONObject("app").getString("price");
         final String oldprice = detailsCopy.getJSONObject("app").getString("oldprice");
         //Get currency code locally
         final String currencyCode = detailsCopy.getJSONObject("app").getString("currencycode");
         NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
         
         //Convert the prices to the preferred currency when one is set
         String newPrice = price;
         String newOldprice = oldprice;
         String newCurrencyCode = currencyCode;
         // Conversion needs a preferred currency, a known source currency and a known price.
         // Otherwise both prices stay as given, and the source currency, if known, is used for
         // formatting.
         if(!currency.equals("") && !currencyCode.equals("-1") && !price.equals("-1")){
             newPrice = String.valueOf(detailLoader.app.convertCurrency(currencyCode,currency,Double.parseDouble(price)));
             // JSON null comes back from getString as the text "null". It is left unconverted,
             // as are the markers of no old price.
             if((oldprice == null) || (oldprice.equals("null")) || oldprice.equals("") || oldprice.equals("-1.00") || oldprice.equals("-1")){
                 
             }else{
                 newOldprice = String.valueOf(detailLoader.app.convertCurrency(currencyCode,currency,Double.parseDouble(oldprice)));
             }
             // From here on, newCurrencyCode names the currency that newPrice and newOldprice are
             // in.
             newCurrencyCode = currency;
         }
         //Set price for the current currency; an unknown "-1" keeps the locale's currency
         if(!newCurrencyCode.equals("-1"))
             numberFormat.setCurrency(Currency.getInstance(newCurrencyCode));
         
         // The button text is built line by line: the buy label, then the current price in green.
         // When an old price exists, a smaller percentage line follows, then the old price struck
         // through in red.
         SpannableStringBuilder signBuilder = new SpannableStringBuilder();
         
         
         signBuilder.append(detailLoader.fragment.getString(R.string.buy) + "\n");
         
         SpannableString buyLabel = null;
         
         if(!newPrice.equals("-1")){
             buyLabel = new SpannableString(numberFormat.format(Double.valueOf(newPrice)));
         }else{
             // An unknown price, "-1", shows as a question mark.
             buyLabel = new SpannableString("?");
         }
         
         buyLabel.setSpan(new ForegroundColorSpan(Color.argb(255,0,155,0)), 0, buyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
         signBuilder.append(buyLabel);

         // Any of these markers, or an unknown current price, means there is no old price to
         // compare; "-0.01" also counts as none here.
         if(newOldprice.equals("") || newOldprice.equals("null") || newOldprice.equals("-1.00") || newOldprice.equals("-1") || newOldprice.equals("-0.01") || newPrice.equals("-1")){
             // No old price to show
         }else{
             // a is the current price and b the old one, and the percentage is the rounded gap
             // measured against the larger of the two. Current 2.99 with old 4.99 takes the last
             // branch: 100 - 2.99/4.99*100 = 40.08, shown as -40% in dark green. Swapping the two
             // gives +40% in red. Equal prices show -0%.
             float a = Float.parseFloat(newPrice);
             float b = Float.parseFloat(newOldprice);
             
             SpannableString pourcentLabel;
             
             if(b == -1){
                 pourcentLabel = new SpannableString("\n+" + Math.round(100 -(b / a) * 100) + "%");
                 pourcentLabel.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)),0,pourcentLabel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

             }else if(a > b){

                 if(b == 0){
                     pourcentLabel = new SpannableString("\n+" + 100 + "%");
                 }else{
                     pourcentLabel = new SpannableString("\n+" + (Math.round(100 -(b / a) * 100)) + "%");
                 }
                 pourcentLabel.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)),0,pourcentLabel.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                 
             }else{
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
             
             // The old price is formatted in the same currency as the current price, with no
             // division by 100.
             SpannableString realPrice = new SpannableString("\n" + numberFormat.format(Double.valueOf(newOldprice)));
             //Put a line through text
             realPrice.setSpan(new StrikethroughSpan(), 0, realPrice.length(), 0);
             realPrice.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)),0,realPrice.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             realPrice.setSpan(new AbsoluteSizeSpan(11,true),0,realPrice.length(), 0);

             signBuilder.append(realPrice);
             
             
         }
         
       
         Button priceLabel = (Button) detailLoader.view.findViewById(R.id.buttonPrice);
         // BufferType.SPANNABLE keeps the color, size and strikethrough spans on the button text.
         priceLabel.setText(signBuilder, TextView.BufferType.SPANNABLE);
         
         ((TextView)detailLoader.view.findViewById(R.id.textViewDetailDownloads)).setText(NumberFormat.getIntegerInstance().format(Long.valueOf(detailsCopy.getJSONObject("app").getString("downloadsmin"))));
         String rating = detailsCopy.getJSONObject("app").getString("rating");         
         // A rating of five or more characters is cut to its first four: "4.3512" becomes "4.35";
         // shorter strings are shown as they are.
         rating = rating.length()>=5?rating.substring(0,4):rating;

         ((TextView)detailLoader.view.findViewById(R.id.textViewDetailMark)).setText(rating);
  
         String cat = "";
         try {
             cat  = detailsCopy.getJSONObject("app").getString("category");
             TextView catTextView = (TextView)detailLoader.view.findViewById(R.id.textViewDetailCategory);
             // The category label is the string resource named category_ plus the category value.
             // getIdentifier returns 0 for an unknown name, and getString then throws
             // NotFoundException; that is logged with the category, and the view keeps its text.
             catTextView.setText(detailLoader.activity.getResources().getString(detailLoader.activity.getResources().getIdentifier("category_"+cat, "string", detailLoader.activity.getPackageName())));
         } catch (Resources.NotFoundException e) {
             e.printStackTrace();
				MyApp.logException(e,"catched (cat : " + cat + ")");
         }

         String infos = "";
         //Always separate infos by \n
         String require = detailsCopy.getJSONObject("app").getString("requireversion");
         // Each part is added only when it is known ("-1" means unknown, and for the size "0"
         // does), and a newline goes in front only when infos already has text.
         if(!require.equals("-1")) infos += String.format(detailLoader.fragment.getResources().getString(R.string.requireversion), require);
         String appVersion = detailsCopy.getJSONObject("app").getString("version");
         if(!appVersion.equals("-1")) infos += ((!infos.equals(""))?"\n":"") + String.format(detailLoader.fragment.getResources().getString(R.string.version), appVersion);
         
         // The size shows in whole mebibytes by integer division, with anything under 1 MiB shown
         // as 1: 5,500,000 bytes gives 5, and 300,000 gives 1.
         String fileSize = detailsCopy.getJSONObject("app").getString("filesize");
         //Skip the file size when it is 0
         if(!fileSize.equals("0")) infos += ((!infos.equals(""))?"\n":"") + String.format(detailLoader.fragment.getResources().getString(R.string.filesize), String.valueOf(Long.parseLong(fileSize)/1024/1024 == 0 ? 1 : Long.parseLong(fileSize)/1024/1024));
         
         ((TextView)detailLoader.view.findViewById(R.id.textViewDetailInfos)).setText(infos);
         
         if(infos.equals("")) detailLoader.view.findViewById(R.id.textViewListItemOldPrice).setVisibility(View.GONE);
         
     } catch (JSONException  | ParseException e) {
  	   // A JSON or date error ends this branch where it happened; views set before it stay as they
  	   // are.
  	   MyApp.logException(e,"catched");
         e.printStackTrace();
     }
		} else if (task != null) {

        // Task path: the same bundle rows are built from json, then the app fields from appJson,
        // plus a gold price, genres, parent apps and sub-apps.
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
            if (bundles.length() > 0) {
                textView = new TextView(task.activity);
                textView.setText("Bundles");
                textView.setTextAppearance(task.activity, R.style.titlestyle);
                linearLayout.addView(textView);
            }
            for (int ob = 0; ob < bundles.length(); ob++) {
                JSONObject bundle = bundles.getJSONObject(ob);
                Integer idBundle = Integer.parseInt(bundle.getString("id_bundle"));

                // Same rule as the other path: a stored entry is replaced only while its country
                // is "0".
                if (!hbundles.containsKey(idBundle) || hbundles.get(idBundle).getString("country").equals("0")) {
                    hbundles.put(idBundle, bundle);
                }

            }

            Collection<JSONObject> uniqueBundles = hbundles.values();

            for (JSONObject bundle : uniqueBundles) {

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


                NumberFormat n = NumberFormat.getCurrencyInstance();


                // An unknown "-1" currency keeps the locale's currency.
                if (!bundle.getString("currency").equals("-1"))
                    n.setCurrency(Currency.getInstance(bundle.getString("currency")));
                String amount = bundle.getString("price");

                if (!currency.equals("") && !bundle.getString("currency").equals("-1")) {
                    amount = String.valueOf(task.application.convertCurrency(bundle.getString("currency"), currency, Double.parseDouble(amount)));
                    n.setCurrency(Currency.getInstance(currency));
                }


                // The same divide-by-100 formatting as the other path; a tap goes to
                // BundleBuyClickListener with the bundle id.
                button.setText(n.format((Double.parseDouble(amount) / 100)));
                button.setGravity(Gravity.RIGHT);

                button.setOnClickListener(new BundleBuyClickListener(this, idBundle));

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
            String sold_price = appJson.getJSONObject("app").getString("oldprice");
            String golden_market_price = appJson.getJSONObject("app").getString("price_gold");
            String platform_price_currency = appJson.getJSONObject("app").getString("currencycode");


            NumberFormat n = NumberFormat.getCurrencyInstance();


            // With a preferred currency and a known source currency, the gold price is converted
            // when present, and the price and old price only when the price is known; the format
            // then uses the preferred currency. With no preferred currency, a known source
            // currency is used as it is.
            if (!currency.equals("") && !platform_price_currency.equals("-1")) {
                if (golden_market_price != null && !golden_market_price.equals("null") && !golden_market_price.equals("") && !golden_market_price.equals("-1.00") && !golden_market_price.equals("-1")) {
                    golden_market_price = String.valueOf(task.application.convertCurrency(platform_price_currency, currency, Double.parseDouble(golden_market_price)));
                }


                if (!splatform_price.equals("-1")) {
                    splatform_price = String.valueOf(task.application.convertCurrency(platform_price_currency, currency, Double.parseDouble(splatform_price)));
                    if (sold_price != null && !sold_price.equals("null") && !sold_price.equals("") && !sold_price.equals("-1.00") && !sold_price.equals("-1")) {
                        sold_price = String.valueOf(task.application.convertCurrency(platform_price_currency, currency, Double.parseDouble(sold_price)));
                    }
                }
                n.setCurrency(Currency.getInstance(currency));
            } else if (!platform_price_currency.equals("-1")) {
                n.setCurrency(Currency.getInstance(platform_price_currency));
            }

            // Prices in this path are divided by 100. A price of "-1" becomes -0.01 here, but
            // still shows as a question mark below, because that check reads the string.
            float platform_price = (float) (Double.parseDouble(splatform_price) / 100);


            // A "null" or empty gold price means none; it is not shown.
            float gold_price = golden_market_price.equals("null") || golden_market_price.equals("") ? 0 : (float) (Double.parseDouble(golden_market_price) / 100);


            SpannableStringBuilder builder = new SpannableStringBuilder();
            String buyText = task.fragment.getString(R.string.buy) + "\n";
            builder.append(buyText);
            SpannableString span1 = null;
            if (!splatform_price.equals("-1")) {
                span1 = new SpannableString(n.format(platform_price));
            } else {
                span1 = new SpannableString("?");
            }
            span1.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 155, 0)), 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(span1);


            // The old price shows only when it is present and the current price is known. Its
            // percentage follows the same larger-price rule as the other path, applied to the
            // divided values.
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
                    if (platform_price == 0) {
                        span3 = new SpannableString("\n-100%");
                    } else {
                        span3 = new SpannableString("\n-" + Math.round(100 - (platform_price / market_sale_price) * 100) + "%");
                    }
                    span3.setSpan(new ForegroundColorSpan(Color.argb(255, 0, 100, 0)), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                span3.setSpan(new AbsoluteSizeSpan(11, true), 0, span3.length(), 0);
                builder.append(span3);

                SpannableString span4 = new SpannableString("\n" + n.format(market_sale_price));
                span4.setSpan(new StrikethroughSpan(), 0, span4.length(), 0);
                span4.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 0, 0)), 0, span4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span4.setSpan(new AbsoluteSizeSpan(11, true), 0, span4.length(), 0);
                builder.append(span4);


            }

            // A present gold price adds a gold-colored line. When the current price is known, a
            // smaller line follows with the gold saving: gold 3.00 against 5.00 gives 100 -
            // 3/5*100 = 40, shown as -40%, and a gold price of 0 shows -100%.
            if (golden_market_price != null) {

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
            // A rating of "-1" shows a question mark; any other text is shown unchanged.
            if (!rate.equals("-1")) {
                ((TextView) task.rootView.findViewById(R.id.textViewDetailMark)).setText(rate);
            } else {
                ((TextView) task.rootView.findViewById(R.id.textViewDetailMark)).setText("?");
            }
            // Each genre becomes its own TextView in the flow layout, and every one except the
            // last gets a comma and a space: genres Action and Racing give "Action, " and
            // "Racing".
            FlowLayout flowLayout = (FlowLayout) task.rootView.findViewById(R.id.layoutDetailCategory);
            JSONArray categories = appJson.getJSONArray("genres");


            int itemCat = categories.length();
            for (int cpt = 0; cpt < itemCat; cpt++) {


                TextView categoryTextview = new TextView(task.activity);
                categoryTextview.setText(categories.getJSONObject(cpt).getString("name") + (cpt < itemCat - 1 ? ", " : ""));
                flowLayout.addView(categoryTextview);

            }
            JSONArray parentApps = appJson.getJSONArray("parentapps");

            int itemParentApp = parentApps.length();
            LinearLayout linearLayoutDetailSonyAppParentApp = (LinearLayout) task.rootView.findViewById(R.id.linearLayoutDetailSonyAppParentApp);
            // Parent apps with id "0" are skipped. Every other one becomes a tappable row with a
            // 50dp icon, loaded on a new thread per row, and a two-line label of its content-type
            // name and its name.
            for (int cpt = 0; cpt < itemParentApp; cpt++) {


                JSONObject parentapp = parentApps.getJSONObject(cpt);


                String parentAppId = parentapp.getString("id");

                String parentAppSonyId = parentapp.getString("id_sony");
                if (parentAppId.equals("0"))
                    continue;
                linearLayout2 = new LinearLayout(task.activity);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setOnClickListener(new ParentAppClickListener(this, parentAppId));

                ImageView imageViewPARENTAPP = new ImageView(task.activity);
                linearLayout2.setPadding(0, 5, 0, 5);
                int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, task.activity.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams laparams = new LinearLayout.LayoutParams(iconSize, iconSize);
                imageViewPARENTAPP.setLayoutParams(laparams);

                Thread thI = new Thread(new PlaystationImageLoader(this, parentAppSonyId, imageViewPARENTAPP));
                thI.start();
                linearLayout2.addView(imageViewPARENTAPP);

                TextView textViewParent = new TextView(task.activity);
                textViewParent.setIncludeFontPadding(false);

                // A detach between rows stops the loop and everything after it, leaving the rows
                // added so far.
                if (!task.fragment.isAdded()) {
                    return;
                }
                try {
                    // The type label is the string resource named by a fixed prefix plus
                    // content_type. An unknown type is logged and leaves the label empty, but the
                    // row is still added.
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
                // Sub-apps are grouped by their integer content_type, keeping response order
                // within each group: types 2, 5, 2 give 2 → first and third, and 5 → second. The
                // pager adapter receives the groups and the source currency code.
                SparseArray<List<JSONObject>> categorizedSubApps = new SparseArray<List<JSONObject>>();


                for (int i = 0; i < subApps.length(); i++) {
                    JSONObject subApp = subApps.getJSONObject(i);

                    int categoryType = subApp.getInt("content_type");
                    if (categorizedSubApps.indexOfKey(categoryType) < 0) {
                        categorizedSubApps.put(categoryType, new ArrayList<JSONObject>());
                    }
                    categorizedSubApps.get(categoryType).add(subApp);
                }

                FragmentPagerAdapter sortedAppsAdapter = new SubAppsPagerAdapter(this, task.fragment.getChildFragmentManager(), categorizedSubApps, platform_price_currency);

                if (!task.fragment.isAdded()) {
                    return;
                }


                sortedAppsAdapter.notifyDataSetChanged();

                task.viewPagerSubApps.setAdapter(sortedAppsAdapter);
                // The indicator follows the sub-app pager; with no sub-apps it is hidden instead.
                CirclePageIndicator tabPageIndicator = (CirclePageIndicator) task.rootView.findViewById(R.id.tabPageIndicator);
                tabPageIndicator.setFillColor(Color.BLACK);
                tabPageIndicator.setStrokeColor(Color.BLACK);
                tabPageIndicator.setViewPager(task.viewPagerSubApps);

            } else {
                task.rootView.findViewById(R.id.tabPageIndicator).setVisibility(View.GONE);
            }

            ((TextView) task.rootView.findViewById(R.id.textViewDetailInfos)).setText("");


        } catch (JSONException e1) {
            // Only JSONException is caught in this path; views set before the error stay as they
            // are.
            MyApp.logException(e1, "catched");
            e1.printStackTrace();

        }
		}
	}

    /**
     * Constructor for the DetailLoadTask path; detailLoader stays null, so run() goes to the task
     * branch.
     */
    BundlesLoader(DetailLoadTask task, JSONObject json, JSONObject appJson) {


        this.task = task;
        this.json = json;
        this.appJson = appJson;
        this.detailLoader = null;
        this.details = null;
        this.detailsCopy = null;
    }
}
