package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Same target as the developer link. Publishers reuse the dev_id and dev_name extras and the
 * appsFromDev page, so both kinds are listed the same way.
 */
class PublisherClickListener implements View.OnClickListener
{
	final DetailInfoRunnable detailInfo;
	final String pubId;
	final String pubName;
	
	PublisherClickListener(DetailInfoRunnable detailInfo2, String pubId2, String pubName2)
	{
		this.detailInfo=detailInfo2;
		this.pubId=pubId2;
		this.pubName=pubName2;
	}

	@Override
	public void onClick(View v) {
		Intent intentToAppsFromDev = new Intent(detailInfo.loader.activity, AppListActivity.class);
		intentToAppsFromDev.putExtra("dev_id", pubId);
		intentToAppsFromDev.putExtra("dev_name", pubName);
		intentToAppsFromDev.putExtra("page_to_open", "appsFromDev");
		intentToAppsFromDev.putExtra("type_app", "xbox");
		intentToAppsFromDev.setAction("page_to_open");
		detailInfo.loader.fragment.startActivity(intentToAppsFromDev);
	}
	
}
