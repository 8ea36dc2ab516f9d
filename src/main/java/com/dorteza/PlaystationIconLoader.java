/*
 * Downloads the app's icon from the store container image endpoint on its own thread and posts it
 * to the UI thread. The country, upper-cased with Locale.US, and the language come from the same
 * json as the detail load.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PlaystationIconLoader implements Runnable {
    final DetailLoadTask task;
    private final JSONObject json;
    final String containerId;

    @Override
    public void run() {
        try {
            Bitmap bitmap;
            try (InputStream is = new URL("https://store.playstation.com/store/api/chihiro/00_09_000/container/" + json.getString("country").toUpperCase(Locale.US) + "/" + json.getString("language") + "/999/" + containerId + "/image?_version=00_09_000&platform=chihiro&w=124&h=124&bg_color=000000&opacity=100").openConnection().getInputStream()) {


                bitmap = BitmapFactory.decodeStream(is);
            }
            // A null bitmap from undecodable data leaves the icon view unchanged.
            if (bitmap != null) {
                task.activity.runOnUiThread(new PlaystationIconSetter(this, bitmap));
            }
        } catch (IOException | JSONException | OutOfMemoryError e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }

    }

    PlaystationIconLoader(DetailLoadTask task, JSONObject json, String sonyCID) {


        this.task = task;
        this.json = json;
        this.containerId = sonyCID;
    }
}
