/*
 * Adds a plain TextView with the release date text under the app name block. SteamAppLoader posts
 * it only when the date is neither empty nor "null".
 */
package com.dorteza;

import android.widget.LinearLayout;
import android.widget.TextView;

class ReleaseDateShower implements Runnable {
    final SteamAppLoader steamAppLoader;
    final String releaseDate;

    @Override
    public void run() {
        TextView tvReleaseDate1 = new TextView(this.steamAppLoader.activity);
        ((LinearLayout) this.steamAppLoader.view.findViewById(R.id.detail_ll_name)).addView(tvReleaseDate1);
        tvReleaseDate1.setText(this.releaseDate);
    }

    ReleaseDateShower(SteamAppLoader steamAppLoader, String releaseDate) {
        this.steamAppLoader = steamAppLoader;
        this.releaseDate = releaseDate;
    }
}
