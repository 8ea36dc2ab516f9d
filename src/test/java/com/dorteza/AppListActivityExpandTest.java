/*
 * Checks, with real layout passes, that AppListActivity.expand grows a text view held at a
 * 40-pixel height until its wrapped text fits, and that collapse puts the layout height back at
 * 40.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListActivityExpandTest {

    @Test
    public void expandGrowsToTheTextAndCollapseGoesBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView description = new TextView(activity);
        // Four hundred w's split into words of nine by spaces, so the text wraps over many lines
        // at a width of 300.
        description.setText(new String(new char[400]).replace('\0', 'w').replaceAll("(.{9})", "$1 "));
        FrameLayout root = new FrameLayout(activity);
        root.addView(description, new FrameLayout.LayoutParams(300, 40));
        activity.setContentView(root);
        // Idling the main looper runs layout, so the view has its 40-pixel height before expand
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();

        AppListActivity.expand(description);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(description.getLayoutParams().height > 40);
        assertEquals(description.getLayoutParams().height, description.getHeight());

        AppListActivity.collapse(description);
        // No idle follows collapse, so the height must be set before collapse returns.
        assertEquals(40, description.getLayoutParams().height);
    }
}
