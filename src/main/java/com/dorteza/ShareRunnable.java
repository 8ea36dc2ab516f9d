/*
 * Opens a plain-text share chooser for the app from a background thread. It picks a title, logs a
 * share event, then shares the store link built from the response followed by a link to this app's
 * own store listing, with the title as the subject.
 */
package com.dorteza;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONException;

class ShareRunnable implements Runnable {
	final ShareClickListener shareClickListener;
	@Override
	public void run() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The app's own name is the fallback title. The shown app name replaces it when the
        // container holds an app_detail_name view; any failure reading it, such as a missing view,
        // keeps the fallback.
        String title = shareClickListener.buyButtonSetup.detailLoader.fragment.getString(R.string.app_name);
        try{
     	   title = ((TextView)shareClickListener.buyButtonSetup.detailLoader.container.findViewById(R.id.app_detail_name)).getText().toString();
        }catch(Exception e){
     	   e.printStackTrace();
			MyApp.logException(e,"catched");
        }
        //Tracking share
        Bundle b = new Bundle();
    	 	b.putString("action", "share_app");
    	 	b.putLong("appid", shareClickListener.buyButtonSetup.detailLoader.fragment.itemId);
    	 	b.putString("text", title);
    	 
    	 	MyApp.EasyTracker.logEvent("share", b);
        
			//Create referral url to share
			String referalUrl;
			try {
				referalUrl = AppListActivity.getBuyUrl(shareClickListener.buyButtonSetup.detailsCopy.getJSONObject("app").getString("games_platform_id"), shareClickListener.buyButtonSetup.detailsCopy.getString("country"), shareClickListener.buyButtonSetup.detailsCopy.getString("language"),"",shareClickListener.buyButtonSetup.detailLoader.activity);
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
				// An installerSource of "amazon" picks the first listing link and any other value
				// the second; a --- line separates it from the store link.
				if(MyApp.installerSource.equals("amazon")){
					shareIntent.putExtra(Intent.EXTRA_TEXT,referalUrl+"\r\n---\r\n"+"https://www.amazon.com/example-Deal-Finder/dp/B00SSE5816/?referrer=utm_source%3Dshareappinapp");
				}else{
					shareIntent.putExtra(Intent.EXTRA_TEXT,referalUrl+"\r\n---\r\n"+"https://play.google.com/store/apps/details?id=com.dorteza&referrer=utm_source%3Dshareappinapp");
				}
				shareClickListener.buyButtonSetup.detailLoader.fragment.startActivity(Intent.createChooser(shareIntent, "Share via"));
			} catch (JSONException e) {
				// A JSON error means no chooser opens, though the share event has already been
				// logged.
				e.printStackTrace();
			}
        
	}
	ShareRunnable(ShareClickListener shareClickListener) {
		this.shareClickListener = shareClickListener;
	}
}
