/*
 * Walks the launcher and, optionally, one detail screen under Robolectric and dumps what they
 * show. start launches AppListActivity through AppListScreenTest's helpers and settles it. If both
 * system properties are set, it opens the detail activity and settles again. It then prints the
 * decor view's texts and renders the view into a PNG. settle goes through Screens.waitFor, so each
 * settling must finish inside that 15-second limit.
 */
package com.dorteza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric with the stand-in server (README, "Start"), outside
 * the default test run. It starts AppListActivity as the launcher does; with -Dtype_app and
 * -Ditem_id it then opens that item's screen as a tapped row does. It waits for the loading,
 * prints the texts on the screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppListScreenTest.RealTabHost.class, AppListScreenTest.RealTabSpec.class})
public class Start {

    @Test
    public void start() throws IOException {
        Activity activity = AppListScreenTest.launch(AppListScreenTest.launcherIntent()).get();
        String type = System.getProperty("type_app");
        String id = System.getProperty("item_id");
        settle(activity);
        // Both properties must be set; with only one of them, the launcher screen is captured.
        if (type != null && id != null) {
            activity = Screens.openDetail(type, id);
            settle(activity);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("---- texts on the screen ----\n" + Screens.texts(screen) + "----");
        // The bitmap takes the decor view's laid-out size, and native graphics mode lets draw
        // paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The file is named launcher or type-id and is written under target/start, relative to the
        // working directory.
        File png = new File("target/start/" + (type == null ? "launcher" : type + "-" + id) + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Waits until the loading spinner is gone and the texts have stayed the same for two seconds. */
    private static void settle(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // One-element arrays let the lambda keep its state across polls.
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        Screens.waitFor(() -> {
            String now = Screens.texts(screen);
            // Any change of text, or a spinner still present, restarts the two-second quiet
            // period. If the texts last change at 12 s, settling ends just after 14 s; a change
            // after 13 s runs into waitFor's 15-second limit.
            if (!now.equals(last[0]) || screen.findViewById(R.id.loadingSpinner) != null) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 2000;
        });
    }
}
