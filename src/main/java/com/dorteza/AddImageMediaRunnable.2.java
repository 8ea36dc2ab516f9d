package com.dorteza;

class AddImageMediaRunnable implements Runnable
{
	final AppDetailLoader loader;
	final String imageUrl;
	
	AddImageMediaRunnable(AppDetailLoader loader2, String imageUrl2)
	{
		this.loader=loader2;
		this.imageUrl = imageUrl2;
	}
	
	public void run() {
		// The suffix is appended with '&', so the URL must already carry a query string.
		final MediaItem mediaItem=new MediaItem(MediaItem.TYPE_IMAGE, imageUrl+"&format=jpg&h=640&w=1138", imageUrl, "", 0, 0);
		loader.adapter.add(mediaItem);
	}
}
