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

/**
 * Adds the release date, platform line, developers and publishers under the name. Any JSON or date
 * parse error stops the remaining rows, and rows already added stay.
 */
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

			LinearLayout layout1 = (LinearLayout)loadTask.rootView.findViewById(R.id.detail_ll_name);

			TextView tv = new TextView(loadTask.activity);
			String date = AppListActivity.formatReleaseDate(responseJson.getJSONObject("app").getString("release"));
			tv.setText(date);
			layout1.addView(tv);

			tv = new TextView(loadTask.activity);
			String platform;
			// The type maps to a string resource named origin_type_<type>. If that resource is
			// missing, getString throws and the line starts with an empty type.
			try {
				platform = loadTask.activity.getResources().getString(loadTask.activity.getResources().getIdentifier("origin_type_"+responseJson.getJSONObject("app").getString("type"), "string", loadTask.activity.getPackageName()));			
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
				MyApp.logException(e1, "catched");
				platform = "";
			}
			platform += " ";

			// has tracks whether a separator is needed. For example, Windows and Linux give
			// "<type> PC, Linux".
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
			layout1.addView(tv);

			if (devs.length() > 0) {
				FlowLayout devLayout = new FlowLayout(loadTask.activity);

				TextView t = new TextView(loadTask.activity);
				t.setText(loadTask.fragment.getString(R.string.developer)+" ");
				devLayout.addView(t);

				JSONObject dev;
				// A comma goes between names but not after the last one, so three developers get
				// two separators.
				for (int i = 0; i < devs.length(); i++) {
					dev = devs.getJSONObject(i);

					final TextView devCName = new TextView(loadTask.activity);
					devCName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					devCName.setText(dev.getString("name"));

					LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are in pixels, not dp.
					lparams1.setMargins(5, 0, 10, 0);
					devCName.setLayoutParams(lparams1);

					final String devId1 = dev.getString("id");
					final String devName1 = dev.getString("name");
					devCName.setOnClickListener(new DeveloperClickListener(this, devId1, devName1));
					devLayout.addView(devCName);

					if (i < devs.length()-1) {
						t = new TextView(loadTask.activity);
						t.setText(", ");
						devLayout.addView(t);
					}
				} 

				layout1.addView(devLayout);
			}

			// Publishers are built the same way but use the publisher listener.
			if (editors.length() > 0) {
				FlowLayout Ed = new FlowLayout(loadTask.activity);
				TextView t = new TextView(loadTask.activity);
				t.setText(loadTask.fragment.getString(R.string.publisher)+" ");

				Ed.addView(t);

				JSONObject ditor;
				for (int i = 0; i < editors.length(); i++) {
					ditor = editors.getJSONObject(i);

					TextView devCName = new TextView(loadTask.activity);
					devCName.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					devCName.setText(ditor.getString("name"));

					LinearLayout.LayoutParams lparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lparams1.setMargins(5, 0, 10, 0);
					devCName.setLayoutParams(lparams1);

					final String devId1 = ditor.getString("id");
					final String devName1 = ditor.getString("name");
					devCName.setOnClickListener(new PublisherClickListener(this, devId1, devName1));
					Ed.addView(devCName);

					if (i < editors.length()-1) {
						t = new TextView(loadTask.activity);
						t.setText(", ");
						Ed.addView(t);
					}
				} 

				layout1.addView(Ed);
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
