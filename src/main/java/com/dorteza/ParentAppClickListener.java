package com.dorteza;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Opens the parent app in a new OriginAppDetailFragment inside app_detail_origin_container. The id
 * is passed as a string and must be numeric, because the new fragment parses it with
 * Long.parseLong.
 */
class ParentAppClickListener implements View.OnClickListener {
	final BundlesAndParentAppsBuilder builder;
	final String parentAppId;

	@Override
	public void onClick(View v) {
		Bundle arguments = new Bundle();
		arguments.putString(OriginAppDetailFragment.ARG_ITEM_ID,
				parentAppId);
		arguments.putString("type_app", "origin");
		Fragment emFragment = new OriginAppDetailFragment();
		emFragment.setArguments(arguments);
		FragmentManager grm = builder.loadTask.activity.getSupportFragmentManager();
		grm.m().q(R.id.app_detail_origin_container, emFragment)
		.g(null)
		.i();
	}

	ParentAppClickListener (BundlesAndParentAppsBuilder builder, String parentAppId) {
		this.builder = builder;
		this.parentAppId = parentAppId;
	}
}
