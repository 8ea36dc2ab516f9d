/*
 * Posted to the UI thread by DetailLoader as soon as the response parses. It wires the price
 * button to BuyClickListener and the share button to ShareClickListener, and both reach the loader
 * and detailsCopy through this object.
 */
package com.dorteza;

import org.json.JSONObject;

class BuyButtonSetup implements Runnable {
	final DetailLoader detailLoader;
	final JSONObject details;
	final JSONObject detailsCopy;
	BuyButtonSetup(DetailLoader detailLoader, JSONObject details,JSONObject detailsCopy) {
		this.detailLoader = detailLoader;
		this.details = details;
		this.detailsCopy = detailsCopy;
	}
	@Override
	public void run() {
       	   detailLoader.view.findViewById(R.id.buttonPrice).setOnClickListener(new BuyClickListener(this));
	       detailLoader.view.findViewById(R.id.ButtonShare).setOnClickListener(new ShareClickListener(this));
	}
}
