package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens the app list filtered to one developer's origin apps, using the id and name captured from
 * the response.
 */
class DeveloperClickListener implements View.OnClickListener {
	final DetailInfoBuilder builder;
	final String devId, devName;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(builder.loadTask.activity, AppListActivity.class);
		intent.putExtra("dev_id", devId);
		intent.putExtra("dev_name", devName);
		intent.putExtra("page_to_open", "appsFromDev");
		intent.putExtra("type_app", "origin");
		intent.setAction("page_to_open");
		builder.loadTask.fragment.startActivity(intent);
	}

	DeveloperClickListener (DetailInfoBuilder builder, String devId, String devName) {
		this.builder = builder;
		this.devId = devId;
		this.devName = devName;
	}
}
