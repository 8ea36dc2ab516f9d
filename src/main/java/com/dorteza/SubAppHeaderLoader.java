/*
 * Downloads a Steam app's header image for a given image view on a background thread. It builds
 * the header URL from imageId, decodes it, and posts a SubAppHeaderSetter to the UI thread.
 * SteamDetailsBinder uses it for the parent-app row.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class SubAppHeaderLoader implements Runnable {
    final SteamDetailsBinder steamDetailsBinder;
    final String imageId;
    final ImageView imageView;


    @Override
    public void run() {
        try {
            Bitmap bitmap;
            try (InputStream is = new URL("https://steamcdn-a.akamaihd.net/steam/apps/" + imageId + "/header_292x136.jpg").openConnection().getInputStream()) { bitmap = BitmapFactory.decodeStream(is); }

            // decodeStream gives null for data it cannot decode, and then nothing is posted.
            if (bitmap != null) {
                steamDetailsBinder.steamAppLoader.activity.runOnUiThread(new SubAppHeaderSetter(this, bitmap));
            }
        } catch (IOException | OutOfMemoryError e) {
            // Network errors and running out of memory are logged, and the view stays empty.
            MyApp.logException(e, "catched");

            e.printStackTrace();
        }
    }

    SubAppHeaderLoader(SteamDetailsBinder steamDetailsBinder, String imageId, ImageView imageView) {
        this.steamDetailsBinder = steamDetailsBinder;
        this.imageId = imageId;
        this.imageView = imageView;
    }
}
