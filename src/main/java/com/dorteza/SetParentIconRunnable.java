/*
 * Sets a downloaded parent app icon on the UI thread, unless the detail fragment has been detached
 * in the meantime.
 */
package com.dorteza;

import android.graphics.Bitmap;

class SetParentIconRunnable implements Runnable {
    final ParentAppIconLoader loader;
	final Bitmap bitmap;

	@Override
	public void run() {
		if (loader.builder.loadTask.fragment.isAdded() == false) return;
		loader.icon.setImageBitmap(bitmap);
	}

	SetParentIconRunnable (ParentAppIconLoader loader, Bitmap bitmap) {
		this.loader = loader;
		this.bitmap = bitmap;
	}
}
