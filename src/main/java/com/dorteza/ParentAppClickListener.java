/*
 * Replaces the current detail fragment with the detail of a parent app, on the screen of one of
 * four stores. Each constructor fills one owner and the id field that owner uses. onClick takes
 * the first non-null owner, builds the matching detail fragment with the id and type_app
 * arguments, and replaces that store's detail container. Each transaction is added to the back
 * stack, so Back returns to the previous app.
 */
package com.dorteza;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

class ParentAppClickListener implements View.OnClickListener {
	final BundlesAndParentAppsBuilder builder;
	final String parentAppId;
    private final BundlesLoader loader;
    final SteamDetailsBinder steamDetailsBinder;
    final String parentId;
	final BundlesAndParentsRunnable bundlesRunnable;

	@Override
	public void onClick(View v) {
		// The Origin branch replaces app_detail_origin_container through the activity's support
		// FragmentManager, not the current fragment's child manager.
		if (builder != null) {
		Bundle arguments = new Bundle();
		arguments.putString(OriginAppDetailFragment.ARG_ITEM_ID,
				parentAppId);
		arguments.putString("type_app", "origin");
		Fragment fragment = new OriginAppDetailFragment();
		fragment.setArguments(arguments);
		FragmentManager fragmentManager = builder.loadTask.activity.getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.app_detail_origin_container, fragment)
		.addToBackStack(null)
		.commit();
		} else if (loader != null) {
        Bundle arguments = new Bundle();
        // The Sony branch reuses parentAppId, which its own constructor sets.
        arguments.putString(SonyAppDetailFragment.ARG_ITEM_ID, parentAppId);
        arguments.putString("type_app", "sony");
        Fragment fragment = new SonyAppDetailFragment();
        fragment.setArguments(arguments);
        loader.task.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_detail_sony_container, fragment).addToBackStack(null)
                .commit();
		} else if (steamDetailsBinder != null) {

        Bundle arguments = new Bundle();
        // The Steam and Xbox branches read parentId instead.
        arguments.putString(SteamAppDetailFragment.ARG_ITEM_ID, parentId);
        arguments.putString("type_app", "steam");
        Fragment fragment = new SteamAppDetailFragment();
        fragment.setArguments(arguments);
        steamDetailsBinder.steamAppLoader.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_detail_steam_container, fragment).addToBackStack(null).commit();

		} else if (bundlesRunnable != null) {
		Bundle arguments = new Bundle();
        arguments.putString(XboxAppDetailFragment.ARG_ITEM_ID, parentId);
        arguments.putString("type_app", "xbox");
		// Create fragment
        Fragment fragment = new XboxAppDetailFragment();
        fragment.setArguments(arguments);
        // Use fragment transaction
        bundlesRunnable.loader.activity.getSupportFragmentManager()
        .beginTransaction().replace(R.id.app_detail_xbox_container, fragment).addToBackStack(null).commit();
		}
	}

	/**
	 * A listener whose owner is null does nothing when clicked.
	 */
	ParentAppClickListener (BundlesAndParentAppsBuilder builder, String parentAppId) {
		this.builder = builder;
		this.parentAppId = parentAppId;
		this.loader = null;
		this.steamDetailsBinder = null;
		this.parentId = null;
		this.bundlesRunnable = null;
	}

    ParentAppClickListener(BundlesLoader loader, String parentAppId) {


        this.loader = loader;
        this.parentAppId = parentAppId;
        this.builder = null;
        this.steamDetailsBinder = null;
        this.parentId = null;
        this.bundlesRunnable = null;
    }

    ParentAppClickListener(SteamDetailsBinder steamDetailsBinder, String parentId) {
        this.steamDetailsBinder = steamDetailsBinder;
        this.parentId = parentId;
        this.builder = null;
        this.parentAppId = null;
        this.loader = null;
        this.bundlesRunnable = null;
    }

	ParentAppClickListener(BundlesAndParentsRunnable bundlesRunnable, String parentId)
	{
		this.bundlesRunnable = bundlesRunnable;
		this.parentId = parentId;
		this.builder = null;
		this.parentAppId = null;
		this.loader = null;
		this.steamDetailsBinder = null;
	}
}
