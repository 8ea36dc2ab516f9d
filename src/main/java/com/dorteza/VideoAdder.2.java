package com.dorteza;

/**
 * Appends a video entry to the media adapter on the UI thread. The thumbnail URL fills both image
 * fields.
 */
class VideoAdder implements Runnable {
    final DetailLoadTask task;
    final String thumbnailUrl;
    final String videoUrl;

    VideoAdder(DetailLoadTask task, String thumbnailUrl, String videoUrl) {
        this.task = task;
        this.thumbnailUrl = thumbnailUrl;
        this.videoUrl = videoUrl;
    }

    @Override
    public void run() {
        task.imageAdapter.add(new MediaItem(MediaItem.TYPE_VIDEO, thumbnailUrl, thumbnailUrl, videoUrl, 0, 0));

    }
}
