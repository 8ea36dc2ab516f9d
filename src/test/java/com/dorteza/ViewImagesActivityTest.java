/*
 * Starts StandInServer and opens ViewImagesActivity with three image URLs and index 1. It tells
 * which picture the pager shows by the bitmap width of the current page, first at the start and
 * then after jumping to each other page.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ViewImagesActivityTest {

    /** The width of the picture shown on the page that the pager is at, 0 while it loads. */
    private static int shownWidth(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = (ImageView) pager.getChildAt(i);
            // A page is the current one when its left edge equals the pager's scroll offset,
            // because ViewPager lays the pages side by side and scrolls to the selected one; a
            // null drawable means that page is still loading.
            if (page.getLeft() == pager.getScrollX() && page.getDrawable() != null) {
                return ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();
            }
        }
        return 0;
    }

    @Test
    public void startsAtCurrentAndSwipesToTheOthers() {
        StandInServer.start();
        Intent intent = new Intent();
        // The widths asserted below (100, 200, 300) match each URL's w parameter, so a width
        // identifies which of the three pictures is shown.
        intent.putExtra("images", new String[]{"https://images.gog.com/a.png?w=100&h=50",
                "https://images.gog.com/b.png?w=200&h=50", "https://images.gog.com/c.png?w=300&h=50"});
        // Index 1 picks b.png, hence the first expected width of 200.
        intent.putExtra("current", 1);
        ViewImagesActivity activity = Robolectric.buildActivity(ViewImagesActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPagerImages);

        assertEquals(1, pager.getCurrentItem());
        Screens.waitFor(() -> shownWidth(pager) != 0);
        assertEquals(200, shownWidth(pager));

        // Passing false skips the scroll animation, so scrollX lands on page 0 at once and
        // shownWidth can find it while polling.
        pager.setCurrentItem(0, false);
        Screens.waitFor(() -> shownWidth(pager) != 0);
        assertEquals(100, shownWidth(pager));

        pager.setCurrentItem(2, false);
        Screens.waitFor(() -> shownWidth(pager) != 0);
        assertEquals(300, shownWidth(pager));
    }
}
