package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens AppListActivity on the "appsFromDev" page for this developer id and name, with item type
 * "sony". The intent action also carries the page key.
 */
class DeveloperClickListener implements View.OnClickListener {
    private final DeveloperPublisherBuilder builder;
    final String developerId;
    final String developerName;

    @Override
    public void onClick(View view) {
        Intent openAppsFromonDev = new Intent(builder.task.activity, AppListActivity.class);
        openAppsFromonDev.putExtra("dev_id", developerId);
        openAppsFromonDev.putExtra("dev_name", developerName);
        openAppsFromonDev.putExtra("page_to_open", "appsFromDev");
        openAppsFromonDev.putExtra("type_app", "sony");
        openAppsFromonDev.setAction("page_to_open");
        builder.task.fragment.startActivity(openAppsFromonDev);
    }

    DeveloperClickListener(DeveloperPublisherBuilder builder, String devId, String name) {


        this.builder = builder;
        this.developerId = devId;
        this.developerName = name;
    }
}
