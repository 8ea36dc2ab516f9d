package com.dorteza;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

/**
 * Logs the buy click, then opens the store link.
 */
class BuyClickListener implements View.OnClickListener {
    final BuyButtonBinder binder;

	@Override
	public void onClick(View v) {
		try {
			Bundle edpe = new Bundle();
			edpe.putString("action", "click_buy_origin");
			edpe.putLong("appid", binder.loadTask.fragment.appId);
			edpe.putString("text", binder.responseJson.getJSONObject("app").getString("nameapp"));
			MyApp.EasyTracker.logEvent("buy", edpe);
		} catch (JSONException e1) {
			e1.printStackTrace();
			MyApp.logException(e1, "catched");
		}

		// The store link is resolved off the UI thread.
		new Thread(new OpenStoreLinkRunnable(this)).start();
	}

	BuyClickListener (BuyButtonBinder binder) {
		this.binder = binder;
	}
}
