package com.dorteza;

/**
 * Runs on the UI thread. The thumbnail serves as both image URLs, and the watch URL is built from
 * the video id.
 */
class VideoAdder implements Runnable {
	final DetailLoader detailLoader;
	final String thumbnailUrl;
	final String videoId;
	@Override
	public void run() {
		detailLoader.adapter.add(new MediaItem(MediaItem.TYPE_VIDEO, thumbnailUrl, thumbnailUrl,"https://www.youtube.com/watch?v=" + videoId,0,0));
	}
	VideoAdder(DetailLoader detailLoader, String thumbnailUrl, String videoId) {
		this.detailLoader = detailLoader;
		this.thumbnailUrl = thumbnailUrl;
		this.videoId = videoId;
	}
}
