/*
 * Requests the price-history graph for the app on its own thread and hands the decoded bitmap to
 * GraphSetter on the UI thread. The request carries the app id, the x and y screen density, the
 * content width the fragment computed, the screen height, the country and language, and the
 * preferred currency, which is empty when none is set.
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

class GraphLoader implements Runnable {
	final DetailLoader detailLoader;
	GraphLoader(DetailLoader detailLoader) {
		this.detailLoader = detailLoader;
	}
	@Override
	public void run() {
           Bitmap graph;
           try {
               SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(detailLoader.activity);
               String currency = pref.getString("pref_currency", "");
               String platform = "android";
               String url = "https://www.dealfinder.example/api/android/getgraphprice.php?id=" + detailLoader.fragment.itemId + "&xdpi=" + String.valueOf(detailLoader.metrics.xdpi) + "&ydpi=" + String.valueOf(detailLoader.metrics.ydpi) + "&width=" + String.valueOf(detailLoader.contentWidth) + "&height=" + String.valueOf(detailLoader.metrics.heightPixels) + "&country="+AppListActivity.getCountry(platform,detailLoader.activity)+"&language="+AppListActivity.getLanguage(platform,detailLoader.activity)+"&currency=" + currency;
               URLConnection conn = (new URL(url)).openConnection();
               conn.setRequestProperty("User-agent", AppListActivity.getUserAgent(detailLoader.activity));
               conn.connect();
               // decodeStream returns null for data it cannot decode; then nothing is posted and
               // the graph view stays as it was. The stream is closed either way.
               try (InputStream is = conn.getInputStream()) { graph = BitmapFactory.decodeStream(is); }
               if(graph != null){
                   detailLoader.activity.runOnUiThread(new GraphSetter(this,graph,url));
               }
           }catch(IOException | OutOfMemoryError e){
			// Network errors, and running out of memory while decoding, are logged and the graph
			// is skipped.
			MyApp.logException(e,"catched");               e.printStackTrace();
           }
	}
}
