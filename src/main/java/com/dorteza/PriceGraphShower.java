/*
 * Runs on the UI thread once PriceGraphLoader has decoded the graph. It shows the bitmap in the
 * price history view and makes a tap open the same url full screen through
 * PriceGraphClickListener.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PriceGraphShower implements Runnable {
    final PriceGraphLoader priceGraphLoader;
    final Bitmap bitmap;
    final String url;

    @Override
    public void run() {
        // Once the fragment is no longer added, a late result leaves the view alone.
        if (!priceGraphLoader.steamAppLoader.fragment.isAdded()) {
            return;
        }
        final ImageView imageViewPriceGraph = priceGraphLoader.steamAppLoader.view.findViewById(R.id.imageViewPriceHistory);
        imageViewPriceGraph.setImageBitmap(bitmap);
        imageViewPriceGraph.setOnClickListener(new PriceGraphClickListener(this));
    }

    PriceGraphShower(PriceGraphLoader priceGraphLoader, Bitmap bitmap, String url) {
        this.priceGraphLoader = priceGraphLoader;
        this.bitmap = bitmap;
        this.url = url;
    }
}
