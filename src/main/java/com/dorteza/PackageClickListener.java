/*
 * Opens a package's mobile store page in a browser when its row is tapped. PackagesBinder attaches
 * one of these to each package row it builds.
 */
package com.dorteza;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class PackageClickListener implements View.OnClickListener {
    final PackagesBinder packagesBinder;
    final JSONObject packageData;


    @Override
    public void onClick(View v) {
        try {
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
            launchBrowser.setData(Uri.parse("https://store.steampowered.com/mobilesub/" + packageData.getString("id_steam") + "/"));
            this.packagesBinder.steamAppLoader.fragment.startActivity(launchBrowser);
        } catch (JSONException e) {
            // If id_steam is missing, the intent is never started; the exception is printed and
            // logged.
            e.printStackTrace();
            MyApp.logException(e, "catched");

        }
    }

    PackageClickListener(PackagesBinder packagesBinder, JSONObject packageData) {
        this.packagesBinder = packagesBinder;
        this.packageData = packageData;
    }
}
