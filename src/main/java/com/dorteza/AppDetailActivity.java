/*
 * Builds the detail screen for one item. On first creation it picks a fragment class and a
 * container id from the type_app extra, gives the fragment item_id and type_app as arguments, and
 * adds it. On recreation the fragment manager brings back the fragment it already holds. Leaving
 * the screen saves the application's state through MyApp.
 */
package com.dorteza;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows the detail screen of one item: the extra type_app picks the fragment and its container,
 * the extra item_id goes to the fragment as its item_id argument.
 */
public class AppDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        // Only on a fresh start: after a configuration change the restored fragment is already
        // attached, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            String typeApp = getIntent().getStringExtra("type_app");
            Fragment fragment;
            int containerId;
            if ("steam".equals(typeApp)) {
                fragment = new SteamAppDetailFragment();
                containerId = R.id.app_detail_steam_container;
            } else if ("sony".equals(typeApp)) {
                fragment = new SonyAppDetailFragment();
                containerId = R.id.app_detail_sony_container;
            } else if ("xbox".equals(typeApp)) {
                fragment = new XboxAppDetailFragment();
                containerId = R.id.app_detail_xbox_container;
            } else if ("origin".equals(typeApp)) {
                fragment = new OriginAppDetailFragment();
                containerId = R.id.app_detail_origin_container;
            } else if ("bundle".equals(typeApp)) {
                fragment = new BundleDetailFragment();
                containerId = R.id.app_detail_container;
            } else {
                // Any other value, including a missing extra (null), falls back to
                // AppDetailFragment in the shared container.
                fragment = new AppDetailFragment();
                containerId = R.id.app_detail_container;
            }
            Bundle arguments = new Bundle();
            arguments.putString("item_id", getIntent().getStringExtra("item_id"));
            arguments.putString("type_app", typeApp);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((MyApp) getApplication()).saveState(this);
    }
}
