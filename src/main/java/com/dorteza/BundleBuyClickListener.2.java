package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens AppDetailActivity for a bundle. The bundle id goes in ARG_ITEM_ID and the type is
 * "bundle".
 */
class BundleBuyClickListener implements View.OnClickListener {
    private final BundlesLoader loader;
    final String idBundle;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(loader.task.activity, AppDetailActivity.class);

        intent.putExtra(SonyAppDetailFragment.ARG_ITEM_ID, idBundle);
        intent.putExtra("type_app", "bundle");

        loader.task.fragment.startActivity(intent);
    }

    BundleBuyClickListener(BundlesLoader loader, String idBundle) {


        this.loader = loader;
        this.idBundle = idBundle;
    }
}
