/*
 * Shows the bitmap from SubAppIconLoader in its image view on the UI thread, skipping it once the
 * fragment is no longer added.
 */
package com.dorteza;

import android.graphics.Bitmap;

class SubAppIconSetter implements Runnable {
    final SubAppIconLoader subAppIconLoader;
    final Bitmap bitmap;

    @Override
    public void run() {
        if (!subAppIconLoader.steamDetailsBinder.steamAppLoader.fragment.isAdded()) {
            return;
        }
        subAppIconLoader.imageView.setImageBitmap(bitmap);
    }

    SubAppIconSetter(SubAppIconLoader subAppIconLoader, Bitmap bitmap) {
        this.subAppIconLoader = subAppIconLoader;
        this.bitmap = bitmap;
    }
}
