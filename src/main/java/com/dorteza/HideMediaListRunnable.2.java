package com.dorteza;

import android.view.View;

/**
 * Hides the media list when the response contains no media.
 */
class HideMediaListRunnable implements Runnable
{
	final AppDetailLoader loader;
	
	HideMediaListRunnable(AppDetailLoader loader2)
	{
		this.loader=loader2;
	}
	
	public void run() {
		loader.rootView.findViewById(R.id.hListView1).setVisibility(View.GONE);
	}
}
