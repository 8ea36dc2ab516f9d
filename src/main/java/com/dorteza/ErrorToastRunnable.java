package com.dorteza;

import android.widget.Toast;

/**
 * Runs on the UI thread. It needs the fragment attached for getString, which DetailLoader checks
 * before posting.
 */
class ErrorToastRunnable implements Runnable {
	final DetailLoader detailLoader;
	@Override
	public void run() {
		DetailLoader dl = detailLoader;
		Toast.makeText(dl.activity, dl.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
	}
	ErrorToastRunnable(DetailLoader detailLoader) {
		this.detailLoader = detailLoader;
	}
}
