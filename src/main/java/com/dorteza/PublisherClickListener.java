package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens the same developer page as DeveloperClickListener, passing the publisher's id and name as
 * dev_id and dev_name.
 */
class PublisherClickListener implements View.OnClickListener {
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

	PublisherClickListener (DetailInfoBuilder builder, String devId, String devName) {
		this.builder = builder;
		this.devId = devId;
		this.devName = devName;
	}
}
