/*
 * Shows one app's detail screen and starts its loading. onCreate reads the app id from the
 * arguments. onCreateView inflates the layout and creates a three-thread executor used by the
 * image adapter and bundle loading. It then wires the media list, follow, share and description
 * controls, shows a banner and the spinner, and starts a DetailLoadTask thread when the id is
 * non-zero. onDestroyView destroys the banner and shuts the executor down. onStop ends the App
 * Indexing view action the load task may have started.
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

public class SonyAppDetailFragment extends Fragment {
    /**
     * The argument's value is a decimal string parsed into appId.
     */
    public static final String ARG_ITEM_ID = "item_id";
    /**
     * Stays 0 when no id is given, and no detail load starts then.
     */
    long appId;
    /**
     * Created in each onCreateView, then shut down and nulled in onDestroyView.
     */
    ExecutorService executor;
    /**
     * When true, DetailLoadTask skips App Indexing registration, and appLink stays null.
     */
    public Boolean autoLoaded = false;
    /**
     * Set from DetailLoadTask's background thread; non-null means onStop has an action to end.
     */
    Action appLink = null;
    /**
     * Handles clicks only from the media list. A video item opens through MyApp.openVideo with its
     * caption. Any other item opens the image viewer with every item's thumbnail URL, videos
     * included, starting at the clicked position; for example, clicking the third of five items
     * passes five URLs and current 2.
     */
    public void openMedia(AdapterView<?> p, View v, int position, long id) {
        switch (p.getId()) {
            case R.id.hListView1:
                MediaItem mi = (MediaItem) p.getItemAtPosition(position);
                String[] imagesUrl;
                Intent i = new Intent(p.getContext(), ViewImagesActivity.class);

                if (mi.mediaType == MediaItem.TYPE_VIDEO) {
                    MyApp ma = (MyApp) getActivity().getApplicationContext();
                    ma.openVideo(mi.caption, getActivity());
                } else {
                    ArrayList<String> images = new ArrayList<String>();
                    for (int cpt = 0; cpt < p.getCount(); cpt++) {
                        MediaItem m = (MediaItem) p.getItemAtPosition(cpt);
                        images.add(m.thumbnailUrl);
                    }
                    imagesUrl = images.toArray(new String[images.size()]);

                    i.putExtra("images", imagesUrl);
                    i.putExtra("current", position);
                    startActivity(i);
                }
                break;
        }

    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SonyAppDetailFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key leaves appId at 0, and a non-numeric value throws NumberFormatException.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            String itemId = getArguments().getString(ARG_ITEM_ID);
            if (itemId != null) {
                appId = Long.parseLong(itemId);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_sony_app_detail, container, false);
        final FragmentActivity activity = getActivity();
        final SonyAppDetailFragment fragment = this;
        final MyApp application = (MyApp) activity.getApplicationContext();
        // The image adapter receives this pool, and DetailLoadTask passes it to bundle loading.
        executor = Executors.newFixedThreadPool(3);


        final ImageListAdapter imageAdapter = new ImageListAdapter(getActivity(), R.layout.single_image, executor);


        ((HListView) rootView.findViewById(R.id.hListView1)).setAdapter(imageAdapter);
        ((HListView) rootView.findViewById(R.id.hListView1)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openMedia(adapterView, view, i, l);

            }
        });

        // A banner loads only for users who have not purchased, and only on single-pane layouts.
        if (!application.purchased && !getResources().getBoolean(R.bool.has_two_panes)) {
            application.loadBanner(activity, ((FrameLayout) rootView.findViewById(R.id.adLocation)), application.getAdSize(activity), "YOUR_AD_UNIT_ID", null);
        }


        // DetailLoadTask hides the spinner when its load completes.
        application.showLoadingSpinner(activity, rootView, container);


        final ViewPager viewPagerSubApps = ((ViewPager) rootView.findViewById(R.id.viewPagerSubapps));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 330 dp are subtracted when the activity has an app_list view; on a 1080-pixel-wide
        // screen at density 2.0 this leaves 420 pixels.
        float availableWidth = metrics.widthPixels;
        if (((AppCompatActivity) activity).findViewById(R.id.app_list) != null) {
            availableWidth -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 330, getResources().getDisplayMetrics());


        }


        rootView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow state lives in the shared followingSonyIds list; removal goes through
                // indexOf, so only the first matching entry is removed.
                if (MyApp.followingSonyIds.contains(appId)) {

                    MyApp.followingSonyIds.remove(MyApp.followingSonyIds.indexOf(appId));

                    ((Button) rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_follow));


                    Bundle nparams = new Bundle();
                    nparams.putString("action", "unfollow_sony");
                    nparams.putLong("appid", appId);
                    // The logged text is the app name read from the activity's detail name view.
                    nparams.putString("text", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());
                    MyApp.EasyTracker.logEvent("follow", nparams);
                } else {

                    MyApp.followingSonyIds.add(appId);
                    ((Button) rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
                    Bundle nparams = new Bundle();
                    nparams.putString("action", "follow_sony");
                    nparams.putLong("appid", appId);
                    nparams.putString("text", ((TextView) activity.findViewById(R.id.app_detail_name)).getText().toString());


                    MyApp.EasyTracker.logEvent("follow", nparams);
                }
            }
        });


        rootView.findViewById(R.id.ButtonShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String tname = getString(R.string.app_name);
                try {

                    // The name view is looked up in the container; if it is absent, the resulting
                    // exception keeps the app's own name as the subject.
                    tname = ((TextView) container.findViewById(R.id.app_detail_name)).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    MyApp.logException(e, "catched");
                }


                Bundle nparams = new Bundle();
                nparams.putString("action", "share_app");
                nparams.putString("text", tname);


                MyApp.EasyTracker.logEvent("share", nparams);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, tname);
                // Which of two store links is appended depends on the recorded installer source.
                if (MyApp.installerSource.equals("amazon")) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://www.amazon.com/dp/B000EXAMPLE/?referrer=utm_source%3Dshareappinapp");
                } else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "\r\n---\r\nhttps://play.google.com/store/apps/details?id=com.example.dealfinder&referrer=utm_source%3Dshareappinapp");
                }
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }

        });
        // Aligns the button label with the stored follow state; otherwise the layout's own label
        // stays.
        if (MyApp.followingSonyIds.contains(appId)) {
            ((Button) rootView.findViewById(R.id.button2)).setText(getResources().getString(R.string.btn_unfollow));
        }


        final TextView descriptionView = (TextView) rootView.findViewById(R.id.textViewDescriptionSony);
        descriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag records the expanded state: null means collapsed, so the first click
                // expands and swaps in the show-less icon.
                if (v.getTag(R.id.TAG_COLLAPSEEXPAND) == null) {
                    v.setTag(R.id.TAG_COLLAPSEEXPAND, true);

                    AppListActivity.expand(descriptionView);
                    ((ImageView) rootView.findViewById(R.id.imageViewShowMore)).setImageDrawable(getResources().getDrawable(R.drawable.showless));
                    ((ImageView) rootView.findViewById(R.id.imageViewShowmoreGradiant)).setVisibility(View.INVISIBLE);

                } else {
                    v.setTag(R.id.TAG_COLLAPSEEXPAND, null);
                    AppListActivity.collapse(descriptionView);
                    ((ImageView) rootView.findViewById(R.id.imageViewShowMore)).setImageDrawable(getResources().getDrawable(R.drawable.showmore));
                    ((ImageView) rootView.findViewById(R.id.imageViewShowmoreGradiant)).setVisibility(View.VISIBLE);
                }

            }
        });

        // The load runs on a plain thread rather than the executor, with this fragment passed as
        // both fragment and hostFragment.
        if (appId != 0) {
            final LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.app_detail_medias);
            Thread th = new Thread(new DetailLoadTask(fragment, activity, fragment, rootView, imageAdapter, metrics, availableWidth, application, viewPagerSubApps, container));
            th.start();
        }


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // getView() is null when no view was created; then only the executor is shut down.
        View rootView = getView();
        if (rootView != null) {
            FrameLayout adLocation = (FrameLayout) rootView.findViewById(R.id.adLocation);


            if (adLocation != null) {

                if (adLocation.getChildCount() > 0) {
                    View adMobAdView = adLocation.getChildAt(0);
                    // Only an AdView child is destroyed; every child is removed either way.
                    if (adMobAdView instanceof AdView) {
                        ((AdView) adMobAdView).destroy();
                    }
                    adLocation.removeAllViews();
                }
            }

        }
        // shutdownNow interrupts running adapter and bundle tasks; the next onCreateView builds a
        // fresh pool.
        executor.shutdownNow();
        executor = null;


        super.onDestroyView();

    }

    @Override
    public void onStop() {
        // appLink is set only when DetailLoadTask registered indexing for this app.
        if (appLink != null) {
            FirebaseUserActions.getInstance(getContext()).end(appLink);
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
