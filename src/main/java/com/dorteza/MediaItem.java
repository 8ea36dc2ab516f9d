/*
 * Describes one picture or video to show: type, URLs, caption, width and height. An empty
 * thumbnail URL falls back to the main URL, and a zero width or height makes ImageListAdapter skip
 * its fixed sizing.
 */
package com.dorteza;

public class MediaItem {
    static public int TYPE_VIDEO= 1;
    static public int TYPE_IMAGE= 2;

    int mediaType;
    String url;
    String thumbnailUrl;
    String caption;
    int width = 0;
    int height = 0;

    public MediaItem(int mediaType, String url, String thumbnailUrl, String caption, int width, int height){
        this.mediaType= mediaType;
        this.url= url;
        this.thumbnailUrl = thumbnailUrl.equals("") ? url : thumbnailUrl;
        this.caption = caption;
        this.width = width;
        this.height = height;
    }
}
