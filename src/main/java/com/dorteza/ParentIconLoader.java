/*
 * Runs on its own thread, downloads a parent app's image and decodes it. When decoding produces a
 * bitmap, it is posted to the UI thread through ParentIconSetRunnable for the given icon view.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class ParentIconLoader implements Runnable
{

	final BundlesAndParentsRunnable runnable;
	final JSONObject parentApp;
	final ImageView iconView;
	
	ParentIconLoader(BundlesAndParentsRunnable runnable, JSONObject parentApp, ImageView iconView)
	{
		this.runnable=runnable;
		this.parentApp=parentApp;
		this.iconView=iconView;
	}
	
	@Override
	public void run() {
		  try {
			URL aURL = new URL(parentApp.getString("image"));
			final Bitmap bm;
			try (InputStream is = aURL.openConnection().getInputStream()) { bm = BitmapFactory.decodeStream(is); }
			// A null result means the data could not be decoded, and the icon stays empty.
			if(bm!=null)
				runnable.loader.activity.runOnUiThread(new ParentIconSetRunnable(this, bm));
		  } catch (IOException|JSONException|OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}
}
