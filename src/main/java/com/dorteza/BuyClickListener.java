/*
 * Handles a tap on a buy button for several detail screens. Each constructor fills one source
 * field and sets the others to null, so onClick takes the branch for that source. The branch logs
 * a buy event with the app id and name, then starts a new thread that opens the store link. The
 * first branch serves this detail screen through OpenStoreRunnable. appData and countryData are
 * set only by the three-argument constructor.
 */
package com.dorteza;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class BuyClickListener implements View.OnClickListener {
	final BuyButtonSetup buyButtonSetup;
    final BuyButtonBinder binder;
    final BuyButtonSetter buttonSetter;
    final SteamAppLoader steamAppLoader;
    final JSONObject appData;
    final JSONObject countryData;
	final BuyButtonRunnable buttonRunnable;
	@Override
	public void onClick(View v) {
		
		// Branches are tried in field order, and the constructors leave at most one source
		// non-null, so a tap logs at most one event.
		if (buyButtonSetup != null) {
           //Tracking the click on the buy button
           try {
        	   // The event is logged before the store thread starts, so a JSON error in the name
        	   // only skips the event and the store still opens.
        	   Bundle b = new Bundle();
               b.putString("action", "click_buy_android");
               b.putLong("appid", buyButtonSetup.detailLoader.fragment.itemId);
               b.putString("text", buyButtonSetup.details.getJSONObject("app").getString("nameapp"));
               MyApp.EasyTracker.logEvent("buy",b);
           } catch (JSONException e) {
        	   e.printStackTrace();
				MyApp.logException(e,"catched");
           }
           

			// Building the link and starting the view intent happen on a new thread;
			// OpenStoreRunnable reads buyButtonSetup back from this listener.
			Thread deepLint = new Thread(new OpenStoreRunnable(this));
			deepLint.start();
           
		} else if (binder != null) {
		try {
			Bundle params = new Bundle();
			params.putString("action", "click_buy_origin");
			params.putLong("appid", binder.loadTask.fragment.appId);
			params.putString("text", binder.responseJson.getJSONObject("app").getString("nameapp"));
			MyApp.EasyTracker.logEvent("buy", params);
		} catch (JSONException e1) {
			e1.printStackTrace();
			MyApp.logException(e1, "catched");
		}

		new Thread(new OpenStoreLinkRunnable(this)).start();
		} else if (buttonSetter != null) {

        try {
            Bundle nparams = new Bundle();
            nparams.putString("action", "click_buy_sony");
            nparams.putLong("appid", buttonSetter.task.fragment.appId);
            nparams.putString("text", buttonSetter.json.getJSONObject("app").getString("nameapp"));


            MyApp.EasyTracker.logEvent("buy", nparams);
        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
        }
        Thread th = new Thread(new BuyLinkOpener(this));
        th.start();

		} else if (steamAppLoader != null) {
        try {

            Bundle params = new Bundle();
            params.putString("action", "click_buy_steam");
            params.putLong("appid", steamAppLoader.fragment.appId);
            params.putString("text", appData.getJSONObject("app").getString("nameapp"));
            MyApp.EasyTracker.logEvent("buy", params);

        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");

        }

        Thread thread = new Thread(new BuyLinkOpener(this));
        thread.start();


		} else if (buttonRunnable != null) {
        // Here the thread starts inside the try, so a missing name skips both the event and the
        // link.
        try {
			Bundle params = new Bundle();
			params.putString("action", "click_buy_xbox");
			params.putLong("appid", buttonRunnable.loader.fragment.item_id);
			params.putString("text", buttonRunnable.detail.getJSONObject("app").getString("nameapp"));
			MyApp.EasyTracker.logEvent("buy", params);
        	Runnable buyItNow = new BuyIntentRunnable(this);
        	Thread thread = new Thread(buyItNow);
        	thread.start();
        } catch (JSONException e1) {
			e1.printStackTrace();
			MyApp.logException(e1, "catched");
		}
		}
           
	}
	/**
	 * Each constructor sets one source and nulls the rest, which picks its branch in onClick.
	 */
	BuyClickListener(BuyButtonSetup buyButtonSetup) {
		this.buyButtonSetup = buyButtonSetup;
		this.binder = null;
		this.buttonSetter = null;
		this.steamAppLoader = null;
		this.appData = null;
		this.countryData = null;
		this.buttonRunnable = null;
	}

	BuyClickListener (BuyButtonBinder binder) {
		this.binder = binder;
		this.buyButtonSetup = null;
		this.buttonSetter = null;
		this.steamAppLoader = null;
		this.appData = null;
		this.countryData = null;
		this.buttonRunnable = null;
	}

    BuyClickListener(BuyButtonSetter buttonSetter) {


        this.buttonSetter = buttonSetter;
        this.buyButtonSetup = null;
        this.binder = null;
        this.steamAppLoader = null;
        this.appData = null;
        this.countryData = null;
        this.buttonRunnable = null;
    }

    BuyClickListener(SteamAppLoader steamAppLoader, JSONObject appData, JSONObject countryData) {
        this.steamAppLoader = steamAppLoader;
        this.appData = appData;
        this.countryData = countryData;
        this.buyButtonSetup = null;
        this.binder = null;
        this.buttonSetter = null;
        this.buttonRunnable = null;
    }

	BuyClickListener(BuyButtonRunnable runnable)
	{
		buttonRunnable = runnable;
		this.buyButtonSetup = null;
		this.binder = null;
		this.buttonSetter = null;
		this.steamAppLoader = null;
		this.appData = null;
		this.countryData = null;
	}
}
