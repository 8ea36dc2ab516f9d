/*
 * Runs on the UI thread after GraphPriceLoader has decoded the graph. It shows the bitmap in the
 * price history view and makes that view open the full image from its URL.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class GraphImageSetter implements Runnable {
    final GraphPriceLoader loader;
    final Bitmap bitmap;
    final String imageUrl;

    @Override
    public void run() {
        // Skipped once the fragment is detached, since the root view may be gone.
        if (!loader.task.fragment.isAdded()) {
            return;
        }
        final ImageView imageViewGraphPriceHistory = (ImageView) loader.task.rootView.findViewById(R.id.imageViewPriceHistory);
        imageViewGraphPriceHistory.setImageBitmap(bitmap);

        imageViewGraphPriceHistory.setOnClickListener(new GraphImageClickListener(this));
    }

    GraphImageSetter(GraphPriceLoader loader, Bitmap bitmap, String imgUrl) {

        this.loader = loader;
        this.bitmap = bitmap;
        this.imageUrl = imgUrl;
    }
}
