/*
 * Writes an 800x600 PNG to a temporary file and loads it back through AppListActivity.loadBitmap
 * from a file URL, asking for 100x100, to check the power-of-two subsampling the loader picks.
 */
package com.dorteza;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics make Robolectric really encode and decode the PNG, so the decoded size is the
 * true one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListActivityBitmapTest {

    @Test
    public void loadBitmapSubsamplesToAboutTheAskedSize() throws Exception {
        File file = File.createTempFile("large", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap bitmap = AppListActivity.loadBitmap(file.toURI().toURL(), 100, 100);

        // 800x600 halves twice before a side would fall under 100.
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }
}
