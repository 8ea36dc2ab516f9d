/*
 * Loads one Xbox app's details on a worker thread and fills the detail screen. It fetches the JSON
 * for fragment.item_id using the user's country and language. It then starts the cover and
 * price-graph downloads on their own threads and queues UI runnables for the buy button, the
 * developer and publisher info, the media items, and the bundles, parents and sub-apps.
 * fragment.isAdded() is checked between steps so that a detached fragment stops the load. The
 * loader's fields are shared with every runnable it creates, which reach the views and the
 * activity through it.
 */
package com.dorteza;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppDetailLoader implements Runnable
{
	final XboxAppDetailFragment fragment;
	final FragmentActivity activity;
	/**
	 * The fragment passes itself for both this and fragment. Here it only supplies the Context
	 * used for indexing.
	 */
	final XboxAppDetailFragment hostFragment;
	final View rootView;
	final ImageListAdapter adapter;
	final DisplayMetrics metrics;
	/**
	 * Width in pixels available to the detail content, computed by the fragment.
	 * BundlesAndParentsRunnable uses it to decide where the title goes.
	 */
	final float contentWidth;
	final MyApp app;
	final ViewPager viewPager;
	final ViewGroup container;

	AppDetailLoader(XboxAppDetailFragment fragment, FragmentActivity activity,
			XboxAppDetailFragment hostFragment, View rootView,
			ImageListAdapter adapter, DisplayMetrics metrics,
			float contentWidth, MyApp applicationClass,
			ViewPager pager, ViewGroup container)
	{
		this.fragment=fragment;
		this.activity=activity;
		this.hostFragment=hostFragment;
		this.rootView=rootView;
		this.adapter=adapter;
		this.metrics=metrics;
		this.contentWidth=contentWidth;
		this.app=applicationClass;
		this.viewPager=pager;
		this.container=container;
	}

	public void run() {
		// These defaults are only used if the country or language lookup throws before the fetch.
		String response = null;
		String country="";
		String language="";
		try {
			country = AppListActivity.getCountry("xbox",activity);
			language = AppListActivity.getLanguage("xbox",activity);
			
			// fetchUrl runs on this worker thread and blocks until the response body arrives or an
			// IOException ends the load.
			response = AppListActivity.fetchUrl(activity, "https://www.gamedeals.example/api/xbox/getapp.php?id="+fragment.item_id+"&country="+country+"&language="+language);
		}catch (PackageManager.NameNotFoundException | IOException e) {
			e.printStackTrace();
			MyApp.logException(e, "catched");
			// If the fragment was detached during the request, no toast is posted, because the
			// activity may be gone.
			if(!fragment.isAdded())
				return;
			activity.runOnUiThread(new ErrorToastRunnable(this));
			return;
		}
		// The request can take long enough for the user to leave the screen, so attachment is
		// checked again before parsing.
		if(!fragment.isAdded())
			return;
		JSONObject detail = null;
		JSONArray medias=new JSONArray();
        try {
        	// A malformed response ends the load here with the network error shown.
        	detail=new JSONObject(response);
			medias=detail.getJSONArray("medias");
			// The value is discarded. The call throws when the app object has no id_xbox, so such
			// a response is dropped before indexing, with the network error shown.
			detail.getJSONObject("app").getString("id_xbox");
			if(!fragment.isAdded())
				return;
			// When autoLoaded is true, indexing is skipped and shortcut stays null, so onStop has
			// no action to end.
			if (!fragment.autoLoaded) {
				// The view action is kept on the fragment so that onStop can end the same object
				// that start receives below.
				fragment.shortcut = Actions.newView(detail.getJSONObject("app").getString("nameapp"),
						"https://www.gamedeals.example/openapp/7/" + fragment.item_id);
				FirebaseAppIndex.getInstance(hostFragment.getContext())
						.update(
								Indexables.newSimple(detail.getJSONObject("app").getString("nameapp"),
										"https://www.gamedeals.example/openapp/7/" + fragment.item_id));
				FirebaseUserActions.getInstance(hostFragment.getContext()).start(fragment.shortcut);
			}
		} catch (JSONException e2) {
			MyApp.logException(e2, "catched");
			e2.printStackTrace();
			if(!fragment.isAdded())
				return;
			activity.runOnUiThread(new ErrorToastRunnable(this));
			app.hideLoadingSpinner(activity, rootView, container);
			return;
		}
        
        //start a new thread to download the cover 
        Runnable startCovLoadTask = new CoverImageLoader(this, detail);
        // The cover download runs in parallel with everything below, and its result is posted to
        // the UI thread on its own.
        new Thread(startCovLoadTask).start();
        
        if(!fragment.isAdded())
			return;
        
        //setup price button
        final JSONObject detailRef=detail;
        // detail and detailRef are the same object here. The runnable only attaches the click
        // handler that later builds the buy link.
        activity.runOnUiThread(new BuyButtonRunnable(this, detail, detailRef));

      	
        try {
			//load bundles
			int gameId = Integer.valueOf(detail.getJSONObject("app").getString("id_game"));
			if(gameId!=0)
				AppListActivity.loadGameBundles(activity, hostFragment,
						(ViewGroup)rootView.findViewById(R.id.linearLayoutOnbundles), gameId, fragment.executor);

			//load developer and publisher names
			final JSONArray developers = detail.getJSONArray("devs");
			final JSONArray publishers = detail.getJSONArray("editors");
			
			activity.runOnUiThread(new DetailInfoRunnable(this,detail, developers, publishers));
		} catch (JSONException | NumberFormatException e1) {
			MyApp.logException(e1, "catched");
			e1.printStackTrace();
		}
        
        if(!fragment.isAdded())
			return;
        //configure the media list
        float height =rootView.findViewById(R.id.horizontalScrollView1).getLayoutParams().height;
		// The height stored in the layout params is treated as dp and converted to pixels. For
		// example, 100 at density 2.0 gives 200.
		int mediaListeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, fragment.getResources().getDisplayMetrics());
		
		// Media items are posted to the adapter in JSON order. media_type "1" is an image and
		// anything else is a video. A bad entry is skipped.
		for(int i=0;i<medias.length();i++)
		{
			JSONObject content;
			try {
				content=medias.getJSONObject(i);
			} catch (JSONException e2) {
				MyApp.logException(e2, "catched");
				e2.printStackTrace();
				continue;
			}
			
			// Checked for each item, so a detach in the middle of the list stops further posts.
			if(!fragment.isAdded())
				return;
			
			ImageView tmpImageLoader = new ImageView(activity);
			try
			{
				if(content.getString("media_type").equals("1"))
				{
					String mediaUrl = content.getString("url");
					// Each media item is posted separately, so it appears in the list as soon as
					// the UI thread handles it.
					activity.runOnUiThread(new AddImageMediaRunnable(this,mediaUrl));
				}
				else
				{
					String url = content.getString("url");
					String video_thumb = content.getString("url");
					activity.runOnUiThread(new AddVideoMediaRunnable(this,url, video_thumb));
				}
			}
			catch (JSONException e)
			{
				MyApp.logException(e, "catched");
				e.printStackTrace();
				continue;
			}
		}
		
		//load the price graph
		if(!fragment.isAdded())
			return;
		// The price graph loads on its own thread, in parallel with the remaining UI posts.
		Runnable loadPriceGraphThread = new PriceGraphLoader(this);
	    new Thread(loadPriceGraphThread).start();

		// With no media at all, the horizontal media list is hidden.
		if(medias.length()==0)
		{
			activity.runOnUiThread(new HideMediaListRunnable(this));
		}
		
		// Posts from one thread run in order on the main thread, so this runs after the
		// buy-button, info and media posts queued above.
		activity.runOnUiThread(new BundlesAndParentsRunnable(this, detail, detailRef));

		// Called once every UI task has been queued, at the end of a successful load.
		app.hideLoadingSpinner(activity, rootView, container);
	}

}
