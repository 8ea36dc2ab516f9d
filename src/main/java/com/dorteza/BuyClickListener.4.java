package com.dorteza;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Price button handler. It logs a "buy" event, then works out and opens the link on a new thread.
 * A logging failure does not stop the link from opening.
 */
class BuyClickListener implements View.OnClickListener {
    final SteamAppLoader steamAppLoader;
    final JSONObject appData;
    final JSONObject countryData;

    @Override
    public void onClick(View v) {
        try {

            Bundle params = new Bundle();
            params.putString("action", "click_buy_steam");
            params.putLong("appid", steamAppLoader.fragment.appId);
            params.putString("text", appData.getJSONObject("app").getString("nameapp"));
            MyApp.EasyTracker.logEvent("buy", params);

        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");

        }

        Thread thread = new Thread(new BuyLinkOpener(this));
        thread.start();


    }

    BuyClickListener(SteamAppLoader steamapploader, JSONObject jsonobject, JSONObject jsonobject1) {
        this.steamAppLoader = steamapploader;
        this.appData = jsonobject;
        this.countryData = jsonobject1;
    }
}
