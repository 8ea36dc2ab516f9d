/*
 * Adds the release date, a platform line and clickable developer and publisher names under the app
 * name on the Origin detail screen. It runs on the UI thread after OriginDetailLoadTask has read
 * devs and editors from the same JSON. Each name gets a listener that opens the list of that
 * developer's or publisher's apps. It stops when the fragment is no longer added, and a JSON or
 * date error ends it early while keeping whatever was already added.
 */
package com.dorteza;

import android.content.res.Resources;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DetailInfoBuilder implements Runnable {
    final OriginDetailLoadTask loadTask;
	final JSONObject responseJson;
	final JSONArray devs;
	final JSONArray editors;


	@Override
	public void run() {
		try {
			if (loadTask.fragment.isAdded() == false) return;

			SimpleDateFormat spf= new SimpleDateFormat("yyyy-MM-dd", Locale.US);

			LinearLayout nameLayout = (LinearLayout)loadTask.rootView.findViewById(R.id.detail_ll_name);

			TextView tv = new TextView(loadTask.activity);
			// formatReleaseDate can throw ParseException, which ends the build before the platform
			// line is added.
			String date = AppListActivity.formatReleaseDate(responseJson.getJSONObject("app").getString("release"));
			tv.setText(date);
			nameLayout.addView(tv);

			tv = new TextView(loadTask.activity);
			String platform;
			try {
				// The platform name is the string resource named origin_type_ plus the app type;
				// when there is no such resource the line starts with just a space.
				platform = loadTask.activity.getResources().getString(loadTask.activity.getResources().getIdentifier("origin_type_"+responseJson.getJSONObject("app").getString("type"), "string", loadTask.activity.getPackageName()));			
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
				MyApp.logException(e1, "catched");
				platform = "";
			}
			platform += " ";

			// has records whether a platform was already written, so later ones get a comma;
			// Windows plus Linux reads PC, Linux.
			boolean has = false;
			if (responseJson.getJSONObject("app").getString("available_windows").equals("1")) {
				has = true;
				platform += "PC";
			}
			if (responseJson.getJSONObject("app").getString("available_mac").equals("1")) {
				platform += (has ? ", " : "")+"Mac";
				has = true;
			}
			if (responseJson.getJSONObject("app").getString("available_linux").equals("1")) {
				platform += (has ? ", " : "")+"Linux";
			}
			tv.setText(platform);
			nameLayout.addView(tv);

			// With no developers the Developer row is left out entirely, and the same holds for
			// publishers below.
			if (devs.length() > 0) {
				FlowLayout devLayout = new FlowLayout(loadTask.activity);

				TextView t = new TextView(loadTask.activity);
				t.setText(loadTask.fragment.getString(R.string.developer)+" ");
				devLayout.addView(t);

				JSONObject dev;
				for (int i = 0; i < devs.length(); i++) {
					dev = devs.getJSONObject(i);

					final TextView devCName = new TextView(loadTask.activity);
					devCName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					devCName.setText(dev.getString("name"));

					LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams1.setMargins(5, 0, 10, 0);
					devCName.setLayoutParams(lparams1);

					final String devId = dev.getString("id");
					// Id and name are copied into final locals for the listener of this one name.
					final String devName = dev.getString("name");
					devCName.setOnClickListener(new DeveloperClickListener(this, devId, devName));
					devLayout.addView(devCName);

					// A comma view goes between names but not after the last one, so two
					// developers read A, B.
					if (i < devs.length()-1) {
						t = new TextView(loadTask.activity);
						t.setText(", ");
						devLayout.addView(t);
					}
				} 

				nameLayout.addView(devLayout);
			}

			if (editors.length() > 0) {
				FlowLayout publisherLayout = new FlowLayout(loadTask.activity);
				TextView t = new TextView(loadTask.activity);
				t.setText(loadTask.fragment.getString(R.string.publisher)+" ");

				publisherLayout.addView(t);

				JSONObject publisher;
				for (int i = 0; i < editors.length(); i++) {
					publisher = editors.getJSONObject(i);

					TextView devCName = new TextView(loadTask.activity);
					devCName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					devCName.setText(publisher.getString("name"));

					LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams1.setMargins(5, 0, 10, 0);
					devCName.setLayoutParams(lparams1);

					final String publisherId = publisher.getString("id");
					final String publisherName = publisher.getString("name");
					// Publisher names use PublisherClickListener, which opens the same apps list
					// that developer names open.
					devCName.setOnClickListener(new PublisherClickListener(this, publisherId, publisherName));
					publisherLayout.addView(devCName);

					if (i < editors.length()-1) {
						t = new TextView(loadTask.activity);
						t.setText(", ");
						publisherLayout.addView(t);
					}
				} 

				nameLayout.addView(publisherLayout);
			}

		} catch (JSONException | ParseException e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}

	DetailInfoBuilder (OriginDetailLoadTask loadTask, JSONObject responseJson, JSONArray devs, JSONArray editors) {
		this.loadTask = loadTask;
		this.responseJson = responseJson;
		this.devs = devs;
		this.editors = editors;
	}
}
