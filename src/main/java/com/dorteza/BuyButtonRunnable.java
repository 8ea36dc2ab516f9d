package com.dorteza;

import org.json.JSONObject;

/**
 * Attaches the buy click handler on the UI thread. detail and detailRef hold the same object.
 */
class BuyButtonRunnable implements Runnable
{
	final AppDetailLoader loader;
	final JSONObject detail;
	final JSONObject detailRef;
	
	BuyButtonRunnable(AppDetailLoader loader2, JSONObject detail2, JSONObject detailRef2)
	{
		this.loader=loader2;
		this.detail = detail2;
		this.detailRef = detailRef2;
	}
	
	public void run() {
		loader.rootView.findViewById(R.id.buttonPrice).setOnClickListener(new BuyClickListener(this));
	}

}
