package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens the bundle's own detail screen, passing its id as item_id with type_app "bundle".
 */
class BundleBuyClickListener implements View.OnClickListener {
	final BundlesAndParentAppsBuilder builder;
	final String id_bundle;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(builder.loadTask.activity, AppDetailActivity.class);
		intent.putExtra("item_id", id_bundle);
		intent.putExtra("type_app", "bundle");
		builder.loadTask.fragment.startActivity(intent);
	}

	BundleBuyClickListener (BundlesAndParentAppsBuilder builder, String id_bundle) {
		this.builder = builder;
		this.id_bundle = id_bundle;
	}
}
