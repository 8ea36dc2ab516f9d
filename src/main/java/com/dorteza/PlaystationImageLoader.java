/*
 * Fetches the image for a given container id on a background thread and posts it to the UI thread
 * for the ImageView passed in. The country and language come from the json held by the
 * BundlesLoader that created it.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

class PlaystationImageLoader implements Runnable {
    final BundlesLoader loader;
    final String containerId;
    /**
     * Read only by PlaystationImageSetter on the UI thread; this loader never touches the view
     * itself.
     */
    final ImageView imageView;

    @Override
    public void run() {
        try {
            Bitmap bitmap;
            try (InputStream is = new URL("https://store.playstation.com/store/api/chihiro/00_09_000/container/" + loader.json.getString("country").toUpperCase(Locale.US) + "/" + loader.json.getString("language") + "/999/" + containerId + "/image?_version=00_09_000&platform=chihiro&w=124&h=124&bg_color=000000&opacity=100").openConnection().getInputStream()) {


                bitmap = BitmapFactory.decodeStream(is);
            }
            // A null bitmap leaves the view unchanged; errors and out-of-memory are only logged.
            if (bitmap != null) {
                loader.task.activity.runOnUiThread(new PlaystationImageSetter(this, bitmap));
            }
        } catch (IOException | JSONException | OutOfMemoryError e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }

    }

    PlaystationImageLoader(BundlesLoader loader, String parentAppSonyId, ImageView imageViewPARENTAPP) {


        this.loader = loader;
        this.containerId = parentAppSonyId;
        this.imageView = imageViewPARENTAPP;
    }
}
