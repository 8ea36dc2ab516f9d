/*
 * Downloads one bitmap off the UI thread and sets it on an ImageView held only through a weak
 * reference, so a view that is gone gets nothing. After setting the bitmap it can widen the view
 * to keep the bitmap's ratio and run an optional completion callback, then drops the reference;
 * cancelling drops both the reference and the callback.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URL;

class ImageLoadTask extends AsyncTask<URL, Void, Bitmap> {
    /**
     * When true, onPostExecute adjusts the view's width after setting the bitmap.
     */
    public Boolean resizeAuto = true;
    protected WeakReference<ImageView> imageRef;
    private int width;
    private int height;
    private Runnable completionCallback = null;

    /**
     * width and height are the decode size handed to AppListActivity.loadBitmap.
     */
    public ImageLoadTask(ImageView image, int width, int height) {
        this.imageRef = new WeakReference<>(image);
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(URL... args) {
        if (args[0] == null)
            return null;

        if (args[0].equals(""))
            return null;

        // If the view is already gone, nothing is downloaded.
        if (imageRef.get() == null)
            return null;
        
        Bitmap bitmap = null;
        try {
            bitmap = AppListActivity.loadBitmap(args[0], width, height);
        } catch (IOException|URISyntaxException|OutOfMemoryError e) {
            MyApp.logException(e, "catched");
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * This method is called when this loader task gets cancelled.
     * It runs in UI thread.
     */
    @Override
    protected void onCancelled(Bitmap result) {
        onCancelled();
        super.onCancelled(result);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // imageRef is null after an earlier completion or a cancellation.
        if (this.imageRef == null) {
            completionCallback = null;
            return;
        }
        ImageView image = this.imageRef.get();
        if (image == null) {
            completionCallback = null;
            return;
        }
        image.setImageBitmap(result);

        ViewGroup.LayoutParams lp = image.getLayoutParams();
        

        if (resizeAuto && lp != null && result != null) {
                double imgWidth = (double) result.getWidth();
                double imgHeight = (double) result.getHeight();
                double ratio = imgWidth / imgHeight;
                // keep the aspect ratio of the bitmap at the view's current height
                if ((lp.width > 0)) {
                    double viewHeight = (double) image.getHeight();
                    // lp.width > 0 skips the negative wrap or match constants; a 2:1 bitmap in a
                    // view 70 pixels high gets width 140.
                    lp.width = (int) (viewHeight * ratio);
                }
            image.setLayoutParams(lp);
        }
        if (completionCallback != null)
            completionCallback.run();
        completionCallback = null;
        if (this.imageRef != null)
            this.imageRef.clear();
        this.imageRef = null;
    }

    /**
     * This method is called when this loader task gets cancelled.
     * It runs in UI thread.
     */
    @Override
    protected void onCancelled() {
        Log.e("image", "cancelled");
        if (this.imageRef != null)
            this.imageRef.clear();
        this.imageRef = null;
        this.completionCallback = null;
        super.onCancelled();
    }

    /**
     * Runs on the UI thread after the bitmap is set, at most once, and not if the view is gone or
     * the task was cancelled.
     */
    public void setCompletionCallback(Runnable completionCallback) {
        this.completionCallback = completionCallback;
    }
}
