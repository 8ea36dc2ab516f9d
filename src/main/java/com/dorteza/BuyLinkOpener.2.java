package com.dorteza;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;

/**
 * Works out the buy URL from the platform id, country and language, with an empty fourth argument.
 * Nothing opens when the fragment has been detached or a field is missing.
 */
class BuyLinkOpener implements Runnable {
    final BuyClickListener buyClickListener;

    @Override
    public void run() {
        try {
            String url = AppListActivity.getBuyUrl(buyClickListener.appData.getJSONObject("app").getString("games_platform_id"),
                    buyClickListener.countryData.getString("country"), buyClickListener.countryData.getString("language"), "", buyClickListener.steamAppLoader.activity);

            if (!buyClickListener.steamAppLoader.fragment.isAdded()) {
                return;
            }
            Intent launchBrowser = new Intent("android.intent.action.VIEW");
            launchBrowser.setData(Uri.parse(url));
            buyClickListener.steamAppLoader.fragment.startActivity(launchBrowser);
        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");


        }
    }

    BuyLinkOpener(BuyClickListener buyclicklistener) {
        buyClickListener = buyclicklistener;
    }
}
