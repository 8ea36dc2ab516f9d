/*
 * Runs on the UI thread and sets a downloaded parent-app icon, but only if the fragment is still
 * attached.
 */
package com.dorteza;

import android.graphics.Bitmap;

class ParentIconSetRunnable implements Runnable
{

	final ParentIconLoader iconLoader;
	final Bitmap bitmap;
	
	ParentIconSetRunnable(ParentIconLoader iconLoader, Bitmap bitmap)
	{
		this.iconLoader=iconLoader;
		this.bitmap=bitmap;
	}
	
	@Override
	public void run() {
		if(!iconLoader.runnable.loader.fragment.isAdded())
			return;
		iconLoader.iconView.setImageBitmap(bitmap);
	}
}
