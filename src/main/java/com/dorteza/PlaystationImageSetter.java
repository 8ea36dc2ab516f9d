/*
 * On the UI thread, sets the downloaded bitmap into the loader's target view, skipping it once the
 * detail fragment is no longer added.
 */
package com.dorteza;

import android.graphics.Bitmap;

class PlaystationImageSetter implements Runnable {
    private final PlaystationImageLoader loader;
    final Bitmap bitmap;

    @Override
    public void run() {
        if (!loader.loader.task.fragment.isAdded()) {
            return;
        }
        loader.imageView.setImageBitmap(bitmap);
    }

    PlaystationImageSetter(PlaystationImageLoader loader, Bitmap bitmap) {


        this.loader = loader;
        this.bitmap = bitmap;
    }
}
