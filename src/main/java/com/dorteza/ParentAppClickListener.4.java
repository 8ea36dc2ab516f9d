package com.dorteza;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Opens a new XboxAppDetailFragment for the parent app. The id is passed as a string because
 * onCreate reads it with getString and parses it as a long.
 */
class ParentAppClickListener implements View.OnClickListener
{
	final BundlesAndParentsRunnable bundlesRunnable;
	final String parentId;
	
	ParentAppClickListener(BundlesAndParentsRunnable bundlesRunnable, String parentId)
	{
		this.bundlesRunnable = bundlesRunnable;
		this.parentId = parentId;
	}
	
	@Override
	public void onClick(View v) {
		Bundle arguments = new Bundle();
        arguments.putString(XboxAppDetailFragment.ARG_ITEM_ID, parentId);
        arguments.putString("type_app", "xbox");
		// Create fragment
        Fragment fragment = new XboxAppDetailFragment();
        fragment.setArguments(arguments);
        // Use fragment transaction
        bundlesRunnable.loader.activity.getSupportFragmentManager()
        .m().q(R.id.app_detail_xbox_container, fragment).g(null).i();
	}
}
