/*
 * Builds the store buy URL from the app's games_platform_id and the response's country and
 * language, then opens it through the fragment with an ACTION_VIEW intent.
 */
package com.dorteza;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;

class OpenStoreLinkRunnable implements Runnable {
    final BuyClickListener listener;

	@Override
	public void run() {
		try {
			String url = null;
			url = AppListActivity.getBuyUrl(listener.binder.detailJson.getJSONObject("app").getString("games_platform_id"), listener.binder.detailJson.getString("country"), listener.binder.detailJson.getString("language"), "", listener.binder.loadTask.activity);

			// Skipped once the fragment is detached, because startActivity on a detached fragment
			// throws.
			if (listener.binder.loadTask.fragment.isAdded() == false) return;

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			listener.binder.loadTask.fragment.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
			MyApp.logException(e, "catched");
		}
	}

	OpenStoreLinkRunnable (BuyClickListener listener) {
		this.listener = listener;
	}
}
