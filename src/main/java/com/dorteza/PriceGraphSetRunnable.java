/*
 * Runs on the UI thread and shows the price history graph bitmap. It also attaches a click
 * listener that receives this object, and with it the graph URL.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PriceGraphSetRunnable implements Runnable
{
	final PriceGraphLoader priceGraphLoader;
	final Bitmap bitmap;
	final String graphUrl;
	
	PriceGraphSetRunnable(PriceGraphLoader priceGraphLoader, Bitmap bitmap, String graphUrl)
	{
		this.priceGraphLoader=priceGraphLoader;
		this.bitmap=bitmap;
		this.graphUrl=graphUrl;
	}
	
	@Override
	public void run() {
		if(!priceGraphLoader.loader.fragment.isAdded())
			return;
		ImageView priceHistoryGraph = (ImageView) priceGraphLoader.loader.rootView.findViewById(R.id.imageViewPriceHistory);
		priceHistoryGraph.setImageBitmap(bitmap);
		
		priceHistoryGraph.setOnClickListener(new PriceGraphClickListener(this));
	}
}
