package com.dorteza;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

/**
 * Logs the buy event with the app id and name, then resolves and opens the store URL on a separate
 * thread. A missing app name skips both steps.
 */
class BuyClickListener implements View.OnClickListener
{
	final BuyButtonRunnable buttonRunnable;
	
	BuyClickListener(BuyButtonRunnable runnable)
	{
		buttonRunnable = runnable;
	}

	@Override
	public void onClick(View v) {
        try {
			Bundle params = new Bundle();
			params.putString("action", "click_buy_xbox");
			params.putLong("appid", buttonRunnable.loader.fragment.item_id);
			params.putString("text", buttonRunnable.detail.getJSONObject("app").getString("nameapp"));
			MyApp.EasyTracker.a("buy", params);
        	Runnable buyItNow = new BuyIntentRunnable(this);
        	Thread thread = new Thread(buyItNow);
        	thread.start();
        } catch (JSONException e1) {
			e1.printStackTrace();
			MyApp.logException(e1, "catched");
		}
	}
}
