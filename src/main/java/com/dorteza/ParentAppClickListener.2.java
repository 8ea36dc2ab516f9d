package com.dorteza;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Replaces the detail container with a new detail fragment for the parent item. It is added to the
 * back stack so Back returns here. The id is passed as a string, and onCreate parses it as a long.
 */
class ParentAppClickListener implements View.OnClickListener {
    private final BundlesLoader loader;
    final String parentAppId;

    @Override
    public void onClick(View v) {
        Bundle arguments = new Bundle();
        arguments.putString(SonyAppDetailFragment.ARG_ITEM_ID, parentAppId);
        arguments.putString("type_app", "sony");
        Fragment fragment = new SonyAppDetailFragment();
        fragment.setArguments(arguments);
        loader.task.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.app_detail_sony_container, fragment).addToBackStack(null)
                .commit();
    }

    ParentAppClickListener(BundlesLoader loader, String parentAppId) {


        this.loader = loader;
        this.parentAppId = parentAppId;
    }
}
