/*
 * Runs on the UI thread and attaches the buy handler to the price button. The handler reaches the
 * loader and the parsed details through this object.
 */
package com.dorteza;

import org.json.JSONObject;

class BuyButtonRunnable implements Runnable
{
	final AppDetailLoader loader;
	final JSONObject detail;
	final JSONObject detailRef;
	
	BuyButtonRunnable(AppDetailLoader loader, JSONObject detail, JSONObject detailRef)
	{
		this.loader=loader;
		this.detail = detail;
		this.detailRef = detailRef;
	}
	
	public void run() {
		loader.rootView.findViewById(R.id.buttonPrice).setOnClickListener(new BuyClickListener(this));
	}

}
