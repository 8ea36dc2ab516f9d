package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Opens the price graph full screen as a one-image list. It passes the same URL the graph was
 * loaded from, and "current" 0 is its only entry.
 */
class PriceGraphClickListener implements View.OnClickListener {
    final PriceGraphShower priceGraphShower;

    @Override
    public void onClick(View v) {
        Intent viewImagesIntent = new Intent(priceGraphShower.priceGraphLoader.steamAppLoader.activity, ViewImagesActivity.class);

        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(priceGraphShower.url);
        String[] imagesStringArray = imgs.toArray(new String[imgs.size()]);
        viewImagesIntent.putExtra("images", imagesStringArray);
        viewImagesIntent.putExtra("current", 0);
        priceGraphShower.priceGraphLoader.steamAppLoader.fragment.startActivity(viewImagesIntent);
    }

    PriceGraphClickListener(PriceGraphShower pricegraphshower) {
        priceGraphShower = pricegraphshower;
    }
}
