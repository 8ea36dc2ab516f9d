package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.URL;

/**
 * Downloads the 292x136 header for the Steam id, in parallel with the Steam details request.
 * Undecodable data, IO errors and out-of-memory leave the icon unchanged.
 */
class MainHeaderLoader implements Runnable {
    final SteamAppLoader steamAppLoader;
    final String imageId;

    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(new URL("https://steamcdn-a.akamaihd.net/steam/apps/" + imageId + "/header_292x136.jpg").openConnection().getInputStream());

            if (bitmap != null) {
                steamAppLoader.activity.runOnUiThread(new MainHeaderSetter(this, bitmap));
            }
        } catch (IOException | OutOfMemoryError e) {
            MyApp.logException(e, "catched");

            e.printStackTrace();
        }
    }

    MainHeaderLoader(SteamAppLoader steamapploader, String s) {
        steamAppLoader = steamapploader;
        imageId = s;
    }
}
