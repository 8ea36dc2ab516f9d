package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * A publisher travels in the same dev_id and dev_name extras as a developer and opens the same
 * appsFromDev page.
 */
class PublisherClickListener implements View.OnClickListener {
    final PackagesBinder packagesBinder;
    final String publisherId;
    final String publisherName;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(packagesBinder.steamAppLoader.activity, AppListActivity.class);
        i.putExtra("dev_id", publisherId);
        i.putExtra("dev_name", publisherName);
        i.putExtra("page_to_open", "appsFromDev");
        i.putExtra("type_app", "steam");
        i.setAction("page_to_open");
        packagesBinder.steamAppLoader.fragment.startActivity(i);
    }

    PublisherClickListener(PackagesBinder packagesbinder, String s, String s1) {
        packagesBinder = packagesbinder;
        publisherId = s;
        publisherName = s1;
    }
}
