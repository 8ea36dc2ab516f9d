package com.dorteza;

/**
 * Runs on the UI thread, where the adapter is changed. The one URL serves as both of the media
 * URLs.
 */
class ImageAdder implements Runnable {
	final DetailLoader detailLoader;
	final String imageUrl;
	@Override
	public void run() {
		detailLoader.adapter.add(new MediaItem(MediaItem.TYPE_IMAGE, imageUrl, imageUrl,"",0,0));
	}
	ImageAdder(DetailLoader detailLoader, String imageUrl) {
		this.detailLoader = detailLoader;
		this.imageUrl = imageUrl;
	}
}
