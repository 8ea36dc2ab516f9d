/*
 * Downloads the price history graph as an image on a background thread and posts it to the UI
 * thread. The request carries the app id, the screen's x and y dpi, the available width, the
 * screen height in pixels, the store country and language, and the currency preference.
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

class GraphPriceLoader implements Runnable {
    final DetailLoadTask task;

    @Override
    public void run() {
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(task.activity);
            // An unset preference sends an empty currency parameter.
            String currency = settings.getString("pref_currency", "");
            String imgUrl = "https://www.dealfinder.example/api/sony/getgraphprice.php?id=" + task.fragment.appId + "&xdpi=" + String.valueOf(task.metrics.xdpi) + "&ydpi=" + String.valueOf(task.metrics.ydpi) + "&width=" + String.valueOf(task.availableWidth) + "&height=" + String.valueOf(task.metrics.heightPixels) + "&country=" + AppListActivity.getCountry("sony", task.activity) + "&language=" + AppListActivity.getLanguage("sony", task.activity) + "&currency=" + currency;
            URL url = new URL(imgUrl);
            URLConnection urlConnection = url.openConnection();
            // Sends the app's user agent string with the request.
            urlConnection.setRequestProperty("User-agent", AppListActivity.getUserAgent(task.activity));
            urlConnection.connect();
            Bitmap bitmap;
            try (InputStream is = urlConnection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            // decodeStream returns null for data that is not an image; nothing is shown then.
            if (bitmap != null) {
                task.activity.runOnUiThread(new GraphImageSetter(this, bitmap, imgUrl));
            }
        } catch (IOException | OutOfMemoryError e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }

    }

    GraphPriceLoader(DetailLoadTask task) {

        this.task = task;
    }
}
