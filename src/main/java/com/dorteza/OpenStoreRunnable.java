/*
 * Built by the first branch of BuyClickListener and run on a new thread. It builds the store link
 * from the app's games_platform_id and the response's country and language, then opens it with a
 * view intent.
 */
package com.dorteza;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;

class OpenStoreRunnable implements Runnable {
	final BuyClickListener buyClickListener;
	@Override
	public void run() {
		String url = "";
		try {
			//Create referral url for the store
			url = AppListActivity.getBuyUrl(buyClickListener.buyButtonSetup.detailsCopy.getJSONObject("app").getString("games_platform_id"), buyClickListener.buyButtonSetup.detailsCopy.getString("country"), buyClickListener.buyButtonSetup.detailsCopy.getString("language"), "",buyClickListener.buyButtonSetup.detailLoader.activity);
			
        	// An empty URL or a detached fragment opens nothing; an IllegalStateException from
        	// startActivity is caught and logged along with JSON errors.
        	if(!url.equals("") && buyClickListener.buyButtonSetup.detailLoader.fragment.isAdded()){
        		Intent i = new Intent(Intent.ACTION_VIEW);
        		i.setData(Uri.parse(url));
        		buyClickListener.buyButtonSetup.detailLoader.fragment.startActivity(i);
        	}
			
		} catch (JSONException | IllegalStateException e) {
			e.printStackTrace();
			MyApp.logException(e,"catched");
		}
	}
	OpenStoreRunnable(BuyClickListener buyClickListener) {
		this.buyClickListener = buyClickListener;
	}
}
