/*
 * Shows the downloaded price chart in the price history view on the UI thread and makes a tap open
 * it full screen, keeping the chart URL for that. Nothing happens once the fragment is detached.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ShowPriceGraphRunnable implements Runnable {
	final PriceGraphLoader priceGraphLoader;
	final Bitmap bitmap;
	final String url;

	@Override
	public void run() {
		if (priceGraphLoader.loadTask.fragment.isAdded() == false) return;
		ImageView imageView = (ImageView)priceGraphLoader.loadTask.rootView.findViewById(R.id.imageViewPriceHistory);
		imageView.setImageBitmap(bitmap);

		imageView.setOnClickListener(new OpenPriceGraphClick(this));
	}

	ShowPriceGraphRunnable (PriceGraphLoader priceGraphLoader, Bitmap bitmap, String url) {
		this.priceGraphLoader = priceGraphLoader;
		this.bitmap = bitmap;
		this.url = url;
	}
}
