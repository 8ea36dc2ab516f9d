/*
 * Shows one app's details. onCreate reads the app id from the fragment arguments. onCreateView
 * builds the layout, wires the media strip, the follow button and the expandable description, and
 * then starts a DetailLoader thread that fetches the app and fills in the rest. The fragment owns
 * a three-thread pool that image loads share; onDestroyView shuts it down and clears it. The
 * loader objects read itemId, executor and autoLoaded, and they set appIndexAction, which onStop
 * ends.
 */
package com.dorteza;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fragment showing the details of a single app, either on its own
 * or next to the list of apps in a {@link AppListActivity}.
 */
public class AppDetailFragment extends Fragment {
    
    /**
     * Set by DetailLoader when it records this app as viewed; onStop ends it only when it is
     * non-null, so a fragment that never got that far skips the call.
     */
    com.google.firebase.appindexing.Action appIndexAction = null;
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";

    /**
     * The ID of the app this fragment is presenting.
     */
    long itemId;
    
    /**
     * Created in onCreateView and shared by the media adapter and the bundle icon loads;
     * onDestroyView calls shutdownNow on it and then sets it to null.
     */
    ExecutorService executor;
    
    /**
     * Read by DetailLoader: when true, the app indexing and view-action calls are skipped.
     */
    public Boolean autoLoaded = false;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AppDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null here. The id arrives as a string and is parsed to a
        // long, so a non-numeric value throws NumberFormatException. With no key or a null value,
        // itemId stays 0, and onCreateView then starts no background load.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
        	String item_id = getArguments().getString(ARG_ITEM_ID);
        	//Parse the item id when it is set
        	if(item_id!=null)itemId = Long.parseLong(item_id);
   
        }
    }
    
    /**
     * Handles a tap on the media strip; taps from any list other than hListView1 are ignored. A
     * video item goes to the application's openVideo with its caption. Any other item opens the
     * image viewer with the thumbnail URL of every item and the tapped position.
     */
    public void onHListItemClick(AdapterView<?> l, View v, int position, long id) {
        if (l.getId() == R.id.hListView1) {
        	MediaItem item = (MediaItem) l.getItemAtPosition(position);
    		Intent i = new Intent(l.getContext(), ViewImagesActivity.class);
    		if(item.mediaType == MediaItem.TYPE_VIDEO){;
    			MyApp app = ((MyApp)getActivity().getApplicationContext());
    			app.openVideo(item.caption,getActivity());
    		}else{
    			   // Every position is collected, video items included, so the index passed as
    			   // current matches the tapped item: tapping position 2 of 4 sends 4 URLs with
    			   // current set to 2.
    			   ArrayList<String> imagesList = new ArrayList<String>();
    			   for (int n = 0; n < l.getCount(); n++) {
    				   imagesList.add(((MediaItem) l.getItemAtPosition(n)).thumbnailUrl);
    				}
    			   i.putExtra("images", imagesList.toArray(new String[imagesList.size()]));
    			   i.putExtra("current", position);
    			   startActivity(i);
    		}
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        final View rootView = inflater.inflate(R.layout.fragment_app_detail, container, false);


        //Check if activity has two panes
        //true if multipanes
        final Boolean two_panes = getResources().getBoolean(R.bool.has_two_panes);
        
		// The activity and application are read once here and captured by the listeners and the
		// loader below.
		final FragmentActivity mymainActivity = getActivity();
        final MyApp app = (MyApp)mymainActivity.getApplicationContext();
        //Load executor
        executor = Executors.newFixedThreadPool(3);
		// Load several threads for medias loading
		final ImageListAdapter adapter = new ImageListAdapter(getActivity(),R.layout.single_image,executor);
		((HListView)rootView.findViewById(R.id.hListView1)).setAdapter(adapter); 
		
		// Lets the anonymous listener call back into onHListItemClick; the same reference is
		// handed to DetailLoader as its source fragment.
		final AppDetailFragment me = this;
	    ((HListView)rootView.findViewById(R.id.hListView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				me.onHListItemClick(parent, view, position, id);
				
			}
	    	  
	      });
		//Show a banner only on single pane layouts
		if(!app.purchased && !two_panes){
			// The banner goes into the adLocation frame only when nothing was purchased and the
			// layout is single-pane; onDestroyView destroys it when it is that frame's first
			// child.
			app.loadBanner(mymainActivity, (FrameLayout) rootView.findViewById(R.id.adLocation), app.getAdSize(mymainActivity), "YOUR_AD_UNIT_ID",null);

		}
		
		// The spinner goes up before the loader starts; DetailLoader hides it at the end of a full
		// load, or after a response that fails to parse.
		app.showLoadingSpinner(mymainActivity, rootView, container);
               
               // Get display informations such as width and height
               DisplayMetrics metrics = getResources().getDisplayMetrics();
               // contentWidth is sent with the price graph request as the width to draw. When the
               // activity holds the app list, 330dp is taken off the screen width: at 1080px and
               // density 2.0 that is 1080 - 660 = 420px. Otherwise it is the full width.
               float contentWidth = 0;            
               //Find if there is the list of app next to the article (so 2 panes (layout-large))
               View app_list = ((AppCompatActivity) getActivity()).findViewById(R.id.app_list);
               if(app_list != null){
               	contentWidth = metrics.widthPixels - android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics() );
               }else{
               	contentWidth = metrics.widthPixels;
               }
               

           
               //load follow button
               rootView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener(){

                   @Override
                   public void onClick(View v) {
                        // Toggles itemId in the static followingIds list shared across screens.
                        // Each toggle flips the button text and logs a follow event with the app
                        // id and the name currently shown in the activity's app_detail_name view.
                        if(MyApp.followingIds.contains(itemId)){
                        	// indexOf returns an int, so the index overload of remove is called
                        	// and exactly the first matching entry is removed, not a search by
                        	// object.
                        	MyApp.followingIds.remove((MyApp.followingIds).indexOf((itemId)));
                        	
                            Button myButton = (Button) rootView.findViewById(R.id.button2);
                            myButton.setText(getResources().getString(R.string.btn_follow));
                            
                            Bundle b = new Bundle();
                        	b.putString("action", "unfollow_android");
                        	b.putLong("appid", itemId);
                        	TextView tv = (TextView) (getActivity().findViewById(R.id.app_detail_name));
                        	b.putString("name", tv.getText().toString());
                        	MyApp.EasyTracker.logEvent("follow",b);
                        	
                        }else{
                        	// The contains check above keeps this branch to ids not yet in the
                        	// list, so the button never adds a duplicate.
                        	MyApp.followingIds.add(itemId);
                            Button myButton = (Button) rootView.findViewById(R.id.button2);
                            myButton.setText(getResources().getString(R.string.btn_unfollow));
                            
                            Bundle b = new Bundle();
                        	b.putString("action", "follow_android");
                        	b.putLong("appid", itemId);
	                       	TextView tv = (TextView)(getActivity().findViewById(R.id.app_detail_name));
                        	b.putString("name", tv.getText().toString());
	                       	MyApp.EasyTracker.logEvent("follow",b);
                        }
                        
                   }});

                   //Check if it is in the follow list
                   if(MyApp.followingIds.contains(itemId)){
                        // Starts the button in its unfollow state for an id that is already
                        // followed; otherwise the text set in the layout stays.
                        Button myButton = (Button) rootView.findViewById(R.id.button2);
                        myButton.setText(getResources().getString(R.string.btn_unfollow));
                   }
                       
                       //Expand or collapse the description on click
                       TextView tv = (TextView) rootView.findViewById(R.id.textViewDescription);
                       // The TAG_COLLAPSEEXPAND tag holds the state, with null meaning collapsed.
                       // The first tap expands the text, sets the tag, switches the icon to
                       // show-less and hides the gradient. The next tap clears the tag and
                       // reverses each step. The animations come from AppListActivity.expand and
                       // collapse.
                       tv.setOnClickListener(new View.OnClickListener(){

                           @Override
                           public void onClick(View descriptionView) {
                               
                               descriptionView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                                           ViewGroup.LayoutParams.WRAP_CONTENT);
                           	final int targtetHeight = descriptionView.getMeasuredHeight();
                    		 int currentHeight = descriptionView.getHeight();
                                   if(descriptionView.getTag(R.id.TAG_COLLAPSEEXPAND) == null){
                                       descriptionView.setTag(R.id.TAG_COLLAPSEEXPAND, true);

                                       //Expand all the text view
                                       AppListActivity.expand(descriptionView);
                                       ImageView iv = (ImageView) rootView.findViewById(R.id.imageViewShowMore);
                                       iv.setImageDrawable(getResources().getDrawable(R.drawable.showless));
                                       View grad = rootView.findViewById(R.id.imageViewShowmoreGradiant);
                                       grad.setVisibility(View.INVISIBLE);
                                   }else{
                                       //Collapse the text view
                                       descriptionView.setTag(R.id.TAG_COLLAPSEEXPAND, null);
                                       AppListActivity.collapse(descriptionView);
                                       ImageView iv = (ImageView) rootView.findViewById(R.id.imageViewShowMore);
                                       iv.setImageDrawable(getResources().getDrawable(R.drawable.showmore));
                                       
                                       View grad = rootView.findViewById(R.id.imageViewShowmoreGradiant);
                                       grad.setVisibility(View.VISIBLE);
                                   }
                               
                               
                           }
                           
                       });

               //Load the app details in the background
               if(itemId != 0){
                   // Runs only for a nonzero itemId, on its own thread rather than on the image
                   // pool; the loader posts every view change back through runOnUiThread.
                   Runnable detailLoader = new DetailLoader(this,mymainActivity,rootView,container,me,adapter,metrics,contentWidth,app);

                   Thread t = new Thread(detailLoader);
                   t.start();
               }
               
        return rootView;
        
    }
    
    /**
     * Releases what onCreateView set up. An AdView found as the ad frame's first child is
     * destroyed and the frame emptied. The pool is then stopped with shutdownNow, which tries to
     * interrupt running loads, and cleared before the super call.
     */
    @Override
    public void onDestroyView() {
        View rootView = this.getView();
        if (rootView != null) {
            FrameLayout adContainer = (FrameLayout)rootView.findViewById(R.id.adLocation);
            if (adContainer != null && adContainer.getChildCount() > 0) {
                View adView = adContainer.getChildAt(0);
                if (adView instanceof AdView) {
                    ((AdView) adView).destroy();
                }
                adContainer.removeAllViews();
            }
        }
        // Assumes onCreateView has run, since that is where the pool is created.
        executor.shutdownNow();
        executor = null;
        super.onDestroyView();
    }
    
    
    @Override
    public void onResume(){
    	super.onResume();
		Log.w("blah","AppDetailFragment - onResume");

    }
    
    @Override
    public void onStop() {
        // Ends the view action that DetailLoader started when it indexed this app.
        if (null != appIndexAction) {
            com.google.firebase.appindexing.FirebaseUserActions.getInstance(getContext()).end(appIndexAction);
        }
        super.onStop();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }


}
