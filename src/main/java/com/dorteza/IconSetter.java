/*
 * Runs on the UI thread to show the downloaded icon in imageViewDetailIcon, and does nothing when
 * that view is not in the layout.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.widget.ImageView;

class IconSetter implements Runnable {
	final IconLoader iconLoader;
	final Bitmap bitmap;
	IconSetter(IconLoader iconLoader,Bitmap bitmap) {
		this.iconLoader = iconLoader;
		this.bitmap = bitmap;
	}
	@Override
	public void run() {
		ImageView imageView = (ImageView) iconLoader.detailLoader.view.findViewById(R.id.imageViewDetailIcon);
		if(imageView != null) imageView.setImageBitmap(bitmap);
	}
}
