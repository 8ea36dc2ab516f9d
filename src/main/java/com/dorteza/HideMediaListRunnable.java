package com.dorteza;

import android.view.View;

/**
 * Posted only when the response has no media, so the empty strip takes no space.
 */
class HideMediaListRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;

	@Override
	public void run() {
		loadTask.rootView.findViewById(R.id.hListView1).setVisibility(View.GONE);
	}
	
	HideMediaListRunnable (OriginDetailLoadTask loadTask) {
		this.loadTask = loadTask;
	}
}
