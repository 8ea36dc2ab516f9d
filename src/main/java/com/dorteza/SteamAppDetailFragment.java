/*
 * Shows the detail screen for one Steam app, whose id comes from the item_id argument.
 * onCreateView inflates the layout, creates the image executor and media adapter, wires the
 * follow, share and expandable description controls, and starts a SteamAppLoader thread. That
 * thread fetches the data and posts UI work back through runOnUiThread. onDestroyView destroys any
 * banner ad and shuts the executor down, so image work must not be submitted after that. onStop
 * ends the indexing action the loader may have started.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;

import com.google.android.gms.ads.AdView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SteamAppDetailFragment extends Fragment {

    /**
     * Argument key; its value is the app id as a decimal string.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Parsed from the argument in onCreate. It stays 0 when the value is null, and then
     * onCreateView starts no loader.
     */
    long appId;
    /**
     * Three-thread pool created in onCreateView. It is given to the media adapter and used by
     * PackagesBinder and the game bundle loads. onDestroyView shuts it down and nulls it, so it
     * must not be used after the view is destroyed.
     */
    ExecutorService executor;
    /**
     * View action started by SteamAppLoader while indexing; onStop ends it when set.
     */
    Action savedItem = null;

    /**
     * When true, SteamAppLoader skips indexing, so savedItem stays null.
     */
    public Boolean autoLoaded = false;


    /**
     * Handles taps in the media list only; other ids do nothing. A video opens through MyApp with
     * the item's caption. An image opens ViewImagesActivity with the thumbnailUrl of every item
     * and the tapped position, e.g. tapping the third item passes current = 2.
     */
    public void openImageViewer(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.hListView1:
                MediaItem item = (MediaItem) parent.getItemAtPosition(position);
                Intent viewImagesIntent = new Intent(parent.getContext(), ViewImagesActivity.class);
                if (item.mediaType == MediaItem.TYPE_VIDEO) {
                    ((MyApp) getActivity().getApplicationContext()).openVideo(item.caption, getActivity());
                } else {
                    ArrayList<String> imgs = new ArrayList<String>();
                    // Videos are included too, so positions in the array match positions in the
                    // list.
                    for (int i = 0; i < parent.getCount(); i++) {
                        MediaItem tmpMedia = (MediaItem) parent.getItemAtPosition(i);
                        imgs.add(tmpMedia.thumbnailUrl);
                    }

                    String[] imagesStringArray = imgs.toArray(new String[imgs.size()]);
                    viewImagesIntent.putExtra("images", imagesStringArray);
                    viewImagesIntent.putExtra("current", position);
                    startActivity(viewImagesIntent);
                }

                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the appId specified in arguments.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            String id = getArguments().getString(ARG_ITEM_ID);
            // A null value leaves appId at 0; a value that is not a number makes parseLong throw.
            if (id != null) {
                appId = Long.parseLong(id);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup group, Bundle savedInstanceState) {
        final View view = inflater
                .inflate(R.layout.fragment_steam_app_detail, group, false);
        // The item-click listener reaches the fragment only through this weak reference and does
        // nothing once it is cleared. The loader is given it too.
        final WeakReference fragmentRef = new WeakReference(this);

        FragmentActivity activity = getActivity();
        MyApp app = (MyApp) activity.getApplicationContext();

        ViewPager pager = view.findViewById(R.id.viewPagerSubapps);

        // Create a thread pool with 3 threads for loading images.
        executor = Executors.newFixedThreadPool(3);

        // The loader adds video and screenshot items to this adapter on the UI thread; the adapter
        // is handed the same executor.
        ImageListAdapter imageAdapter = new ImageListAdapter(getActivity(), R.layout.single_image, executor);
        ((HListView) view.findViewById(R.id.hListView1)).setAdapter(imageAdapter);
        ((HListView) view.findViewById(R.id.hListView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SteamAppDetailFragment appDetailFragment = ((SteamAppDetailFragment) fragmentRef.get());
                if (appDetailFragment != null) {
                    appDetailFragment.openImageViewer(parent, view, position, id);
                }

            }
        });

        // Banner only for non-purchased single pane layouts.
        if (!app.purchased && !getResources().getBoolean(R.bool.has_two_panes)) {
            FrameLayout adFrameLayout = (FrameLayout) view.findViewById(R.id.adLocation);
            app.loadBanner(activity, adFrameLayout, app.getAdSize(activity), "YOUR_AD_UNIT_ID", null);
        }
        // Show loading spinner.
        app.showLoadingSpinner(activity, view, group);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float width = metrics.widthPixels;
        // When the activity also holds the app list, 330dp is taken off the screen width, e.g.
        // 1920px at density 2.0 leaves 1920 − 660 = 1260px. The loader passes this width on for
        // title placement.
        if (((AppCompatActivity) activity).findViewById(R.id.app_list) != null) {
            float dp = 330;
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
            width = metrics.widthPixels - px;
        }
        // Toggles appId in the shared followingSteamIds list, swaps the button label, and logs a
        // follow event. The event's action says follow or unfollow and carries the app name shown
        // on screen.
        view.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.followingSteamIds.contains(appId)) {
                    // indexOf boxes appId to a Long, and its int result goes to remove(int), so
                    // the entry is removed by position, not by value.
                    MyApp.followingSteamIds.remove(MyApp.followingSteamIds.indexOf(appId));
                    ((Button) view.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_follow));
                    Bundle params = new Bundle();
                    params.putString("action", "unfollow_steam");
                    params.putLong("appid", appId);
                    params.putString("text", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());
                    MyApp.EasyTracker.logEvent("follow", params);
                } else {
                    MyApp.followingSteamIds.add(appId);
                    ((Button) view.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
                    Bundle params = new Bundle();
                    params.putString("action", "follow_steam");
                    params.putLong("appid", appId);
                    params.putString("text", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());
                    MyApp.EasyTracker.logEvent("follow", params);
                }
            }
        });

        // Shares a plain-text message. Its subject is the app name, and its text is a store link
        // chosen by MyApp.installerSource.
        view.findViewById(R.id.ButtonShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareSub = getString(R.string.app_name);
                try {
                    // The name is read from the container view; any failure keeps the app_name
                    // string as the subject.
                    shareSub = ((TextView) group.findViewById(R.id.app_detail_name)).getText().toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MyApp.logException(ex, "catched");
                }

                Bundle params = new Bundle();
                params.putString("action", "share_app");
                params.putString("text", shareSub);
                MyApp.EasyTracker.logEvent("share", params);

                intent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                if (MyApp.installerSource.equals("amazon")) {
                    intent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://www.amazon.com/dp/B00SSE5816/?referrer=utm_source%3Dshareappinapp");
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://play.google.com/store/apps/details?id=com.dorteza&referrer=utm_source%3Dshareappinapp");
                }

                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });

        // The label starts as unfollow when appId is already followed; otherwise the layout's
        // label stays.
        if (MyApp.followingSteamIds.contains(appId)) {
            ((Button) view.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
        }

        final TextView descriptionView = (TextView) view.findViewById(R.id.textViewDescriptionSteam);
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the expanded state, with null meaning collapsed. Expanding swaps
                // in the show-less icon and hides the fade gradient; collapsing reverses both and
                // clears the tag.
                Object tag = v.getTag(R.id.TAG_COLLAPSEEXPAND);
                if (tag == null) {
                    v.setTag(R.id.TAG_COLLAPSEEXPAND, true);
                    AppListActivity.expand(descriptionView);
                    ((ImageView) view.findViewById(R.id.imageViewShowMore)).setImageDrawable(getResources().getDrawable(R.drawable.showless));
                    ((ImageView) view.findViewById(R.id.imageViewShowmoreGradiant)).setVisibility(View.INVISIBLE);
                } else {
                    v.setTag(R.id.TAG_COLLAPSEEXPAND, null);
                    AppListActivity.collapse(descriptionView);
                    ((ImageView) view.findViewById(R.id.imageViewShowMore)).setImageDrawable(getResources().getDrawable(R.drawable.showmore));
                    ((ImageView) view.findViewById(R.id.imageViewShowmoreGradiant)).setVisibility(View.VISIBLE);
                }
            }
        });

        // The loader runs on its own thread rather than the executor and posts its view changes
        // back with runOnUiThread.
        if (appId != 0) {

            Thread thread = new Thread(new SteamAppLoader(this, activity, fragmentRef, view, app, imageAdapter, metrics, width, pager, group));
            thread.start();

        }
        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // The ad frame is checked only while the view still exists.
        if (view != null) {
            FrameLayout adFrameLayout = (FrameLayout) view.findViewById(R.id.adLocation);
            if (adFrameLayout != null && adFrameLayout.getChildCount() > 0) {
                View ad = adFrameLayout.getChildAt(0);
                // Only an AdView child is destroyed, but the frame is emptied either way.
                if (ad instanceof AdView) {
                    ((AdView) ad).destroy();
                }
                adFrameLayout.removeAllViews();
            }
        }

        // shutdownNow interrupts running image loads and drops queued ones. The field is null from
        // here on.
        executor.shutdownNow();
        executor = null;

        super.onDestroyView();
    }

    /*----------
     * App Indexing API
     * ----------*/
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        // Ends the action started by SteamAppLoader. It is null when indexing was skipped or never
        // reached.
        if (savedItem != null) {
            FirebaseUserActions.getInstance(getContext()).end(savedItem);
        }

        super.onStop();


    }
}
