/*
 * Adds one video to the media list adapter on the UI thread. The thumbnail URL serves as both the
 * preview and the full image, and the webm URL is stored alongside them.
 */
package com.dorteza;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class VideoItemAdder implements Runnable {
    final SteamAppLoader steamAppLoader;
    final String thumbnail;
    final String webm;

    @Override
    public void run() {
        // Thumbnail size is taken from the "<width>x<height>" part of the URL.
        Pattern pattern = Pattern.compile(".*?\\.([0-9]+)x([0-9]+)\\..*?");
        Matcher matcher = pattern.matcher(this.thumbnail);
        int width = 0;
        int height = 0;
        // e.g. "movie.600x337.jpg" gives 600 and 337; "movie.jpg" does not match, so both stay 0.
        if (matcher.matches()) {
            width = Integer.parseInt(matcher.group(1));
            height = Integer.parseInt(matcher.group(2));
        }
        // The item is typed as video, which openImageViewer checks to decide between the video
        // player and the gallery.
        this.steamAppLoader.imageAdapter.add(new MediaItem(MediaItem.TYPE_VIDEO, this.thumbnail, this.thumbnail, this.webm, width, height));
    }

    VideoItemAdder(SteamAppLoader steamAppLoader, String thumbnail, String webm) {
        this.steamAppLoader = steamAppLoader;
        this.thumbnail = thumbnail;
        this.webm = webm;
    }
}
