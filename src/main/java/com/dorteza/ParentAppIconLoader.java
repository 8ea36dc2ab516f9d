/*
 * Downloads one parent app's icon from its image URL on a worker thread, decodes it, and posts it
 * through SetParentIconRunnable into the ImageView it was given.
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

class ParentAppIconLoader implements Runnable {
    final BundlesAndParentAppsBuilder builder;
	final JSONObject parentApp;
	final ImageView icon;

	@Override
	public void run() {
		Bitmap b;
		try {
			try (InputStream is = new URL(parentApp.getString("image")).openConnection().getInputStream()) {
				b = BitmapFactory.decodeStream(is);
			}
			if (b != null) {
				builder.loadTask.activity.runOnUiThread(new SetParentIconRunnable(this, b));
			}
		} catch ( IOException | JSONException | OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}

	ParentAppIconLoader (BundlesAndParentAppsBuilder builder, JSONObject parentApp, ImageView icon) {

		this.builder = builder;
		this.parentApp = parentApp;
		this.icon = icon;
	}
}
