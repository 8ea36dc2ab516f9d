/*
 * Opens AppListActivity on the apps of one developer, from one of four detail screens. Each
 * constructor fills one owner and its id and name and nulls the others. onClick tests the owners
 * in a fixed order, and the first non-null one decides which id fields, activity and fragment are
 * used and which type_app is sent. Every branch sends page_to_open appsFromDev both as an extra
 * and as the intent action.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

class DeveloperClickListener implements View.OnClickListener {
	final DetailInfoBuilder builder;
	final String devId, devName;
    private final DeveloperPublisherBuilder developerPublisherBuilder;
    final String developerId;
    final String developerName;
    final PackagesBinder packagesBinder;
	final DetailInfoRunnable detailInfo;

	@Override
	public void onClick(View v) {
		// The Origin branch reads devId and devName; a listener whose owner is null does nothing
		// when clicked.
		if (builder != null) {
		Intent intent = new Intent(builder.loadTask.activity, AppListActivity.class);
		intent.putExtra("dev_id", devId);
		intent.putExtra("dev_name", devName);
		intent.putExtra("page_to_open", "appsFromDev");
		intent.putExtra("type_app", "origin");
		intent.setAction("page_to_open");
		builder.loadTask.fragment.startActivity(intent);
		} else if (developerPublisherBuilder != null) {
        // Only this branch reads developerId and developerName, because its constructor leaves
        // devId and devName null.
        Intent openAppsFromonDev = new Intent(developerPublisherBuilder.task.activity, AppListActivity.class);
        openAppsFromonDev.putExtra("dev_id", developerId);
        openAppsFromonDev.putExtra("dev_name", developerName);
        openAppsFromonDev.putExtra("page_to_open", "appsFromDev");
        openAppsFromonDev.putExtra("type_app", "sony");
        openAppsFromonDev.setAction("page_to_open");
        developerPublisherBuilder.task.fragment.startActivity(openAppsFromonDev);
		} else if (packagesBinder != null) {
        // The Steam and Xbox branches reuse devId and devName, which their constructors fill.
        Intent i = new Intent(packagesBinder.steamAppLoader.activity, AppListActivity.class);
        i.putExtra("dev_id", devId);
        i.putExtra("dev_name", devName);
        i.putExtra("page_to_open", "appsFromDev");
        i.putExtra("type_app", "steam");
        i.setAction("page_to_open");
        packagesBinder.steamAppLoader.fragment.startActivity(i);
		} else if (detailInfo != null) {
		Intent intentToAppsFromDev = new Intent(detailInfo.loader.activity, AppListActivity.class);
		intentToAppsFromDev.putExtra("dev_id", devId);
		intentToAppsFromDev.putExtra("dev_name", devName);
		intentToAppsFromDev.putExtra("page_to_open", "appsFromDev");
		intentToAppsFromDev.putExtra("type_app", "xbox");
		intentToAppsFromDev.setAction("page_to_open");
		detailInfo.loader.fragment.startActivity(intentToAppsFromDev);
		}
	}

	DeveloperClickListener (DetailInfoBuilder builder, String devId, String devName) {
		this.builder = builder;
		this.devId = devId;
		this.devName = devName;
		this.developerPublisherBuilder = null;
		this.developerId = null;
		this.developerName = null;
		this.packagesBinder = null;
		this.detailInfo = null;
	}

    DeveloperClickListener(DeveloperPublisherBuilder builder, String devId, String name) {


        this.developerPublisherBuilder = builder;
        this.developerId = devId;
        this.developerName = name;
        this.builder = null;
        this.devId = null;
        this.devName = null;
        this.packagesBinder = null;
        this.detailInfo = null;
    }

    DeveloperClickListener(PackagesBinder packagesBinder, String devId, String devName) {
        this.packagesBinder = packagesBinder;
        this.devId = devId;
        this.devName = devName;
        this.builder = null;
        this.developerPublisherBuilder = null;
        this.developerId = null;
        this.developerName = null;
        this.detailInfo = null;
    }

	DeveloperClickListener(DetailInfoRunnable detailInfo2, String devId2, String devName2)
	{
		this.detailInfo=detailInfo2;
		this.devId=devId2;
		this.devName=devName2;
		this.builder = null;
		this.developerPublisherBuilder = null;
		this.developerId = null;
		this.developerName = null;
		this.packagesBinder = null;
	}
}
