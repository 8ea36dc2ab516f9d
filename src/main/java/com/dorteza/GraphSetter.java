/*
 * Runs on the UI thread: it puts the graph bitmap into imageViewPriceHistory and makes a tap open
 * the image viewer through GraphClickListener, which reads the URL kept here.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class GraphSetter implements Runnable {
	final GraphLoader graphLoader;
	final Bitmap bitmap;
	final String url;
	GraphSetter(GraphLoader graphLoader,Bitmap bitmap,String url) {
		this.graphLoader = graphLoader;
		this.bitmap = bitmap;
		this.url = url;
	}
	@Override
	public void run() {
       	   ImageView imageView = (ImageView)graphLoader.detailLoader.view.findViewById(R.id.imageViewPriceHistory);
              imageView.setImageBitmap(bitmap);
              
              //Handle click on the graph image, opening in big image activity
              imageView.setOnClickListener(new GraphClickListener(this));
	}
}
