package com.dorteza;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the app's JSON on a background thread, then sends UI work to runOnUiThread and to
 * further threads. The repeated isAdded checks stop work once the user has left the fragment.
 */
class DetailLoader implements Runnable {
	
	final AppDetailFragment fragment;
	final FragmentActivity activity;
	final View view;
	final ViewGroup container;
	final AppDetailFragment sourceFragment;
	final ImageListAdapter adapter;
	final DisplayMetrics metrics;
	final float contentWidth;
	final MyApp app;
	DetailLoader(
			AppDetailFragment fragment,
			FragmentActivity activity,
			View view,ViewGroup container,
			AppDetailFragment sourceFragment, ImageListAdapter adapter,
			DisplayMetrics metrics,float contentWidth,MyApp app) {
		this.fragment = fragment;
		this.activity = activity;
		this.view = view;
		this.container = container;
		this.sourceFragment = sourceFragment;
		this.adapter = adapter;
        this.metrics = metrics;
        this.contentWidth = contentWidth;
		this.app = app;
	}

	@Override
	public void run() {
			if(!fragment.isAdded()){
				// Fragment isn't attached to an activity
				Log.e("notAdded","Fragment is not added anymore 3");
				return;
			}
				final String myresult;
				try {
						String platform = "android";
						// The query is built from itemId, country and language. No encoding is
						// applied here.
						myresult = AppListActivity.fetchUrl(activity,
								"https://www.dealfinder.example/api/android/getapp.php?id="+fragment.itemId+
								"&country="+AppListActivity.getCountry(platform,activity)+"&language="+
								AppListActivity.getLanguage(platform,activity));
				} catch (PackageManager.NameNotFoundException | IOException e) {
					e.printStackTrace();
					MyApp.logException(e,"catched");					
		        	if(!fragment.isAdded()){
		        		// Fragment isn't attached to an activity
						Log.e("notAdded","Fragment is not added anymore 4");
		        		return;
		        	}
					//Show a network error
					activity.runOnUiThread(new ErrorToastRunnable(this));
					return;
				}
				//String from the http response is ok
				JSONArray medias;
				JSONObject json;
				try {
					json = new JSONObject(myresult);
					
					// A missing or malformed "medias" array ends the load here, with the network
					// error shown and the spinner hidden.
					medias = json.getJSONArray("medias");
				} catch (JSONException e) {
					MyApp.logException(e,"catched");
					e.printStackTrace();
					if(!fragment.isAdded())
						return;
					activity.runOnUiThread(new ErrorToastRunnable(this));
					app.hideLoadingSpinner(activity, view, container);
					return;
				}

		           //Load the icon of the app
	               Thread thread = new Thread(new IconLoader(this,json));
	               thread.start();
            	   activity.runOnUiThread(new BuyButtonSetup(this,json,json));

	            try {
					   // id_game is a numeric string. Any nonzero value loads game bundles into the
					   // same container that BundlesLoader fills later; another value is logged.
					   int gameId = Integer.valueOf(json.getJSONObject("app").getString("id_game"));
					   if(gameId != 0){
						   AppListActivity.loadGameBundles(activity,sourceFragment,(ViewGroup) view.findViewById(R.id.linearLayoutOnbundles), gameId,fragment.executor);
					   }
	        		   String devId = json.getJSONObject("app").getString("id_dev");
	        		   String devName =json.getJSONObject("app").getString("namedev");
	            	   activity.runOnUiThread(new AuthorSetup(this, devId, devName));
	        		   
					   if(!fragment.isAdded()){
						   	// Fragment isn't attached to an activity
							Log.e("notAdded","Fragment is not added anymore");
							   return;
						}
					   // Indexing runs only for screens the user opened, not for autoLoaded ones.
					   // onStop ends the action started here.
					   if(!fragment.autoLoaded){
						   fragment.appIndexAction = com.google.firebase.appindexing.builders.Actions.newView(json.getJSONObject("app").getString("nameapp"), "https://www.dealfinder.example/openapp/1/" + fragment.itemId);
						   
						   com.google.firebase.appindexing.FirebaseAppIndex.getInstance(sourceFragment.getContext())
								   .update(com.google.firebase.appindexing.builders.Indexables.newSimple(json.getJSONObject("app").getString("nameapp"), 
										   "https://www.dealfinder.example/openapp/1/" + fragment.itemId));
						   
						   com.google.firebase.appindexing.FirebaseUserActions.getInstance(sourceFragment.getContext()).start(fragment.appIndexAction);
						   
					   }
					
				} catch (JSONException | NumberFormatException e) {
					MyApp.logException(e, "catched");
					e.printStackTrace();
				}
	            
	           //Sometimes the user leave the activity before the app loads
	           if(!fragment.isAdded()){
	        	   // Fragment isn't attached to an activity
				Log.e("notAdded","Fragment is not added anymore 2");
	        	   return;
	           }

				//Images take the height of the scroll view
				View hScrollView = view.findViewById(R.id.horizontalScrollView1);
			    android.view.ViewGroup.LayoutParams params = hScrollView.getLayoutParams();
			    // This is the scroll view's layout height in pixels.
			    int iHeight = params.height;
			    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iHeight, fragment.getResources().getDisplayMetrics());

				// All posts come from this one thread, so the UI thread runs them in order and the
				// adapter keeps the JSON order of the media.
				for(int i = 0;i < medias.length();i++){
					JSONObject media;
					try {
						media = medias.getJSONObject(i);
					} catch (JSONException e1) {
						MyApp.logException(e1,"catched");
						e1.printStackTrace();
						continue;
					}
					//Checking if the activity is still active
					if(!fragment.isAdded()){
						// Fragment isn't attached to an activity
						Log.e("notAdded","Fragment is not added anymore 5");
						return;
					}

					ImageView iv = new ImageView(activity);

				    // Sets the Layout Parameters for the View
				    LinearLayout.LayoutParams lyparam = new  LinearLayout.LayoutParams(
				            LinearLayout.LayoutParams.FILL_PARENT,
				            LinearLayout.LayoutParams.FILL_PARENT);
	
				    iv.setAdjustViewBounds(true);
				    iv.setMaxHeight(iHeight);
					int px = 5;
					int sides = 0;
				    lyparam.setMargins(sides, px, px, 0);
				    iv.setLayoutParams(lyparam);
				    try {
						String src = media.getString("url");
						// Media type "1" is an image URL. Any other type treats "url" as a video
						// id.
						if(media.getString("media_type").equals("1")){
						    // Replaces that host name and appends "=w300" to the image URL.
						    src = src.replaceAll("lh1.ggpht.com","lh6.ggpht.com") + "=w300";
						    activity.runOnUiThread(new ImageAdder(this,src));
						}else{
							src = "https://img.youtube.com/vi/" + media.getString("url") + "/0.jpg";
							String videoId = media.getString("url");
							activity.runOnUiThread(new VideoAdder(this,src,videoId));
						}
					} catch (JSONException e) {
						MyApp.logException(e,"catched");
						e.printStackTrace();
						// A malformed media entry is skipped; the others, the graph and the
						// bundles still load.
						continue;
					}

				}

				//Now that the screen is full of content, we can request a price history image
               (new Thread(new GraphLoader(this))).start();
               // BundlesLoader runs on the UI thread and fills the name, prices, description and
               // info fields.
               activity.runOnUiThread(new BundlesLoader(this,json,json));
               //Hide the loading spinner
               app.hideLoadingSpinner(activity, view, container);
	}

}
