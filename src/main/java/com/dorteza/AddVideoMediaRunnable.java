/*
 * Adds one video entry to a media list adapter for one of two owners, chosen by the constructor;
 * OriginDetailLoadTask posts it through runOnUiThread because it changes the adapter.
 */
package com.dorteza;

class AddVideoMediaRunnable implements Runnable {
    final OriginDetailLoadTask loadTask;
    final String thumbnailUrl;
	final String videoId;
	final AppDetailLoader loader;
	final String url;
	final String caption;

	@Override
	public void run() {
		if (loadTask != null) {
		// The thumbnail fills both image fields, and the caption slot holds a watch URL built from
		// the video id, which OriginAppDetailFragment later passes to openVideo when the item is
		// tapped.
		loadTask.adapter.add(new MediaItem(MediaItem.TYPE_VIDEO, thumbnailUrl, thumbnailUrl, "https://www.youtube.com/watch?v="+videoId, 0, 0));
		} else if (loader != null) {
		final MediaItem mediaItem=new MediaItem(MediaItem.TYPE_VIDEO, url, url, caption, 0, 0);
		loader.adapter.add(mediaItem);
		}
	}

	AddVideoMediaRunnable (OriginDetailLoadTask loadTask, String thumbnailUrl, String videoId) {
		this.loadTask = loadTask;
		this.loader = null;
		this.thumbnailUrl = thumbnailUrl;
		this.url = null;
		this.videoId = videoId;
		this.caption = null;
	}

	AddVideoMediaRunnable(AppDetailLoader loader, String url, String caption)
	{
		this.loadTask = null;
		this.loader=loader;
		this.thumbnailUrl = null;
		this.url = url;
		this.videoId = null;
		this.caption = caption;
	}
}
