/*
 * Hides the horizontal media list on the UI thread when an app has no media, for whichever of the
 * two owners the constructor set.
 */
package com.dorteza;

import android.view.View;

class HideMediaListRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;
	final AppDetailLoader loader;

	@Override
	public void run() {
		if (loadTask != null) {
		loadTask.rootView.findViewById(R.id.hListView1).setVisibility(View.GONE);
		} else if (loader != null) {
		loader.rootView.findViewById(R.id.hListView1).setVisibility(View.GONE);
		}
	}
	
	HideMediaListRunnable (OriginDetailLoadTask loadTask) {
		this.loadTask = loadTask;
		this.loader = null;
	}

	HideMediaListRunnable(AppDetailLoader loader)
	{
		this.loadTask = null;
		this.loader=loader;
	}
}
