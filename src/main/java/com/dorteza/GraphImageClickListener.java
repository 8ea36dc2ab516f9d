/*
 * Opens ViewImagesActivity on the price graph alone: the graph URL goes in a one-element images
 * array with current index 0, started from the detail fragment.
 */
package com.dorteza;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class GraphImageClickListener implements View.OnClickListener {
    private final GraphImageSetter setter;

    @Override
    public void onClick(View v) {
        Intent i = new Intent(setter.loader.task.activity, ViewImagesActivity.class);
        ArrayList<String> images = new ArrayList<String>();
        images.add(setter.imageUrl);
        String[] imagesUrl = images.toArray(new String[images.size()]);
        i.putExtra("images", imagesUrl);
        i.putExtra("current", 0);
        setter.loader.task.fragment.startActivity(i);
    }

    GraphImageClickListener(GraphImageSetter setter) {

        this.setter = setter;
    }
}
