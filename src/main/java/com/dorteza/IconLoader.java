/*
 * Downloads the app icon on its own thread and, when the image decodes, posts it to IconSetter on
 * the UI thread; a URL, network or JSON error is logged instead.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class IconLoader implements Runnable {
	final DetailLoader detailLoader;
	final JSONObject details;
	IconLoader(DetailLoader detailLoader,JSONObject details) {
		this.detailLoader = detailLoader;
		this.details = details;
	}
	@Override
	public void run() {
		   Bitmap icon =null;
		   try {

				URL url;
				
					// Everything from the first = on is swapped for =w100: "...icon=s512-rw"
					// becomes "...icon=w100", and a URL with no = simply gets =w100 appended.
					url = new URL(details.getJSONObject("app").getString("icon").replaceAll("=.*","") + "=w100");
				
			   URLConnection conn = url.openConnection();
			   try (InputStream is = conn.getInputStream()) { icon = BitmapFactory.decodeStream(is); }
			   if(icon != null){
				   detailLoader.activity.runOnUiThread(new IconSetter(this,icon));
			   }

		   } catch (IOException | JSONException e) {
			   e.printStackTrace();
				MyApp.logException(e,"catched");
		   }
	}
}
