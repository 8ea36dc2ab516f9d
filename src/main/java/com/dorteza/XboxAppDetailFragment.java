/*
 * The screen fragment for one Xbox app. onCreate reads the item id. onCreateView inflates the
 * layout, creates a three-thread executor shared by the media adapter and the loaders, and wires
 * the media list, banner, follow, share and description toggles. When the id is non-zero, it
 * starts AppDetailLoader on a new thread. onDestroyView destroys the banner and shuts the executor
 * down, and onStop ends the indexed view action that the loader started.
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

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;

import com.google.android.gms.ads.AdView;

import it.sephiroth.android.library.widget.HListView;
import it.sephiroth.android.library.widget.AdapterView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fragment representing a single Xbox app detail screen.
 */
public class XboxAppDetailFragment extends Fragment {
	/**
	 * The fragment argument representing the item ID that this fragment
	 * represents.
	 */
	public static final String ARG_ITEM_ID = "item_id";
	/**
	 * This stays 0 when the argument is absent or null, and then no details are loaded.
	 */
	long item_id;
	/**
	 * Created in onCreateView and set to null in onDestroyView. Tasks are submitted to it only
	 * between those two calls.
	 */
	ExecutorService executor;
	/**
	 * Set by AppDetailLoader when indexing runs, and ended in onStop.
	 */
	Action shortcut = null;
	/**
	 * When true, AppDetailLoader skips app indexing and the user action.
	 */
	public Boolean autoLoaded = false;
	
	public void onHListItemClick(AdapterView<?> l, View v, int position, long id) {
		if(l.getId()==R.id.hListView1)
		{
			MediaItem item = (MediaItem) l.getItemAtPosition(position);
			Intent i = new Intent(l.getContext(), ViewImagesActivity.class);
			
			// A video opens through the app class with the item's caption. An image opens the
			// image viewer.
			if(item.mediaType==MediaItem.TYPE_VIDEO)
			{
				((MyApp)getActivity().getApplicationContext()).openVideo(item.caption, getActivity());
			}
			else
			{
				ArrayList<String> allPaths = new ArrayList<String>();
				// Every item's thumbnail URL is collected, so the index passed as "current"
				// matches the tapped position.
				for(int i2=0;i2<l.getCount();i2++)
				{
					allPaths.add(((MediaItem)l.getItemAtPosition(i2)).thumbnailUrl);
				}
				i.putExtra("images", allPaths.toArray(new String[allPaths.size()]));
				i.putExtra("current", position);
				startActivity(i);
			}
		}
	}

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment.
	 */
	public XboxAppDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle.
		if (getArguments().containsKey(ARG_ITEM_ID)) {
			String itemId = getArguments().getString(ARG_ITEM_ID);
			// Long.parseLong throws NumberFormatException on a non-numeric id.
			if(itemId!=null)
				item_id=Long.parseLong(itemId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_xbox_app_detail, container, false);

		final FragmentActivity activity=getActivity();
		MyApp applicationClass = ((MyApp)activity.getApplicationContext());
		ViewPager pager = (ViewPager)rootView.findViewById(R.id.viewPagerSubapps);
		
		// Three threads are shared by the media thumbnails, bundle images and bundle loading.
		executor = Executors.newFixedThreadPool(3);
		
		ImageListAdapter adapter=new ImageListAdapter(getActivity(),R.layout.single_image,executor);
		((HListView) rootView.findViewById(R.id.hListView1)).setAdapter(adapter);
		((HListView) rootView.findViewById(R.id.hListView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onHListItemClick(parent, view, position, id);
			}
		});

		//Place an adView banner if it's a free version
		if(!applicationClass.purchased && !this.getResources().getBoolean(R.bool.has_two_panes))
			applicationClass.loadBanner(activity, (FrameLayout)rootView.findViewById(R.id.adLocation), applicationClass.getAdSize(activity), "AD_UNIT_ID_PLACEHOLDER", null);
		
		//show loading spinner
		applicationClass.showLoadingSpinner(activity, rootView, container);

		//compute the available content width
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float contentWidth=0;
		// When the activity also shows app_list, 330dp is reserved for it. For example, 1920px at
		// density 2.0 leaves 1920 - 660 = 1260px.
		if(((AppCompatActivity) activity).findViewById(R.id.app_list) != null)
		{
			contentWidth=metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());
		}
		else
		{
			contentWidth=metrics.widthPixels;
		}
		
        //Manage follow on Xbox apps
		rootView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApp.followingXboxIds.contains(item_id))
				{
					// remove is given an int index, so this calls List.remove(int) and not
					// remove(Object) on the boxed id.
					MyApp.followingXboxIds.remove(MyApp.followingXboxIds.indexOf(item_id));
					((Button)rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_follow));
					
			        Bundle params = new Bundle();
			        params.putString("action", "unfollow_xbox");
			        params.putLong("appid", item_id);
			        // The logged title is read from the activity's name view, which the loader has
			        // filled.
			        params.putString("text", ((TextView)activity.findViewById(R.id.app_detail_name)).getText().toString());
			        MyApp.EasyTracker.logEvent("follow", params);
				}
				else
				{
					MyApp.followingXboxIds.add(item_id);
					((Button)rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
					Bundle params = new Bundle();
			        params.putString("action", "follow_xbox");
			        params.putLong("appid", item_id);
			        params.putString("text", ((TextView)activity.findViewById(R.id.app_detail_name)).getText().toString());
			        MyApp.EasyTracker.logEvent("follow", params);
				}
			}
		});
		
		rootView.findViewById(R.id.ButtonShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String text = getString(R.string.app_name);
				try
				{
					// If the name cannot be read, the app name set above is used as the share
					// subject.
					text = ((TextView)container.findViewById(R.id.app_detail_name)).getText().toString();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					MyApp.logException(e, "catched");
				}
				Bundle params = new Bundle();
		        params.putString("action", "share_app");
		        params.putString("text", text);
				MyApp.EasyTracker.logEvent("share", params);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, text);
				// The installer source picks which store link is appended to the shared text.
				if(MyApp.installerSource.equals("amazon"))
				{
					sendIntent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://www.amazon.com/dp/B000000000/?referrer=utm_source%3Dshareappinapp");
				}
				else
				{
					sendIntent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://play.google.com/store/apps/details?id=com.dorteza&referrer=utm_source%3Dshareappinapp");
				}
				startActivity(Intent.createChooser(sendIntent, "Share via"));
			}
		});
		// The initial label reflects whether the id is already followed.
		if(MyApp.followingXboxIds.contains(item_id))
			((Button)rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
		
		//Expand/collapse the description
		final TextView descriptionView=(TextView) rootView.findViewById(R.id.textViewDescriptionXbox);
		descriptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            // A null tag means collapsed. Tapping expands the text, shows the show-less icon
	            // and hides the gradient, and tapping again reverses all three.
	            if(v.getTag(R.id.TAG_COLLAPSEEXPAND) == null)
	            {
	                v.setTag(R.id.TAG_COLLAPSEEXPAND, true);
	                AppListActivity.expand(descriptionView);
	                ((ImageView)rootView.findViewById(R.id.imageViewShowMore)).setImageDrawable(getResources().getDrawable(R.drawable.showless));
	                ((ImageView)rootView.findViewById(R.id.imageViewShowmoreGradiant)).setVisibility(View.INVISIBLE);
	            }
	            else
	            {
	                v.setTag(R.id.TAG_COLLAPSEEXPAND, null);
	                AppListActivity.collapse(descriptionView);
	                ((ImageView)rootView.findViewById(R.id.imageViewShowMore)).setImageDrawable(getResources().getDrawable(R.drawable.showmore));
	                ((ImageView)rootView.findViewById(R.id.imageViewShowmoreGradiant)).setVisibility(View.VISIBLE);
	            }
	      	}
		});


		if (item_id != 0) {
			//start the thread which loads the app details
			LinearLayout detailMedias=(LinearLayout) rootView.findViewById(R.id.app_detail_medias);
			// The fragment is passed both as the fragment and as the host. The loader reads the
			// root view, adapter and pager through its own fields.
			Runnable appDetailLoader = new AppDetailLoader(this, activity, this, rootView, adapter, metrics, contentWidth, applicationClass, pager, container);
			new Thread(appDetailLoader).start();
		}
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
	    View rootView = getView();
        // The view can be null, and then only the executor is shut down.
        if (rootView != null) {
		    FrameLayout adViewContainer = (FrameLayout) rootView.findViewById(R.id.adLocation);
		    if(adViewContainer!=null && adViewContainer.getChildCount() > 0)
	        {
		        View adView = adViewContainer.getChildAt(0);
		        if (adView instanceof AdView) {
		        	((AdView) adView).destroy();
		        }
		        adViewContainer.removeAllViews();
	        }
	    }
	    // shutdownNow interrupts running downloads and rejects new ones, and later submissions
	    // from runnables still in flight hit RejectedExecutionException.
	    executor.shutdownNow();
	    executor=null;
	    super.onDestroyView();
	}
	
	/**
	 * Pairs with FirebaseUserActions.start in the loader. Nothing is ended when indexing never started.
	 */
	@Override
    public void onStop() {
        // shortcut is null when autoLoaded skipped indexing or the load failed before that step.
        if (shortcut != null) {
            // End the indexed user action started when the details were loaded
        	FirebaseUserActions.getInstance(getContext()).end(shortcut);
        }
    	super.onStop();
    }
	
	@Override
	public void onStart() {
        super.onStart();
	}
}
