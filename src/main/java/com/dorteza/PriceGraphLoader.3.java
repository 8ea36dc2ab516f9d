package com.dorteza;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Requests a server-rendered price graph sized from the screen dpi, contentWidth and screen
 * height, in the preferred currency. An empty preference sends an empty currency value. A failed
 * decode posts nothing.
 */
class PriceGraphLoader implements Runnable
{
	final AppDetailLoader loader;
	
	PriceGraphLoader(AppDetailLoader loader2)
	{
		this.loader=loader2;
	}
	
	public void run() {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(loader.activity);
			String currency = prefs.getString("pref_currency", "");
            String urlGraphImage = "https://www.gamedeals.example/api/xbox/getgraphprice.php?id="+loader.fragment.item_id+"&xdpi="+loader.metrics.xdpi+"&ydpi="+loader.metrics.ydpi+
            		"&width="+loader.contentWidth+"&height="+loader.metrics.heightPixels+
            		"&country="+AppListActivity.getCountry("xbox",loader.activity)+"&language="+AppListActivity.getLanguage("xbox",loader.activity)+"&currency="+currency;
            URL aURL = new URL(urlGraphImage);
            URLConnection con = aURL.openConnection();
            // Set before connect(), because URLConnection does not allow request properties to
            // change once connected.
            con.setRequestProperty("User-agent", AppListActivity.getUserAgent(loader.activity));
            con.connect();
            Bitmap bm = BitmapFactory.decodeStream(con.getInputStream());
            if(bm!=null)
            	loader.activity.runOnUiThread(new PriceGraphSetRunnable(this, bm, urlGraphImage));
		}catch (IOException|OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}
}
