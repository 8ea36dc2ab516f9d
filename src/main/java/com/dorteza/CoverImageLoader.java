/*
 * Runs on its own thread, downloads the app's image URL and decodes it into a bitmap. When
 * decoding produces a bitmap, it is posted to the UI thread through CoverImageSetRunnable.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class CoverImageLoader implements Runnable
{
	final AppDetailLoader loader;
	final JSONObject detail;
	
	CoverImageLoader(AppDetailLoader loader, JSONObject detail)
	{
		this.loader=loader;
		this.detail = detail;
	}
	
	public void run() {
		try {
			URL aURL = new URL(detail.getJSONObject("app").getString("image"));
			final Bitmap bm;
			try (InputStream is = aURL.openConnection().getInputStream()) { bm = BitmapFactory.decodeStream(is); }
			// decodeStream returns null for data it cannot decode, and then nothing is posted.
			if(bm!=null)
				loader.activity.runOnUiThread(new CoverImageSetRunnable(this, bm));	
		}catch (IOException|JSONException|OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}
}
