/*
 * Runs on the UI thread and puts the bitmap decoded by MainHeaderLoader into the detail icon,
 * reaching the view through the loader's SteamAppLoader.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class MainHeaderSetter implements Runnable {
    final MainHeaderLoader mainHeaderLoader;
    final Bitmap bitmap;

    MainHeaderSetter(MainHeaderLoader mainHeaderLoader, Bitmap bitmap) {
        this.mainHeaderLoader = mainHeaderLoader;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ((ImageView) mainHeaderLoader.steamAppLoader.view.findViewById(R.id.imageViewDetailIcon)).setImageBitmap(bitmap);
    }
}
