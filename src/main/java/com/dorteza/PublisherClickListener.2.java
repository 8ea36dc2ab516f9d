package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Works like DeveloperClickListener. The publisher id and name go into the dev_id and dev_name
 * extras, so the list page treats a publisher the same way as a developer.
 */
class PublisherClickListener implements View.OnClickListener {
    private final DeveloperPublisherBuilder builder;
    final String publisherId;
    final String publisherName;

    @Override
    public void onClick(View view) {
        Intent openAppsFromonDev = new Intent(builder.task.activity, AppListActivity.class);
        openAppsFromonDev.putExtra("dev_id", publisherId);
        openAppsFromonDev.putExtra("dev_name", publisherName);
        openAppsFromonDev.putExtra("page_to_open", "appsFromDev");
        openAppsFromonDev.putExtra("type_app", "sony");
        openAppsFromonDev.setAction("page_to_open");
        builder.task.fragment.startActivity(openAppsFromonDev);
    }

    PublisherClickListener(DeveloperPublisherBuilder builder, String editorId, String editorName) {


        this.builder = builder;
        this.publisherId = editorId;
        this.publisherName = editorName;
    }
}
