/*
 * Opens a purchase page in the browser. It builds a buy URL from the app's games_platform_id,
 * country and language, then starts an ACTION_VIEW intent from the hosting fragment. There are two
 * sources, and the choice depends on which reference the listener holds. One is a BuyButtonSetter,
 * with its appJson and DetailLoadTask. The other is a SteamAppLoader, with separate appData and
 * countryData.
 */
package com.dorteza;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;

class BuyLinkOpener implements Runnable {
    private final BuyClickListener clickListener;
    /**
     * Holds the same listener as clickListener: the first branch reads through one field and the
     * second through the other.
     */
    final BuyClickListener buyClickListener;

    @Override
    public void run() {
        // The setter branch wins when both references are set; when neither is set, the click does
        // nothing.
        if (clickListener.buttonSetter != null) {
        try {
            String btnUrl = AppListActivity.getBuyUrl(clickListener.buttonSetter.appJson.getJSONObject("app").getString("games_platform_id"), clickListener.buttonSetter.appJson.getString("country"), clickListener.buttonSetter.appJson.getString("language"), "", clickListener.buttonSetter.task.activity);


            // The URL lookup runs before this check, and startActivity on a fragment that is no
            // longer added would throw.
            if (!clickListener.buttonSetter.task.fragment.isAdded()) {
                return;
            }
            Intent browserIntent;
            browserIntent = new Intent(Intent.ACTION_VIEW);


            browserIntent.setData(Uri.parse(btnUrl));
            clickListener.buttonSetter.task.fragment.startActivity(browserIntent);

        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
        }
        } else if (buyClickListener.steamAppLoader != null) {
        try {
            String url = AppListActivity.getBuyUrl(buyClickListener.appData.getJSONObject("app").getString("games_platform_id"),
                    buyClickListener.countryData.getString("country"), buyClickListener.countryData.getString("language"), "", buyClickListener.steamAppLoader.activity);

            // Same guard as the first branch, for the SteamAppLoader's fragment.
            if (!buyClickListener.steamAppLoader.fragment.isAdded()) {
                return;
            }
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
            launchBrowser.setData(Uri.parse(url));
            buyClickListener.steamAppLoader.fragment.startActivity(launchBrowser);
        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");


        }
        }
    }

    BuyLinkOpener(BuyClickListener clickListener) {


        this.clickListener = clickListener;
        buyClickListener = clickListener;
    }
}
