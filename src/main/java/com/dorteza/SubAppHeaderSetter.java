/*
 * Applies a downloaded header bitmap to the loader's image view on the UI thread, unless the
 * fragment is no longer added by then.
 */
package com.dorteza;

import android.graphics.Bitmap;

class SubAppHeaderSetter implements Runnable {
    final SubAppHeaderLoader subAppHeaderLoader;
    final Bitmap bitmap;

    @Override
    public void run() {
        if (!subAppHeaderLoader.steamDetailsBinder.steamAppLoader.fragment.isAdded()) {
            return;
        }
        subAppHeaderLoader.imageView.setImageBitmap(bitmap);
    }

    SubAppHeaderSetter(SubAppHeaderLoader subAppHeaderLoader, Bitmap bitmap) {
        this.subAppHeaderLoader = subAppHeaderLoader;
        this.bitmap = bitmap;
    }
}
