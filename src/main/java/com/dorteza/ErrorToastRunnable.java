/*
 * Shows the long network-error toast for whichever loader built it. Each constructor sets one
 * loader and nulls the other two, and run() takes its activity and fragment from the first
 * non-null one, in field order.
 */
package com.dorteza;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
	final DetailLoader detailLoader;
    final OriginDetailLoadTask loadTask;
	final AppDetailLoader loader;
	/**
	 * Must run on the UI thread; DetailLoader posts it with runOnUiThread after a failed fetch or
	 * a response that does not parse.
	 */
	@Override
	public void run() {
		if (detailLoader != null) {
		DetailLoader dl = detailLoader;
		Toast.makeText(dl.activity, dl.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
		} else if (loadTask != null) {
		Toast.makeText(loadTask.activity, loadTask.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();	
		} else if (loader != null) {
		Toast.makeText(loader.activity, loader.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
		}
	}
	ErrorToastRunnable(DetailLoader detailLoader) {
		this.detailLoader = detailLoader;
		this.loadTask = null;
		this.loader = null;
	}

	ErrorToastRunnable (OriginDetailLoadTask loadTask) {
		this.detailLoader = null;
		this.loadTask = loadTask;
		this.loader = null;
	}
	
	ErrorToastRunnable(AppDetailLoader loader)
	{
		this.detailLoader = null;
		this.loadTask = null;
		this.loader = loader;
	}
}
