/*
 * Appends one video item to a media strip adapter on the UI thread, with the thumbnail URL in both
 * image fields. The DetailLoader constructor keeps a video id and builds the watch URL from it in
 * run(). The DetailLoadTask constructor takes a ready video URL instead.
 */
package com.dorteza;

class VideoAdder implements Runnable {
	final DetailLoader detailLoader;
    final DetailLoadTask task;
	final String thumbnailUrl;
	final String videoId;
    final String videoUrl;
	@Override
	public void run() {
		if (detailLoader != null) {
		detailLoader.adapter.add(new MediaItem(MediaItem.TYPE_VIDEO, thumbnailUrl, thumbnailUrl,"https://www.youtube.com/watch?v=" + videoId,0,0));
		} else if (task != null) {
        task.imageAdapter.add(new MediaItem(MediaItem.TYPE_VIDEO, thumbnailUrl, thumbnailUrl, videoUrl, 0, 0));
		}
	}
	VideoAdder(DetailLoader detailLoader, String thumbnailUrl, String videoId) {
		this.detailLoader = detailLoader;
		this.task = null;
		this.thumbnailUrl = thumbnailUrl;
		this.videoId = videoId;
		this.videoUrl = null;
	}

    VideoAdder(DetailLoadTask task, String thumbnailUrl, String videoUrl) {
        this.detailLoader = null;
        this.task = task;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
        this.videoId = null;
    }
}
