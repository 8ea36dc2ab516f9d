/*
 * Downloads the icon named by app.image in the detail JSON on a worker thread, decodes it, and
 * passes the bitmap to SetIconBitmapRunnable on the UI thread.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class AppIconLoader implements Runnable {
    final OriginDetailLoadTask loadTask;
	final JSONObject json;

	@Override
	public void run() {
		Bitmap b;
		try {
			try (InputStream is = new URL(json.getJSONObject("app").getString("image")).openConnection().getInputStream()) {
				b = BitmapFactory.decodeStream(is);
			}
			// decodeStream returns null for data it cannot decode, and the icon view then stays as
			// it was.
			if (b != null) {
				loadTask.activity.runOnUiThread(new SetIconBitmapRunnable(this, b));
			}
		} catch ( IOException | JSONException | OutOfMemoryError e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}

	AppIconLoader (OriginDetailLoadTask loadTask, JSONObject json) {

		this.loadTask = loadTask;
		this.json = json;
	}
}
