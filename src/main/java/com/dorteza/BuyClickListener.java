package com.dorteza;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

/**
 * Logs the buy event, then opens the store on a new thread, so the referral URL is built off the
 * UI thread.
 */
class BuyClickListener implements View.OnClickListener {
	final BuyButtonSetup buyButtonSetup;
	@Override
	public void onClick(View v) {
		
           //Tracking the click on the buy button
           try {
        	   Bundle b = new Bundle();
               b.putString("action", "click_buy_android");
               b.putLong("appid", buyButtonSetup.detailLoader.fragment.itemId);
               // A missing nameapp skips only the tracking. The store link still opens.
               b.putString("text", buyButtonSetup.details.getJSONObject("app").getString("nameapp"));
               MyApp.EasyTracker.logEvent("buy",b);
           } catch (JSONException e) {
        	   e.printStackTrace();
				MyApp.logException(e,"catched");
           }
           

			Thread deepLint = new Thread(new OpenStoreRunnable(this));
			deepLint.start();
           
           
	}
	BuyClickListener(BuyButtonSetup buyButtonSetup) {
		this.buyButtonSetup = buyButtonSetup;
	}
}
