/*
 * Runs on the UI thread and puts the bitmap from PlaystationIconLoader into the detail screen's
 * icon view.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PlaystationIconSetter implements Runnable {
    private final PlaystationIconLoader loader;
    final Bitmap bitmap;

    @Override
    public void run() {
        ((ImageView) loader.task.rootView.findViewById(R.id.imageViewDetailIcon)).setImageBitmap(bitmap);
    }

    PlaystationIconSetter(PlaystationIconLoader loader, Bitmap bitmap) {

        this.loader = loader;
        this.bitmap = bitmap;
    }
}
