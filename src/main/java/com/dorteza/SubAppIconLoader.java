/*
 * Downloads the image at the JSON object's icon URL on a background thread and posts a
 * SubAppIconSetter to show it. SteamDetailsBinder uses it for the Steam bundle rows.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SubAppIconLoader implements Runnable {
    final SteamDetailsBinder steamDetailsBinder;
    final JSONObject subApp;
    final ImageView imageView;

    @Override
    public void run() {
        try {
            // An empty icon makes no request at all; a missing icon key throws and is logged
            // below.
            if (subApp.getString("icon").equals("")) {
                return;
            }

            Bitmap bitmap;
            // The icon value is the whole URL, unlike the header loader, which builds one from an
            // id.
            try (InputStream is = new URL(subApp.getString("icon")).openConnection().getInputStream()) { bitmap = BitmapFactory.decodeStream(is); }
            if (bitmap != null) {
                steamDetailsBinder.steamAppLoader.activity.runOnUiThread(new SubAppIconSetter(this, bitmap));
            }
        } catch (IOException | JSONException | OutOfMemoryError e) {
            // Network, JSON and memory failures are logged, and the view gets no image.
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }
    }

    SubAppIconLoader(SteamDetailsBinder steamDetailsBinder, JSONObject subApp, ImageView imageView) {
        this.steamDetailsBinder = steamDetailsBinder;
        this.subApp = subApp;
        this.imageView = imageView;
    }
}
