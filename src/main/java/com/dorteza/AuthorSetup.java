/*
 * Posted to the UI thread by DetailLoader to make the author name open that developer's app list;
 * it holds the developer id and name for the click listener.
 */
package com.dorteza;

class AuthorSetup implements Runnable {
	final DetailLoader detailLoader;
	final String authorId;
	final String authorName;
	AuthorSetup(DetailLoader detailLoader, String devId, String devName) {
		this.detailLoader = detailLoader;
		this.authorId = devId;
		this.authorName = devName;
	}
	@Override
	public void run() {
        detailLoader.view.findViewById(R.id.textViewDetailAuthor).setOnClickListener(new AuthorClickListener(this));
		
	}
}
