/*
 * Turns one screenshot JSON object into an image MediaItem and adds it to the loader's media
 * adapter. SteamAppLoader posts one of these to the UI thread per screenshot.
 */
package com.dorteza;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class ImageItemAdder implements Runnable {
    final SteamAppLoader steamAppLoader;
    final JSONObject screenshot;

    @Override
    public void run() {
        try {
            // Width and height come from the "<w>x<h>" part of the thumbnail path, e.g.
            // "ss_1.600x338.jpg" gives 600 and 338; a path without it leaves both at 0.
            Pattern pattern = Pattern.compile(".*?\\.([0-9]+)x([0-9]+)\\..*?");
            Matcher matcher = pattern.matcher(this.screenshot.getString("path_thumbnail"));
            int width = 0;
            int height = 0;
            if (matcher.matches()) {
                width = Integer.parseInt(matcher.group(1));
                height = Integer.parseInt(matcher.group(2));
            }
            this.steamAppLoader.imageAdapter.add(new MediaItem(MediaItem.TYPE_IMAGE, this.screenshot.getString("path_thumbnail"), this.screenshot.getString("path_full"), "", width, height));
        } catch (JSONException e) {
            // A missing path_thumbnail or path_full key skips this screenshot, so nothing is
            // added.
            MyApp.logException(e, "catched");

            e.printStackTrace();
        }
    }

    ImageItemAdder(SteamAppLoader steamAppLoader, JSONObject screenshot) {
        this.steamAppLoader = steamAppLoader;
        this.screenshot = screenshot;
    }
}
