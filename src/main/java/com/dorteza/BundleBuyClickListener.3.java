package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens AppDetailActivity with the bundle id as the item id and type_app "bundle".
 */
class BundleBuyClickListener implements View.OnClickListener {
    final PackagesBinder packagesBinder;
    final String bundleId;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(packagesBinder.steamAppLoader.activity, AppDetailActivity.class);
        i.putExtra(SteamAppDetailFragment.ARG_ITEM_ID, bundleId);
        i.putExtra("type_app", "bundle");
        packagesBinder.steamAppLoader.fragment.startActivity(i);
    }

    BundleBuyClickListener(PackagesBinder packagesbinder, String s) {
        packagesBinder = packagesbinder;
        bundleId = s;
    }
}
