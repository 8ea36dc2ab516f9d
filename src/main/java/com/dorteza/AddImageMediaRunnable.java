package com.dorteza;

/**
 * Adds an image to the media strip on the UI thread. The URL serves as both thumbnail and full
 * image.
 */
class AddImageMediaRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;
	final String url;

	@Override
	public void run() {
		loadTask.adapter.add(new MediaItem(MediaItem.TYPE_IMAGE, url, url, "",930, 524));
	}

	AddImageMediaRunnable (OriginDetailLoadTask loadTask, String url) {
		this.loadTask = loadTask;
		this.url = url;
	}
}
