/*
 * Runs on the UI thread and appends lines under the app name: the release date, the type with the
 * console, and then rows of developer and publisher links. Each link opens its own listener with
 * the entry's id and name.
 */
package com.dorteza;

import android.content.res.Resources;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DetailInfoRunnable implements Runnable
{
	final AppDetailLoader loader;
	final JSONObject detail;
	final JSONArray developers;
	final JSONArray publishers;

	DetailInfoRunnable(AppDetailLoader loader, JSONObject detail,
			JSONArray developers, JSONArray publishers) {
		this.loader=loader;
		this.detail=detail;
		this.developers=developers;
		this.publishers=publishers;
	}

	@Override
	public void run() {
		try {
			if(!loader.fragment.isAdded())
				return;
			
			LinearLayout name=(LinearLayout) loader.rootView.findViewById(R.id.detail_ll_name);
			TextView releaseDate = new TextView(loader.activity);
			// formatReleaseDate can throw ParseException, which is caught with the JSON errors at
			// the end.
			releaseDate.setText(AppListActivity.formatReleaseDate(detail.getJSONObject("app").getString("release")));
			name.addView(releaseDate);
			
			//device and type
			TextView deviceAndType = new TextView(loader.activity);
			String type = "";
			try
			{
				// The type label is the string resource named "xbox_type_" plus type. If it is
				// missing, the label stays empty and only the device name shows.
				type = loader.activity.getResources().getString(loader.activity.getResources().getIdentifier("xbox_type_"+detail.getJSONObject("app").getString("type"), "string", loader.activity.getPackageName()));
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
				MyApp.logException(e1, "catched");
			}
			String device = "";
			// Platform "1" or "2" picks a console name. Any other value leaves device empty, so
			// the line is just the type followed by a space.
			if(detail.getJSONObject("app").getString("id_platform").equals("1")) {
				device = "Xbox One";
			} else if(detail.getJSONObject("app").getString("id_platform").equals("2")){
				device = "Xbox 360";
			}
			deviceAndType.setText(type+" "+device);
			name.addView(deviceAndType);
			
			//developers
			FlowLayout flowLay;
			TextView dev;
			TextView t;
			
			int devlength = developers.length();
			if(devlength>0)
			{
				flowLay=new FlowLayout(loader.activity);
				dev = new TextView(loader.activity);
				dev.setText(loader.fragment.getString(R.string.developer)+" ");
				flowLay.addView(dev);
				for(int i=0;i<devlength;i++)
				{
					JSONObject obj=developers.getJSONObject(i);
					final TextView devLink=new TextView(loader.activity);
					devLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					devLink.setText(obj.getString("name"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(5, 0, 10, 0);
					devLink.setLayoutParams(params);
					final String developerId=obj.getString("id");
					final String developerName=obj.getString("name");
					devLink.setOnClickListener(new DeveloperClickListener(this, developerId, developerName));
					flowLay.addView(devLink);
					// A comma separator goes after every link except the last.
					if(i<devlength-1)
					{
						t = new TextView(loader.activity);
						t.setText(", ");
						flowLay.addView(t);
					}
				}
				name.addView(flowLay);
			}
			
			//publishers
			int publength = publishers.length();
			if(publength>0)
			{
				flowLay=new FlowLayout(loader.activity);
				dev = new TextView(loader.activity);
				dev.setText(loader.fragment.getString(R.string.publisher)+" ");
				flowLay.addView(dev);
				for(int i=0;i<publength;i++)
				{
					JSONObject obj=publishers.getJSONObject(i);
					final TextView devLink=new TextView(loader.activity);
					devLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
					devLink.setText(obj.getString("name"));
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(5, 0, 10, 0);
					devLink.setLayoutParams(params);
					final String publisherId=obj.getString("id");
					final String publisherName=obj.getString("name");
					devLink.setOnClickListener(new PublisherClickListener(this, publisherId, publisherName));
					flowLay.addView(devLink);
					if(i<publength-1)
					{
						t = new TextView(loader.activity);
						t.setText(", ");
						flowLay.addView(t);
					}
				}
				name.addView(flowLay);
			}
		} catch (JSONException|ParseException e) {
			MyApp.logException(e, "catched");
			e.printStackTrace();
		}
	}

}
