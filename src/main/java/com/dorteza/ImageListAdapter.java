/*
 * Shows MediaItem images in a list, inflating a new row on each call and loading each picture in
 * the background on the shared executor. getView sizes the image view from the item's dimensions
 * and a height limit, and puts a progress bar in the row's overlay frame. It then hands
 * ImageLoadTask a completion callback that clears the overlay and, for videos, lays a translucent
 * play icon over the image. If the executor has been shut down, no load is started and the row
 * keeps its progress bar.
 */
package com.dorteza;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;

public class ImageListAdapter extends ArrayAdapter<MediaItem> {

    int layoutResource;
    ExecutorService executor;

    public ImageListAdapter(Context context, int layoutResource, ExecutorService executor)
    {
        super(context, layoutResource);
        this.layoutResource=layoutResource;
        this.executor= executor;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;

        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view= inflater.inflate(layoutResource, parent, false);

        final MediaItem item = getItem(position);
        URL url= null;

        final Context context= getContext();

        // An empty url leaves url null, and the task is still started with it; a malformed url
        // returns the row with no load started.
        if(!item.url.equals("")){
            try {
                url = new URL(item.url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                MyApp.logException(e,"catched");
                return view;
            }
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The parent's height is treated as dp and converted to px, and anything over 300 px
        // becomes 200 px. A 100 dp parent at density 2.0 gives 200 px and stays as is; a 200 dp
        // parent gives 400 px and becomes 200.
        int max_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,parent.getLayoutParams().height,metrics);
        if (max_height > 300)
            max_height= 200;

        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        // Known dimensions fix the view at 150 dp tall and 150 dp times width over height wide; a
        // 1280 by 720 item is about 266.7 dp wide, truncated to whole px after density scaling.
        if (item.width != 0 && item.height != 0)   {
            double aspectRatio= (double)item.width/ (double)item.height;
            int max_width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)(150*aspectRatio),metrics);
            int item_height= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,metrics);
            RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(max_width, item_height);
            imageView.setLayoutParams(layoutParams);
        }


        ImageLoadTask imageTask = new ImageLoadTask(imageView,1, max_height);

        final FrameLayout overlayLayout = (FrameLayout)view.findViewById(R.id.frameLayoutOverlay);
        ProgressBar progressBar= new ProgressBar(context);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        overlayLayout.addView(progressBar);

        imageTask.setCompletionCallback(new Runnable() {
            @Override
            public void run() {
                overlayLayout.removeAllViews();
                if (item.mediaType == MediaItem.TYPE_VIDEO){
                    // The play layer copies the image view's layout size so it covers the same
                    // area.
                    int w= imageView.getLayoutParams().width;
                    int h= imageView.getLayoutParams().height;


                    FrameLayout playLayout= new FrameLayout(context);
                    playLayout.setPadding(0,0,0,0);

                    final ImageView iv= new ImageView(context);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mParams.gravity= Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    iv.setPadding(0,40,0,40);
                    mParams.setMargins(0, 0, 0, 0);
                    iv.setLayoutParams(mParams);
                    Drawable  myDrawable = context.getResources().getDrawable(R.drawable.play);
                    iv.setImageDrawable(myDrawable);
                    // 0xaaaaaaaa is grey at alpha 0xaa, so the image stays visible through the
                    // layer.
                    playLayout.setBackgroundColor(0xaaaaaaaa);
                    playLayout.addView(iv);

                    LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(w, h);
                    pParams.setMargins(0, 0, 0, 0);
                    playLayout.setLayoutParams(pParams);

                    overlayLayout.addView(playLayout);
                }
            }
        });

        if (!executor.isShutdown()) {
            imageTask.executeOnExecutor(executor,new URL[]{url});
        } else{
            Log.w("ImageListViewAdapter","threadpool is closed");
        }

        return view;
    }

    @Override
    public void add(MediaItem object) {
        super.add(object);
    }
}
