package com.dorteza;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a rendered price-history image off the UI thread, sized for this screen and priced in
 * the chosen currency.
 */
class PriceGraphLoader implements Runnable {
    final OriginDetailLoadTask loadTask;

	@Override
	public void run() {
		URLConnection conn;
		Bitmap bm;
		String b;
		try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(loadTask.activity);
			// Empty when no currency was chosen. It is still sent as an empty parameter.
			String currency = sharedPref.getString("pref_currency", "");

			// width is the fragment's available width, so in two-pane mode the graph fits beside
			// the app list.
			b = "https://www.dealtracker.example/api/origin/getgraphprice.php?id="+loadTask.fragment.appId+"&xdpi="+String.valueOf(loadTask.metrics.xdpi)+"&ydpi="+String.valueOf(loadTask.metrics.ydpi)+"&width="+String.valueOf(loadTask.availableWidth)+"&height="+String.valueOf(loadTask.metrics.heightPixels)+"&country="+AppListActivity.getCountry("origin", loadTask.activity)+"&language="+AppListActivity.getLanguage("origin", loadTask.activity)+"&currency="+currency;
			conn = new URL(b).openConnection();
			conn.setRequestProperty("User-agent",AppListActivity.getUserAgent(loadTask.activity));
			conn.connect();
			bm = BitmapFactory.decodeStream(conn.getInputStream());
			// A null bitmap leaves the graph view as it was. The URL is passed on so a tap can
			// reopen the same image.
			if (bm != null) {
				loadTask.activity.runOnUiThread(new ShowPriceGraphRunnable(this, bm, b));
			}
		} catch (IOException | OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}

	PriceGraphLoader (OriginDetailLoadTask loadTask) {
		this.loadTask = loadTask;
	}
}
