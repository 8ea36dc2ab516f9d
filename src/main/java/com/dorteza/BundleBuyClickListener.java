/*
 * Opens AppDetailActivity for a bundle when its buy button is tapped, on one of four screens. Each
 * constructor sets exactly one owner and its id and nulls the rest. onClick tests the owners in a
 * fixed order, so the first non-null owner picks which id field, activity and fragment are used.
 * Every branch sends the id together with type_app set to bundle.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

class BundleBuyClickListener implements View.OnClickListener {
	final BundlesAndParentAppsBuilder builder;
	final String id_bundle;
    private final BundlesLoader loader;
    final String idBundle;
    final PackagesBinder packagesBinder;
    final String bundleId;
	final BundlesAndParentsRunnable bundlesRunnable;
	final String itemId;

	@Override
	public void onClick(View v) {
		// Only one owner is ever non-null because every constructor nulls the other three; a
		// listener built with a null owner does nothing on click.
		if (builder != null) {
		Intent intent = new Intent(builder.loadTask.activity, AppDetailActivity.class);
		intent.putExtra("item_id", id_bundle);
		intent.putExtra("type_app", "bundle");
		builder.loadTask.fragment.startActivity(intent);
		} else if (loader != null) {
        Intent intent = new Intent(loader.task.activity, AppDetailActivity.class);

        // This branch and the next put the id under another fragment's ARG_ITEM_ID constant, while
        // the other two use the literal item_id key.
        intent.putExtra(SonyAppDetailFragment.ARG_ITEM_ID, idBundle);
        intent.putExtra("type_app", "bundle");

        loader.task.fragment.startActivity(intent);
		} else if (packagesBinder != null) {
        Intent i = new Intent(packagesBinder.steamAppLoader.activity, AppDetailActivity.class);
        i.putExtra(SteamAppDetailFragment.ARG_ITEM_ID, bundleId);
        i.putExtra("type_app", "bundle");
        packagesBinder.steamAppLoader.fragment.startActivity(i);
		} else if (bundlesRunnable != null) {
		Intent intent = new Intent(bundlesRunnable.loader.activity, AppDetailActivity.class);
    	intent.putExtra("item_id", itemId);
		intent.putExtra("type_app", "bundle");
		bundlesRunnable.loader.fragment.startActivity(intent);
		}
	}

	BundleBuyClickListener (BundlesAndParentAppsBuilder builder, String id_bundle) {
		this.builder = builder;
		this.id_bundle = id_bundle;
		this.loader = null;
		this.idBundle = null;
		this.packagesBinder = null;
		this.bundleId = null;
		this.bundlesRunnable = null;
		this.itemId = null;
	}

    BundleBuyClickListener(BundlesLoader loader, String idBundle) {


        this.loader = loader;
        this.idBundle = idBundle;
        this.builder = null;
        this.id_bundle = null;
        this.packagesBinder = null;
        this.bundleId = null;
        this.bundlesRunnable = null;
        this.itemId = null;
    }

    BundleBuyClickListener(PackagesBinder packagesBinder, String bundleId) {
        this.packagesBinder = packagesBinder;
        this.bundleId = bundleId;
        this.builder = null;
        this.id_bundle = null;
        this.loader = null;
        this.idBundle = null;
        this.bundlesRunnable = null;
        this.itemId = null;
    }

	BundleBuyClickListener(BundlesAndParentsRunnable bundlesRunnable, String itemId)
	{
		this.bundlesRunnable=bundlesRunnable;
		this.itemId=itemId;
		this.builder = null;
		this.id_bundle = null;
		this.loader = null;
		this.idBundle = null;
		this.packagesBinder = null;
		this.bundleId = null;
	}
}
