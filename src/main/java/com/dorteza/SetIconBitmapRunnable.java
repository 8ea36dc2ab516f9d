/*
 * Puts the downloaded app icon into the detail icon view; it must run on the UI thread, where
 * AppIconLoader posts it.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class SetIconBitmapRunnable implements Runnable {
    final AppIconLoader iconLoader;
	final Bitmap bitmap;

	@Override
	public void run() {
		((ImageView)iconLoader.loadTask.rootView.findViewById(R.id.imageViewDetailIcon)).setImageBitmap(bitmap);
	}

	SetIconBitmapRunnable (AppIconLoader iconLoader, Bitmap bitmap) {
		this.iconLoader = iconLoader;
		this.bitmap = bitmap;
	}
}
