/*
 * Opens AppListActivity on the apps of one publisher, from one of four detail screens, using the
 * same appsFromDev page and extras that developer links use. Each constructor fills one owner and
 * its own pair of id and name fields and nulls the rest. onClick takes the first non-null owner,
 * so each branch must read the pair its constructor set.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

class PublisherClickListener implements View.OnClickListener {
	final DetailInfoBuilder builder;
	final String devId, devName;
    private final DeveloperPublisherBuilder developerPublisherBuilder;
    final String publisherId;
    final String publisherName;
    final PackagesBinder packagesBinder;
	final DetailInfoRunnable detailInfo;
	final String pubId;
	final String pubName;

	@Override
	public void onClick(View v) {
		// The Origin branch keeps the publisher in devId and devName, as DetailInfoBuilder passes
		// them.
		if (builder != null) {
		Intent intent = new Intent(builder.loadTask.activity, AppListActivity.class);
		// The publisher id goes under the dev_id key, so the list opens just as it does for a
		// developer.
		intent.putExtra("dev_id", devId);
		intent.putExtra("dev_name", devName);
		intent.putExtra("page_to_open", "appsFromDev");
		intent.putExtra("type_app", "origin");
		intent.setAction("page_to_open");
		builder.loadTask.fragment.startActivity(intent);
		} else if (developerPublisherBuilder != null) {
        // The Sony and Steam branches read publisherId and publisherName.
        Intent openAppsFromonDev = new Intent(developerPublisherBuilder.task.activity, AppListActivity.class);
        openAppsFromonDev.putExtra("dev_id", publisherId);
        openAppsFromonDev.putExtra("dev_name", publisherName);
        openAppsFromonDev.putExtra("page_to_open", "appsFromDev");
        openAppsFromonDev.putExtra("type_app", "sony");
        openAppsFromonDev.setAction("page_to_open");
        developerPublisherBuilder.task.fragment.startActivity(openAppsFromonDev);
		} else if (packagesBinder != null) {
        Intent i = new Intent(packagesBinder.steamAppLoader.activity, AppListActivity.class);
        i.putExtra("dev_id", publisherId);
        i.putExtra("dev_name", publisherName);
        i.putExtra("page_to_open", "appsFromDev");
        i.putExtra("type_app", "steam");
        i.setAction("page_to_open");
        packagesBinder.steamAppLoader.fragment.startActivity(i);
		} else if (detailInfo != null) {
		// The Xbox branch reads pubId and pubName.
		Intent intentToAppsFromDev = new Intent(detailInfo.loader.activity, AppListActivity.class);
		intentToAppsFromDev.putExtra("dev_id", pubId);
		intentToAppsFromDev.putExtra("dev_name", pubName);
		intentToAppsFromDev.putExtra("page_to_open", "appsFromDev");
		intentToAppsFromDev.putExtra("type_app", "xbox");
		intentToAppsFromDev.setAction("page_to_open");
		detailInfo.loader.fragment.startActivity(intentToAppsFromDev);
		}
	}

	/**
	 * A listener whose owner is null does nothing when clicked.
	 */
	PublisherClickListener (DetailInfoBuilder builder, String devId, String devName) {
		this.builder = builder;
		this.devId = devId;
		this.devName = devName;
		this.developerPublisherBuilder = null;
		this.publisherId = null;
		this.publisherName = null;
		this.packagesBinder = null;
		this.pubId = null;
		this.pubName = null;
		this.detailInfo = null;
	}

    /**
     * editorId and editorName are stored as publisherId and publisherName.
     */
    PublisherClickListener(DeveloperPublisherBuilder builder, String editorId, String editorName) {


        this.developerPublisherBuilder = builder;
        this.publisherId = editorId;
        this.publisherName = editorName;
        this.builder = null;
        this.devId = null;
        this.devName = null;
        this.packagesBinder = null;
        this.pubId = null;
        this.pubName = null;
        this.detailInfo = null;
    }

    PublisherClickListener(PackagesBinder packagesBinder, String publisherId, String publisherName) {
        this.packagesBinder = packagesBinder;
        this.publisherId = publisherId;
        this.publisherName = publisherName;
        this.builder = null;
        this.developerPublisherBuilder = null;
        this.devId = null;
        this.devName = null;
        this.pubId = null;
        this.pubName = null;
        this.detailInfo = null;
    }

	PublisherClickListener(DetailInfoRunnable detailInfo2, String pubId2, String pubName2)
	{
		this.detailInfo=detailInfo2;
		this.pubId=pubId2;
		this.pubName=pubName2;
		this.builder = null;
		this.developerPublisherBuilder = null;
		this.publisherId = null;
		this.publisherName = null;
		this.packagesBinder = null;
		this.devId = null;
		this.devName = null;
	}
}
