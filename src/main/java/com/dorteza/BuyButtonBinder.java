/*
 * Attaches a BuyClickListener to the price button on the UI thread; the listener reaches the
 * detail JSON and the load task through this binder's fields.
 */
package com.dorteza;

import org.json.JSONObject;

class BuyButtonBinder implements Runnable {
    final OriginDetailLoadTask loadTask;
	final JSONObject responseJson, detailJson;

	@Override
	public void run() {
		(loadTask.rootView.findViewById(R.id.buttonPrice)).setOnClickListener(new BuyClickListener(this));
	}

	BuyButtonBinder(OriginDetailLoadTask loadTask, JSONObject responseJson, JSONObject detailJson) {
		this.loadTask = loadTask;
		this.responseJson = responseJson;
		this.detailJson = detailJson;
	}
}
