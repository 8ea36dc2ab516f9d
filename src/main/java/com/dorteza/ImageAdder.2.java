package com.dorteza;

/**
 * Appends an image entry whose URL fills both image fields, with no extra text.
 */
class ImageAdder implements Runnable {
    final DetailLoadTask task;
    final String imageUrl;

    ImageAdder(DetailLoadTask task, String imageUrl) {


        this.task = task;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        task.imageAdapter.add(new MediaItem(MediaItem.TYPE_IMAGE, imageUrl, imageUrl, "", 0, 0));

    }
}
