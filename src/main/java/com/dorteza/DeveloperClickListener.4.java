package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens AppListActivity on its appsFromDev page with this developer's id and name and the xbox app
 * type.
 */
class DeveloperClickListener implements View.OnClickListener
{
	final DetailInfoRunnable detailInfo;
	final String devId;
	final String devName;
	
	DeveloperClickListener(DetailInfoRunnable detailInfo2, String devId2, String devName2)
	{
		this.detailInfo=detailInfo2;
		this.devId=devId2;
		this.devName=devName2;
	}

	@Override
	public void onClick(View v) {
		Intent intentToAppsFromDev = new Intent(detailInfo.loader.activity, AppListActivity.class);
		intentToAppsFromDev.putExtra("dev_id", devId);
		intentToAppsFromDev.putExtra("dev_name", devName);
		intentToAppsFromDev.putExtra("page_to_open", "appsFromDev");
		intentToAppsFromDev.putExtra("type_app", "xbox");
		intentToAppsFromDev.setAction("page_to_open");
		detailInfo.loader.fragment.startActivity(intentToAppsFromDev);
	}
}
