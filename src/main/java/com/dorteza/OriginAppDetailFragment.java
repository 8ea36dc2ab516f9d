/*
 * Shows the detail page of one Origin app whose numeric id arrives in the item_id argument.
 * onCreateView inflates the layout, makes a three-thread executor, and wires the media strip,
 * follow, share and description toggle. It then starts an OriginDetailLoadTask on a new thread,
 * which fetches the data and fills the views later. onDestroyView shuts the executor down and
 * releases the banner, and onStop ends the indexing action the load task may have started.
 */
package com.dorteza;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OriginAppDetailFragment extends Fragment {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";

	/**
	 * Clicks from other lists are ignored. For a video, the caption holds the watch URL and is
	 * opened directly; for an image, every item's thumbnail URL is gathered so the viewer can page
	 * through all of them, starting at the tapped one.
	 */
	public void onMediaItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent.getId() == R.id.hListView1) {
			MediaItem m;
			m = (MediaItem) parent.getItemAtPosition(position);
			Intent intent = new Intent(parent.getContext(),
					ViewImagesActivity.class);
			if (m.mediaType == MediaItem.TYPE_VIDEO) {
				((MyApp) getActivity().getApplicationContext()).openVideo(
						m.caption, getActivity());
			} else {

				ArrayList<String> imageUrls = new ArrayList<String>();

				// Video items are gathered too, as their thumbnails, so current stays equal to the
				// tapped position.
				for (int i = 0; i < parent.getCount(); i++) {
					imageUrls.add(((MediaItem) parent.getItemAtPosition(i)).thumbnailUrl);
				}
				intent.putExtra("images",
						imageUrls.toArray(new String[imageUrls.size()]));

				intent.putExtra("current", position);
				startActivity(intent);
			}
		}
	}

	/**
	 * Created in onCreateView, then shut down and set to null in onDestroyView; image tasks queued
	 * after that are rejected.
	 */
	ExecutorService executor;
	/**
	 * Stays 0 when the argument is absent or null, and 0 means no data is loaded.
	 */
	long appId;
	/**
	 * Set by the load task when it starts indexing, and read in onStop to end that action.
	 */
	Action appIndexable = null;
	/**
	 * While true, the load task skips indexing.
	 */
	public Boolean autoLoaded = false;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public OriginAppDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments().containsKey(ARG_ITEM_ID)) {
			// Long.parseLong throws NumberFormatException for an id that is not numeric.
			if (getArguments().getString(ARG_ITEM_ID) != null)
				appId = Long.parseLong(getArguments().getString(ARG_ITEM_ID));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_origin_app_detail,
				container, false);
		final FragmentActivity activity = getActivity();
		final MyApp ctx = (MyApp) activity.getApplicationContext();
		// self lets the anonymous item listener call back into this fragment.
		final OriginAppDetailFragment self = this;

		final ViewPager viewPager = (ViewPager) rootView
				.findViewById(R.id.viewPagerSubapps);

		// A new pool is made for each view; the media adapter, bundle images and game bundles all
		// share it.
		executor = Executors.newFixedThreadPool(3);

		final ImageListAdapter adapter = new ImageListAdapter(getActivity(),
				R.layout.single_image, executor);

		((HListView) rootView.findViewById(R.id.hListView1)).setAdapter(adapter);

		((HListView) rootView.findViewById(R.id.hListView1))
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
						self.onMediaItemClick(parent, view, pos, id);
					}
				});

		// The banner loads only for users who have not purchased, and only in the single-pane
		// layout.
		if (ctx.purchased == false) {
			if (getResources().getBoolean(R.bool.has_two_panes) == false)
				ctx.loadBanner(activity,
						(FrameLayout) rootView.findViewById(R.id.adLocation),
						ctx.getAdSize(activity), "YOUR_AD_UNIT_ID", null);
		}
		ctx.showLoadingSpinner(activity, rootView, container);

		final float availableWidth;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// When the app list is in this activity the screen is split, so 330dp for the list pane is
		// subtracted; 1920 pixels at density 2 leave 1260.
		if (((AppCompatActivity) activity).findViewById(R.id.app_list) != null) {
			availableWidth = (float) metrics.widthPixels
					- TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							330, getResources().getDisplayMetrics());
		} else {
			availableWidth = (float) metrics.widthPixels;
		}

		((Button) rootView.findViewById(R.id.button2)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is found first so that the int overload of remove drops that entry;
				// the button text flips on each tap.
				if (MyApp.followingOriginIds.contains(appId)) {
					MyApp.followingOriginIds.remove(MyApp.followingOriginIds.indexOf(appId));
					((Button) rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_follow));
					Bundle params = new Bundle();
					params.putString("action", "unfollow_origin");
					params.putLong("appid", appId);
					// The logged text is read from the name view, which holds the app name once
					// the builder has set it.
					params.putString("text", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());
					MyApp.EasyTracker.logEvent("follow", params);
				} else {
					MyApp.followingOriginIds.add(appId);
					((Button) rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
					Bundle params = new Bundle();
					params.putString("action", "follow_origin");
					params.putLong("appid", appId);
					params.putString("text", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());
					MyApp.EasyTracker.logEvent("follow", params);
				}
			}
		});

		((View) rootView.findViewById(R.id.ButtonShare)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");

				String appName = getString(R.string.app_name);
				try {
					// The share subject falls back to the app_name string when the name view
					// cannot be read.
					appName = ((TextView) container.findViewById(R.id.app_detail_name)).getText().toString();
				} catch (Exception e) {
					e.printStackTrace();
					MyApp.logException(e, "catched");
				}

				Bundle params = new Bundle();
				params.putString("action", "share_app");
				params.putLong("appid", appId);
				params.putString("text", appName);
				MyApp.EasyTracker.logEvent("share", params);

				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
				// The store link in the shared text depends on the installer source the app was
				// installed from.
				if (MyApp.installerSource.equals("amazon"))
					intent.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"\r\n---\r\nhttps://www.amazon.com/dp/B000000000/?referrer=utm_source%3Dshareappinapp");
				else
					intent.putExtra(
							android.content.Intent.EXTRA_TEXT,
							"\r\n---\r\nhttps://play.google.com/store/apps/details?id=com.dorteza&referrer=utm_source%3Dshareappinapp");
				startActivity(Intent.createChooser(intent, "Share via"));

			}
		});

		// Shows Unfollow from the start when this app is already followed.
		if (MyApp.followingOriginIds.contains(appId)) {
			((Button) rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
		} 

		final TextView description = (TextView) rootView.findViewById(R.id.textViewDescriptionOrigin);
		description.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag(R.id.TAG_COLLAPSEEXPAND) == null) { // currently collapsed
				// The tag marks the expanded state, and clearing it to null returns to collapsed
				// on the next tap.
				v.setTag(R.id.TAG_COLLAPSEEXPAND, true);
				AppListActivity.expand(description);
				((ImageView) rootView.findViewById(R.id.imageViewShowMore)).setImageDrawable(OriginAppDetailFragment
						.this.getResources().getDrawable(R.drawable.showless));
				rootView.findViewById(R.id.imageViewShowmoreGradiant).setVisibility(View.INVISIBLE);
				} else {
					v.setTag(R.id.TAG_COLLAPSEEXPAND, null);
					AppListActivity.collapse(description);
					((ImageView) rootView.findViewById(R.id.imageViewShowMore)).setImageDrawable(OriginAppDetailFragment
							.this.getResources().getDrawable(R.drawable.showmore));
					rootView.findViewById(R.id.imageViewShowmoreGradiant).setVisibility(View.VISIBLE);
				}
			}
		});

		final LinearLayout bundlesContainer = (LinearLayout) rootView
				.findViewById(R.id.app_detail_medias);

		// The same fragment is passed as both fragment and ownerFragment.
		if (appId != 0) {
			OriginDetailLoadTask t = new OriginDetailLoadTask(this, activity, 
					this, rootView, adapter, metrics, availableWidth, ctx, viewPager, container);
			new Thread(t).start();
		}

		return rootView;

	}

	@Override
	public void onDestroyView() {
		// getView is null when no view was created, and the banner cleanup is skipped then.
		View whiteLayout = getView();
		if (whiteLayout != null) {
			FrameLayout frameLayout = (FrameLayout) whiteLayout.findViewById(R.id.adLocation);
			if (frameLayout != null) {
				if (frameLayout.getChildCount() > 0) {
					View child = frameLayout.getChildAt(0);
					// An AdView is destroyed before removal to release it; other children are only
					// removed.
					if (child instanceof AdView) {
						((AdView) child).destroy();
					}
					frameLayout.removeAllViews();
				}
			}
		}
		// shutdownNow interrupts running image loads; tasks submitted afterwards raise
		// RejectedExecutionException, which the bundle builder catches.
		executor.shutdownNow();
		executor = null;
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// appIndexable is set only when the load task indexed the app, so otherwise nothing is
		// ended.
		if (appIndexable != null) {
			FirebaseUserActions.getInstance(getContext()).end(appIndexable);
		}
		super.onStop();
	}

}
