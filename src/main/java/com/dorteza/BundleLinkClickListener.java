package com.dorteza;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a bundle's Steam store page in a browser. If id_steam is missing, the error is only
 * printed and nothing opens.
 */
class BundleLinkClickListener implements View.OnClickListener {
    final SteamDetailsBinder steamDetailsBinder;
    final JSONObject bundle;

    @Override
    public void onClick(View v) {
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
        try {
            launchBrowser.setData(Uri.parse("https://store.steampowered.com/bundle/" + bundle.getString("id_steam") + "/"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        this.steamDetailsBinder.steamAppLoader.fragment.startActivity(launchBrowser);

    }

    BundleLinkClickListener(SteamDetailsBinder steamDetailsBinder, JSONObject bundle) {
        this.steamDetailsBinder = steamDetailsBinder;
        this.bundle = bundle;
    }
}
