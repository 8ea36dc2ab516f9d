/*
 * Runs on the UI thread and puts the downloaded cover bitmap into the detail icon view.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class CoverImageSetRunnable implements Runnable
{
	final CoverImageLoader coverLoader;
	final Bitmap bitmap;
	
	CoverImageSetRunnable(CoverImageLoader coverLoader, Bitmap bitmap)
	{
		this.coverLoader=coverLoader;
		this.bitmap=bitmap;
	}
	
	@Override
	public void run() {
		ImageView bimage = (ImageView) coverLoader.loader.rootView.findViewById(R.id.imageViewDetailIcon);
		bimage.setImageBitmap(bitmap);
	}
}
