/*
 * Appends one image item to a media strip adapter on the UI thread, using the URL as both image
 * and thumbnail with an empty caption. The constructor used picks the DetailLoader's adapter or
 * the DetailLoadTask's.
 */
package com.dorteza;

class ImageAdder implements Runnable {
	final DetailLoader detailLoader;
    final DetailLoadTask task;
	final String imageUrl;
	@Override
	public void run() {
		if (detailLoader != null) {
		detailLoader.adapter.add(new MediaItem(MediaItem.TYPE_IMAGE, imageUrl, imageUrl,"",0,0));
		} else if (task != null) {
        task.imageAdapter.add(new MediaItem(MediaItem.TYPE_IMAGE, imageUrl, imageUrl, "", 0, 0));
		}
	}
	ImageAdder(DetailLoader detailLoader, String imageUrl) {
		this.detailLoader = detailLoader;
		this.task = null;
		this.imageUrl = imageUrl;
	}

    ImageAdder(DetailLoadTask task, String imageUrl) {
        this.detailLoader = null;


        this.task = task;
        this.imageUrl = imageUrl;
    }
}
