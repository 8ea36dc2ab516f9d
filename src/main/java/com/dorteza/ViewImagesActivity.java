/*
 * Builds a ViewPager in code whose adapter makes one ImageView per page and fills it from a
 * two-thread pool: download and decode run on the pool, and only setImageBitmap goes back to the
 * UI thread. Pages leaving the pager's window are removed in destroyItem, and onDestroy calls
 * shutdownNow, which drops queued loads and interrupts running ones.
 */
package com.dorteza;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the images of the extra "images" one at a time, starting at the extra "current"; a swipe
 * moves to the others. Each image is downloaded off the UI thread.
 */
public class ViewImagesActivity extends AppCompatActivity {

    /**
     * At most two pages load at once; further pages wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] images = getIntent().getStringArrayExtra("images");
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        ViewPager pager = new ViewPager(this);
        // A pager built in code has no id unless given one, and without an id its state is not
        // saved and restored.
        pager.setId(R.id.viewPagerImages);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView imageView = new ImageView(ViewImagesActivity.this);
                // The view is added empty and filled later; if the load fails it stays empty.
                container.addView(imageView);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The screen's pixel width and height bound the decoded size, and the
                            // captured position picks this page's URL.
                            final Bitmap bitmap = AppListActivity.loadBitmap(new URL(images[position]), metrics.widthPixels, metrics.heightPixels);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            MyApp.logException(e, "catched");
                        }
                    }
                });
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter, because the pager ignores a current item while it has none and
        // clamps it to the page count; with no extra the first image shows.
        pager.setCurrentItem(getIntent().getIntExtra("current", 0));
        setContentView(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executor.shutdownNow();
    }
}
