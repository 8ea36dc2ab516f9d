package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Opens the image viewer with the graph URL as its only image, so current is always 0.
 */
class PriceGraphClickListener implements View.OnClickListener
{
	final PriceGraphSetRunnable setRunnable;
	
	PriceGraphClickListener(PriceGraphSetRunnable setRunnable)
	{
		this.setRunnable=setRunnable;
	}
	
	@Override
	public void onClick(View v)
	{
		Intent i = new Intent(setRunnable.priceGraphLoader.loader.activity, ViewImagesActivity.class);
		ArrayList<String> allPaths = new ArrayList<String>();
		allPaths.add(setRunnable.graphUrl);
		i.putExtra("images", allPaths.toArray(new String[allPaths.size()]));
		i.putExtra("current", 0);
		setRunnable.priceGraphLoader.loader.fragment.startActivity(i);
	}
}
