/*
 * Downloads the app's header image on a background thread, builds its URL from imageId, decodes
 * it, and posts a MainHeaderSetter to the UI thread to show it in the detail icon.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class MainHeaderLoader implements Runnable {
    final SteamAppLoader steamAppLoader;
    final String imageId;

    @Override
    public void run() {
        try {
            Bitmap bitmap;
            // Try-with-resources closes the stream. decodeStream returns null for data it cannot
            // decode, and then nothing is posted.
            try (InputStream is = new URL("https://steamcdn-a.akamaihd.net/steam/apps/" + imageId + "/header_292x136.jpg").openConnection().getInputStream()) { bitmap = BitmapFactory.decodeStream(is); }

            if (bitmap != null) {
                steamAppLoader.activity.runOnUiThread(new MainHeaderSetter(this, bitmap));
            }
        } catch (IOException | OutOfMemoryError e) {
            // Network failures and running out of memory while decoding are only logged, and the
            // icon keeps what it showed before.
            MyApp.logException(e, "catched");

            e.printStackTrace();
        }
    }

    MainHeaderLoader(SteamAppLoader steamAppLoader, String imageId) {
        this.steamAppLoader = steamAppLoader;
        this.imageId = imageId;
    }
}
