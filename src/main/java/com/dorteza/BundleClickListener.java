/*
 * Opens AppDetailActivity for one bundle when its price button is tapped, passing the bundle id as
 * item_id with type_app set to bundle, started through the detail fragment.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

class BundleClickListener implements View.OnClickListener{
	final BundlesLoader bundlesLoader;
	final String bundleId;
	@Override
	public void onClick(View v) {
		Intent in = new Intent(bundlesLoader.detailLoader.activity,AppDetailActivity.class);
        in.putExtra("item_id", bundleId);

        in.putExtra("type_app","bundle");
        bundlesLoader.detailLoader.fragment.startActivity(in);
	}
	BundleClickListener(BundlesLoader bundlesLoader, String bundleId) {
		this.bundlesLoader = bundlesLoader;
		this.bundleId = bundleId;
	}
}
