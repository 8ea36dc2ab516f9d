package com.dorteza;

/**
 * Adds a video item. Its caption is what openVideo receives when the item is tapped.
 */
class AddVideoMediaRunnable implements Runnable
{
	final AppDetailLoader loader;
	final String url;
	final String caption;
	
	AddVideoMediaRunnable(AppDetailLoader loader2, String url, String caption)
	{
		this.loader=loader2;
		this.url = url;
		this.caption = caption;
	}
	
	public void run() {
		final MediaItem mediaItem=new MediaItem(MediaItem.TYPE_VIDEO, url, url, caption, 0, 0);
		loader.adapter.add(mediaItem);
	}
}
