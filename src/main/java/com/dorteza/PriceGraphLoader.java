/*
 * Downloads a price history chart as a bitmap for one of three detail screens and posts it to that
 * screen's UI-thread runnable. The constructor used sets one owner, and run picks the branch by
 * the first non-null owner. Each request carries the app id, screen dpi, width and height, store
 * country and language, and the currency preference, and sends the app's user agent. A failed
 * download or decode shows no chart.
 */
package com.dorteza;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class PriceGraphLoader implements Runnable {
    final OriginDetailLoadTask loadTask;
    final SteamAppLoader steamAppLoader;
	final AppDetailLoader loader;

	@Override
	public void run() {
		if (loadTask != null) {
		URLConnection conn;
		Bitmap bm;
		String url;
		try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(loadTask.activity);
			// An unset currency preference sends an empty currency parameter.
			String currency = sharedPref.getString("pref_currency", "");

			// The width sent is availableWidth, which leaves out the list pane in two-pane mode,
			// so the chart is requested at the detail pane's width.
			url = "https://www.dealtracker.example/api/origin/getgraphprice.php?id="+loadTask.fragment.appId+"&xdpi="+String.valueOf(loadTask.metrics.xdpi)+"&ydpi="+String.valueOf(loadTask.metrics.ydpi)+"&width="+String.valueOf(loadTask.availableWidth)+"&height="+String.valueOf(loadTask.metrics.heightPixels)+"&country="+AppListActivity.getCountry("origin", loadTask.activity)+"&language="+AppListActivity.getLanguage("origin", loadTask.activity)+"&currency="+currency;
			conn = new URL(url).openConnection();
			// The user agent header is set before connect, because request properties cannot
			// change after connecting.
			conn.setRequestProperty("User-agent",AppListActivity.getUserAgent(loadTask.activity));
			conn.connect();
			try (InputStream is = conn.getInputStream()) { bm = BitmapFactory.decodeStream(is); }
			// A null bitmap means the data could not be decoded, and nothing is posted.
			if (bm != null) {
				// The URL goes along so that a tap can open the same chart full screen.
				loadTask.activity.runOnUiThread(new ShowPriceGraphRunnable(this, bm, url));
			}
		} catch (IOException | OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
		} else if (steamAppLoader != null) {
        try {
            String currency = PreferenceManager.getDefaultSharedPreferences(steamAppLoader.activity).getString("pref_currency", "");

            // The Steam branch sends the loader's width field and uses the steam store country and
            // language.
            String urlToPriceGraph = "https://www.gamedeals.example/api/steam/getgraphprice.php?id=" + steamAppLoader.fragment.appId + "&xdpi=";
            urlToPriceGraph += String.valueOf(steamAppLoader.metrics.xdpi) + "&ydpi=" + String.valueOf(steamAppLoader.metrics.ydpi);
            urlToPriceGraph += "&width=" + String.valueOf(steamAppLoader.width) + "&height=" + String.valueOf(steamAppLoader.metrics.heightPixels);
            urlToPriceGraph += "&country=" + AppListActivity.getCountry("steam", steamAppLoader.activity) +
                    "&language=" + AppListActivity.getLanguage("steam", steamAppLoader.activity);
            urlToPriceGraph += "&currency=" + currency;

            URL url = new URL(urlToPriceGraph);
            URLConnection ucon = url.openConnection();
            ucon.setRequestProperty("User-agent", AppListActivity.getUserAgent(steamAppLoader.activity));
            ucon.connect();
            Bitmap bitmap;
            try (InputStream is = ucon.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }


            if (bitmap != null) {
                steamAppLoader.activity.runOnUiThread(new PriceGraphShower(this, bitmap, urlToPriceGraph));
            }
        } catch (IOException | OutOfMemoryError e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }
		} else if (loader != null) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loader.activity);
			String currency = prefs.getString("pref_currency", "");
            // The Xbox branch uses the fragment's item_id and the loader's contentWidth.
            String urlGraphImage = "https://www.gamedeals.example/api/xbox/getgraphprice.php?id="+loader.fragment.item_id+"&xdpi="+loader.metrics.xdpi+"&ydpi="+loader.metrics.ydpi+
            		"&width="+loader.contentWidth+"&height="+loader.metrics.heightPixels+
            		"&country="+AppListActivity.getCountry("xbox",loader.activity)+"&language="+AppListActivity.getLanguage("xbox",loader.activity)+"&currency="+currency;
            URL aURL = new URL(urlGraphImage);
            URLConnection con = aURL.openConnection();
            con.setRequestProperty("User-agent", AppListActivity.getUserAgent(loader.activity));
            con.connect();
            Bitmap bm;
            try (InputStream is = con.getInputStream()) { bm = BitmapFactory.decodeStream(is); }
            if(bm!=null)
            	loader.activity.runOnUiThread(new PriceGraphSetRunnable(this, bm, urlGraphImage));
		}catch (IOException|OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
		}
	}

	PriceGraphLoader (OriginDetailLoadTask loadTask) {
		this.loadTask = loadTask;
		this.steamAppLoader = null;
		this.loader = null;
	}

    PriceGraphLoader(SteamAppLoader steamAppLoader) {
        loadTask = null;
        this.steamAppLoader = steamAppLoader;
        loader = null;
    }

	PriceGraphLoader(AppDetailLoader loader2)
	{
		this.loadTask = null;
		this.steamAppLoader = null;
		this.loader=loader2;
	}
}
