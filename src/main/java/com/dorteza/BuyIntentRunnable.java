/*
 * Builds the store link for the app and opens it with an ACTION_VIEW intent started from the
 * fragment. The link is made from the app's games_platform_id and id_platform and the response's
 * top-level country and language.
 */
package com.dorteza;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;

class BuyIntentRunnable implements Runnable
{
	/**
	 * This gives access to the runnable's detailRef and loader.
	 */
	final BuyClickListener clickListener;
	
	BuyIntentRunnable(BuyClickListener clickListener)
	{
		this.clickListener=clickListener;
	}
	
	@Override
	public void run() {
		try
		{
			final String url = AppListActivity.getBuyUrl(clickListener.buttonRunnable.detailRef.getJSONObject("app").getString("games_platform_id"),
					clickListener.buttonRunnable.detailRef.getString("country"),
					clickListener.buttonRunnable.detailRef.getString("language"),
					clickListener.buttonRunnable.detailRef.getJSONObject("app").getString("id_platform"),
					clickListener.buttonRunnable.loader.activity);
				
			// Starting an activity from a detached fragment would throw, so the intent is dropped.
			if(!clickListener.buttonRunnable.loader.fragment.isAdded())
				return;
			Intent openInWeb = new Intent(Intent.ACTION_VIEW);      
			openInWeb.setData(Uri.parse(url));
			clickListener.buttonRunnable.loader.fragment.startActivity(openInWeb);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			MyApp.logException(e, "catched");
		}
	}
}
