package com.dorteza;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Opens the parent app's detail in app_detail_steam_container. The parent id goes in as the item
 * argument, with type_app "steam".
 */
class ParentAppClickListener implements View.OnClickListener {
    final SteamDetailsBinder steamDetailsBinder;
    final String parentId;

    @Override
    public void onClick(View v) {

        Bundle arguments = new Bundle();
        arguments.putString(SteamAppDetailFragment.ARG_ITEM_ID, parentId);
        arguments.putString("type_app", "steam");
        Fragment fragment = new SteamAppDetailFragment();
        fragment.setArguments(arguments);
        steamDetailsBinder.steamAppLoader.activity.getSupportFragmentManager().m()
                .q(R.id.app_detail_steam_container, fragment).g(null).i();

    }

    ParentAppClickListener(SteamDetailsBinder steamdetailsbinder, String s) {
        steamDetailsBinder = steamdetailsbinder;
        parentId = s;
    }
}
