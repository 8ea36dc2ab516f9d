/*
 * Opens the price graph full screen by passing its URL as the only entry of the images array to
 * ViewImagesActivity, with index 0 as the current image.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class OpenPriceGraphClick implements View.OnClickListener {
    final ShowPriceGraphRunnable runnable;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(runnable.priceGraphLoader.loadTask.activity, ViewImagesActivity.class);
		ArrayList<String> images = new ArrayList<String>();
		images.add(runnable.url);
		intent.putExtra("images", images.toArray(new String[images.size()]));
		intent.putExtra("current", 0);
		runnable.priceGraphLoader.loadTask.fragment.startActivity(intent);
	}

	OpenPriceGraphClick (ShowPriceGraphRunnable runnable) {
		this.runnable = runnable;
	}
}
