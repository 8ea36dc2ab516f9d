/*
 * Loads one Origin app's data on a worker thread and spreads the work out. The JSON is fetched and
 * parsed here; icon and price graph downloads start on new threads, and each UI change is posted
 * to the activity through runOnUiThread. Posted runnables run in posting order, so the buy button,
 * detail info, media items, the hidden media list and the bundles builder come up in that order.
 * fragment.isAdded is checked between steps and ends the task once the fragment is detached.
 */
package com.dorteza;

import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OriginDetailLoadTask implements Runnable {
    final OriginAppDetailFragment fragment;
	final FragmentActivity activity;
	final OriginAppDetailFragment ownerFragment;
	final View rootView;
	final ImageListAdapter adapter;
	final DisplayMetrics metrics;
	final float availableWidth;
	final MyApp app;
	final ViewPager viewPager;
	final ViewGroup container;

	@Override
	public void run() {
		String response;
		try {
			response = AppListActivity.fetchUrl(activity, "https://www.dealtracker.example/api/origin/getapp.php?id="+fragment.appId+"&country="+AppListActivity.getCountry("origin", activity)+"&language="+AppListActivity.getLanguage("origin", activity));
		} catch (PackageManager.NameNotFoundException | IOException e) {
			e.printStackTrace();
			MyApp.logException(e, "catched");
			// After a failed fetch, the error toast is shown only while the fragment is still
			// attached.
			if (!fragment.isAdded())
				return;
			activity.runOnUiThread(new ErrorToastRunnable(this));
			return;
		}
		if (!fragment.isAdded())
			return;
		
		JSONArray medias = new JSONArray(), editors;
		JSONObject json;
		try {
			// A response that is not valid JSON, or that lacks medias or app.id_origin, ends the
			// task with a toast and hides the spinner.
			json = new JSONObject(response);
			medias = json.getJSONArray("medias");

			String originId = json.getJSONObject("app").getString("id_origin");


			if (fragment.isAdded() == false) return;

			// Indexing is skipped when autoLoaded is set; the fragment ends the started action in
			// onStop.
			if (fragment.autoLoaded == false) {
			// Create view actions to index on both apps and webpage
			fragment.appIndexable =
					Actions.newView(json.getJSONObject("app").getString("nameapp"),
							"https://www.dealtracker.example/openapp/6/"+fragment.appId);


			FirebaseAppIndex.getInstance(ownerFragment.getContext()).update(
					Indexables.newSimple(json.getJSONObject("app").getString("nameapp"),
							"https://www.dealtracker.example/openapp/6/"+fragment.appId));
			FirebaseUserActions.getInstance(ownerFragment.getContext()).start(fragment.appIndexable);
			}

		} catch (JSONException e1) {
			MyApp.logException(e1, "catched");
			e1.printStackTrace();
			activity.runOnUiThread(new ErrorToastRunnable(this));
			app.hideLoadingSpinner(activity, rootView, container);
			return;
		}

		// The icon loads on its own thread, in parallel with the steps below.
		new Thread(new AppIconLoader(this, json)).start();

		if (fragment.isAdded() == false) return;

		// The same JSON is passed as both the response and the detail object.
		activity.runOnUiThread(new BuyButtonBinder(this, json, json));

		
		try {
			// id_game is numeric; another value is logged. A value of 0 means no game bundles
			// are loaded.
			int id_game = Integer.valueOf(json.getJSONObject("app").getString("id_game"));
			if (id_game != 0) 
				AppListActivity.loadGameBundles(activity, ownerFragment, (ViewGroup)rootView.findViewById(R.id.linearLayoutOnbundles), id_game, fragment.executor);
			
			final JSONArray devs = json.getJSONArray("devs");
			editors = json.getJSONArray("editors");

			// A non-numeric id_game, or missing devs or editors, skips the detail info but still
			// lets the media and bundle steps run.
			activity.runOnUiThread(new DetailInfoBuilder(this, json, devs, editors));
		} catch (JSONException | NumberFormatException e1) {
			MyApp.logException(e1, "catched");
			e1.printStackTrace();
		}
		
		if (fragment.isAdded() == false) return;

		int pixels = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rootView.findViewById(R.id.horizontalScrollView1).getLayoutParams().height, fragment.getResources().getDisplayMetrics());

		// A malformed media entry is skipped; the later steps still run.
		for (int i = 0; i < medias.length(); i++) {
			JSONObject m;

			try {
				m = medias.getJSONObject(i);
			} catch (JSONException e) {
				MyApp.logException(e, "catched");
				e.printStackTrace();
				continue;
			}
			if (fragment.isAdded() == false) return;

			final String thumbnailUrl;
			try {
				if (m.getString("media_type").equals("1")) {
					thumbnailUrl = m.getString("url");

					activity.runOnUiThread(new AddImageMediaRunnable(this, thumbnailUrl));
				}
				else{
					// Any media_type other than 1 is treated as a video whose url field is the
					// video id, and the thumbnail URL is built from that id.
					thumbnailUrl = "https://img.youtube.com/vi/"+m.getString("url")+"/0.jpg";
					activity.runOnUiThread(new AddVideoMediaRunnable(this, thumbnailUrl, m.getString("url")));
				}
			} catch (JSONException e) {
				MyApp.logException(e, "catched");
				e.printStackTrace();
				continue;
			}
		}

		if (fragment.isAdded() == false) return;

		// The price graph downloads on its own thread and posts its image when ready.
		new Thread(new PriceGraphLoader(this)).start();

		if (medias.length() == 0)
			activity.runOnUiThread(new HideMediaListRunnable(this));

		activity.runOnUiThread(new BundlesAndParentAppsBuilder(this, json, json));
		// The spinner is hidden once all UI work has been posted, which may be before that work
		// has run.
		app.hideLoadingSpinner(activity, rootView, container);
	}

	OriginDetailLoadTask (OriginAppDetailFragment fragment, FragmentActivity activity, OriginAppDetailFragment ownerFragment, View rootView, ImageListAdapter adapter,DisplayMetrics metrics, float availableWidth, MyApp app, ViewPager viewPager, ViewGroup container) {
		this.fragment = fragment;
		this.activity = activity;
		this.ownerFragment = ownerFragment;
		this.rootView = rootView;
		this.adapter = adapter;
		this.metrics = metrics;
		this.availableWidth = availableWidth;
		this.app = app;
		this.viewPager = viewPager;
		this.container = container;
	}
}
