package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens the detail activity for the tapped bundle, passing its id_bundle as item_id with type
 * bundle.
 */
class BundleBuyClickListener implements View.OnClickListener
{
	final BundlesAndParentsRunnable bundlesRunnable;
	final String itemId;
	
	BundleBuyClickListener(BundlesAndParentsRunnable bundlesRunnable, String itemId)
	{
		this.bundlesRunnable=bundlesRunnable;
		this.itemId=itemId;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(bundlesRunnable.loader.activity, AppDetailActivity.class);
    	intent.putExtra("item_id", itemId);
		intent.putExtra("type_app", "bundle");
		bundlesRunnable.loader.fragment.startActivity(intent);
	}
}
