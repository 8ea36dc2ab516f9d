package com.dorteza;

import android.widget.Toast;

/**
 * Shows the network error toast. It must run on the UI thread.
 */
class ErrorToastRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;

	@Override
	public void run() {
		Toast.makeText(loadTask.activity, loadTask.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();	
	}

	ErrorToastRunnable (OriginDetailLoadTask loadTask) {
		this.loadTask = loadTask;
	}
}
