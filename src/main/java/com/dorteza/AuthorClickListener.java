/*
 * Opens AppListActivity on the page of apps from one developer, passing the developer id and name
 * that AuthorSetup took from the detail response; the intent's action is also set to page_to_open.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

class AuthorClickListener implements View.OnClickListener {
	final AuthorSetup authorSetup;
	@Override
	public void onClick(View v) {
		Intent in = new Intent(authorSetup.detailLoader.activity,AppListActivity.class);
		in.putExtra("dev_id",authorSetup.authorId);
		in.putExtra("dev_name",authorSetup.authorName);
		in.putExtra("page_to_open","appsFromDev");
		in.putExtra("type_app","android");

		in.setAction("page_to_open");
		
		authorSetup.detailLoader.fragment.startActivity(in);
	}
	AuthorClickListener(AuthorSetup authorSetup) {
		this.authorSetup = authorSetup;
	}
}
