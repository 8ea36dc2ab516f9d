package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the graph on the UI thread and makes it tappable. Skipped if the fragment is no longer
 * attached.
 */
class ShowPriceGraphRunnable implements Runnable {
	final PriceGraphLoader PriceGraphLoader;
	final Bitmap b;
	final String url;

	@Override
	public void run() {
		if (PriceGraphLoader.loadTask.fragment.isAdded() == false) return;
		ImageView imageView = (ImageView)PriceGraphLoader.loadTask.rootView.findViewById(R.id.imageViewPriceHistory);
		imageView.setImageBitmap(b);

		imageView.setOnClickListener(new OpenPriceGraphClick(this));
	}

	ShowPriceGraphRunnable (PriceGraphLoader PriceGraphLoader, Bitmap b, String url) {
		this.PriceGraphLoader = PriceGraphLoader;
		this.b = b;
		this.url = url;
	}
}
