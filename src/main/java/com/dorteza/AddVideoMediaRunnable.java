package com.dorteza;

/**
 * Adds a video item on the UI thread, with the video thumbnail and a watch URL built from the
 * video id.
 */
class AddVideoMediaRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;
    final String thumbnailUrl;
	final String videoId;

	@Override
	public void run() {
		loadTask.adapter.add(new MediaItem(MediaItem.TYPE_VIDEO, thumbnailUrl, thumbnailUrl, "https://www.youtube.com/watch?v="+videoId, 0, 0));
	}

	AddVideoMediaRunnable (OriginDetailLoadTask loadTask, String thumbnailUrl, String videoId) {
		this.loadTask = loadTask;
		this.thumbnailUrl = thumbnailUrl;
		this.videoId = videoId;
	}
}
