package com.dorteza;

import android.content.Intent;
import android.view.View;

/**
 * Opens the app list on the appsFromDev page for this developer. The page name is passed both as
 * an extra and as the intent action.
 */
class DeveloperClickListener implements View.OnClickListener {
    final PackagesBinder packagesBinder;
    final String devId;
    final String devName;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(packagesBinder.steamAppLoader.activity, AppListActivity.class);
        i.putExtra("dev_id", devId);
        i.putExtra("dev_name", devName);
        i.putExtra("page_to_open", "appsFromDev");
        i.putExtra("type_app", "steam");
        i.setAction("page_to_open");
        packagesBinder.steamAppLoader.fragment.startActivity(i);
    }

    DeveloperClickListener(PackagesBinder packagesbinder, String s, String s1) {
        packagesBinder = packagesbinder;
        devId = s;
        devName = s1;
    }
}
