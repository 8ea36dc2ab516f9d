package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Opens the graph URL in the image viewer as a one-image list starting at index 0.
 */
class OpenPriceGraphClick implements View.OnClickListener {
    final ShowPriceGraphRunnable runnable;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(runnable.PriceGraphLoader.loadTask.activity, ViewImagesActivity.class);
		ArrayList<String> newm = new ArrayList<String>();
		newm.add(runnable.url);
		intent.putExtra("images", newm.toArray(new String[newm.size()]));
		intent.putExtra("current", 0);
		runnable.PriceGraphLoader.loadTask.fragment.startActivity(intent);
	}

	OpenPriceGraphClick (ShowPriceGraphRunnable runnable) {
		this.runnable = runnable;
	}
}
