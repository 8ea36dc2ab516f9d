/*
 * Opens the price history graph full screen in ViewImagesActivity as a one-image gallery. It is
 * built from either a PriceGraphShower or a PriceGraphSetRunnable. Each constructor nulls the
 * other field, and onClick takes the graph URL, activity and fragment through whichever one is
 * set.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class PriceGraphClickListener implements View.OnClickListener {
    final PriceGraphShower priceGraphShower;
	final PriceGraphSetRunnable setRunnable;

    @Override
    public void onClick(View v) {
        // The shower branch is checked first; with both fields null, a tap does nothing.
        if (priceGraphShower != null) {
        Intent viewImagesIntent = new Intent(priceGraphShower.priceGraphLoader.steamAppLoader.activity, ViewImagesActivity.class);

        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(priceGraphShower.url);
        String[] imagesStringArray = imgs.toArray(new String[imgs.size()]);
        viewImagesIntent.putExtra("images", imagesStringArray);
        // Index 0 is the only image in the array.
        viewImagesIntent.putExtra("current", 0);
        priceGraphShower.priceGraphLoader.steamAppLoader.fragment.startActivity(viewImagesIntent);
        } else if (setRunnable != null) {
		Intent i = new Intent(setRunnable.priceGraphLoader.loader.activity, ViewImagesActivity.class);
		ArrayList<String> allPaths = new ArrayList<String>();
		allPaths.add(setRunnable.graphUrl);
		i.putExtra("images", allPaths.toArray(new String[allPaths.size()]));
		i.putExtra("current", 0);
		setRunnable.priceGraphLoader.loader.fragment.startActivity(i);
        }
    }

    PriceGraphClickListener(PriceGraphShower pricegraphshower) {
        setRunnable = null;
        priceGraphShower = pricegraphshower;
    }

	PriceGraphClickListener(PriceGraphSetRunnable setRunnable)
	{
		this.priceGraphShower = null;
		this.setRunnable=setRunnable;
	}
}
