package com.dorteza;

import android.widget.Toast;

/**
 * Shows the network error toast. The loader posts it only while the fragment is attached.
 */
class ErrorToastRunnable implements Runnable
{
	final AppDetailLoader loader;
	
	ErrorToastRunnable(AppDetailLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public void run() {
		Toast.makeText(loader.activity, loader.fragment.getString(R.string.error_network), Toast.LENGTH_LONG).show();
	}
}
