/*
 * Appends a new TextView, padded 5px on the left, with the formatted first-seen text to the
 * detail_ll_name row; BundlesLoader posts it, and each run adds one more view.
 */
package com.dorteza;

import android.widget.LinearLayout;
import android.widget.TextView;

class FirstSeenSetter implements Runnable {
	final BundlesLoader bundlesLoader;
	final String firstSeen;
	FirstSeenSetter(BundlesLoader bundlesLoader, String firstSeen) {
		this.bundlesLoader = bundlesLoader;
		this.firstSeen = firstSeen;
	}
	@Override
	public void run() {
        LinearLayout ll = (LinearLayout)bundlesLoader.detailLoader.view.findViewById(R.id.detail_ll_name);
        TextView tv = new TextView(bundlesLoader.detailLoader.activity);
        tv.setText(firstSeen);
        tv.setPadding(5, 0, 0, 0);
        ll.addView(tv);
	}
}
