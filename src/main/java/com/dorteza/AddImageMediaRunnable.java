/*
 * Adds one image entry to a media list adapter for one of two owners; the constructor used decides
 * which owner is set, and run reads only the fields that constructor filled.
 */
package com.dorteza;

class AddImageMediaRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;
	final String url;
	final AppDetailLoader loader;
	final String imageUrl;

	@Override
	public void run() {
		if (loadTask != null) {
		loadTask.adapter.add(new MediaItem(MediaItem.TYPE_IMAGE, url, url, "",930, 524));
		} else if (loader != null) {
		// The appended parameters begin with an ampersand, so the imageUrl passed in must already
		// carry a query string.
		final MediaItem mediaItem=new MediaItem(MediaItem.TYPE_IMAGE, imageUrl+"&format=jpg&h=640&w=1138", imageUrl, "", 0, 0);
		loader.adapter.add(mediaItem);
		}
	}

	AddImageMediaRunnable (OriginDetailLoadTask loadTask, String url) {
		this.loadTask = loadTask;
		this.loader = null;
		this.url = url;
		this.imageUrl = null;
	}

	AddImageMediaRunnable(AppDetailLoader loader, String imageUrl)
	{
		this.loadTask = null;
		this.loader=loader;
		this.url = null;
		this.imageUrl = imageUrl;
	}
}
