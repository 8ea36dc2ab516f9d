package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the price graph on its own thread. The request carries screen DPI, pane width, screen
 * height, country, language and currency.
 */
class PriceGraphLoader implements Runnable {
    final SteamAppLoader steamAppLoader;

    @Override
    public void run() {
        try {
            // An empty currency preference is sent as an empty parameter.
            String currency = PreferenceManager.getDefaultSharedPreferences(steamAppLoader.activity).getString("pref_currency", "");

            String urlToPriceGraph = "https://www.gamedeals.example/api/steam/getgraphprice.php?id=" + steamAppLoader.fragment.appId + "&xdpi=";
            urlToPriceGraph += String.valueOf(steamAppLoader.metrics.xdpi) + "&ydpi=" + String.valueOf(steamAppLoader.metrics.ydpi);
            // width is a float, so it is sent with a decimal part, e.g. "420.0".
            urlToPriceGraph += "&width=" + String.valueOf(steamAppLoader.width) + "&height=" + String.valueOf(steamAppLoader.metrics.heightPixels);
            urlToPriceGraph += "&country=" + AppListActivity.getCountry("steam", steamAppLoader.activity) +
                    "&language=" + AppListActivity.getLanguage("steam", steamAppLoader.activity);
            urlToPriceGraph += "&currency=" + currency;

            URL url = new URL(urlToPriceGraph);
            URLConnection ucon = url.openConnection();
            ucon.setRequestProperty("User-agent", AppListActivity.getUserAgent(steamAppLoader.activity));
            ucon.connect();
            InputStream is = ucon.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);


            // A response that does not decode is dropped silently. IO failures and out-of-memory
            // are only logged.
            if (bitmap != null) {
                steamAppLoader.activity.runOnUiThread(new PriceGraphShower(this, bitmap, urlToPriceGraph));
            }
        } catch (IOException | OutOfMemoryError e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }
    }

    PriceGraphLoader(SteamAppLoader steamapploader) {
        steamAppLoader = steamapploader;
    }
}
