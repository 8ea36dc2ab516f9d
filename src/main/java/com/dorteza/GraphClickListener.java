/*
 * Opens the image viewer on the price graph. It passes a one-item images array holding the URL the
 * graph was requested from, with current index 0.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class GraphClickListener implements View.OnClickListener{
	final GraphSetter graphSetter;
	@Override
	public void onClick(View v) {
		Intent i = new Intent(graphSetter.graphLoader.detailLoader.activity, ViewImagesActivity.class);
	       ArrayList<String> imagesList = new ArrayList<String>();
	       imagesList.add(graphSetter.url);
	       i.putExtra("images", imagesList.toArray(new String[imagesList.size()]));
	       i.putExtra("current", 0);
	       graphSetter.graphLoader.detailLoader.fragment.startActivity(i);
	}
	GraphClickListener(GraphSetter graphSetter) {
		this.graphSetter = graphSetter;
	}
}
