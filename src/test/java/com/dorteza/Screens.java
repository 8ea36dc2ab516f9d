/*
 * Drives one detail screen at a time for the screen tests. openDetail starts StandInServer and
 * builds AppDetailActivity with the type_app and item_id extras, and every other wait here goes
 * through waitFor, which polls that screen. texts flattens the visible text of a view tree so
 * tests can assert on substrings. chooseCurrency changes static and preference state that every
 * screen opened later reads.
 */
package com.dorteza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Opens the app's screens against the stand-in server and waits for their loading.
 */
final class Screens {

    private Screens() {
    }

    /** Opens AppDetailActivity as a tapped row does, with the stand-in server answering. */
    static AppDetailActivity openDetail(String typeApp, String itemId) {
        StandInServer.start();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("type_app", typeApp);
        intent.putExtra("item_id", itemId);
        // setup() takes the activity through create, start, resume and visible in one call, so
        // loading has already begun when it returns; results that arrive later still need waitFor.
        return Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling the main looper first runs any posted work, such as results handed back from
            // background loads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that turns true on
            // the last pass still succeeds. For example, a screen that binds after about 300 ms
            // returns after roughly fifteen 20 ms rounds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                // Sleeping gives background threads time to post their results to the looper; an
                // interrupt ends the wait as a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that the screen starts, once a tap or a background load has started it. */
    static Intent nextStarted(AppDetailActivity activity) {
        // peek leaves the intent queued while polling, and get then removes it. The next call
        // therefore sees the intent started after this one, so calls must follow the order in
        // which the screen starts activities.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Chooses the currency prices are shown in, with USD and EUR rates the app can convert by. */
    static void chooseCurrency(String code) throws JSONException {
        // MyApp.currencies is static, so these rates stay in force for every screen opened later
        // in the same process, not only the next one.
        MyApp.currencies = new JSONObject("{\"USD\": 1.0, \"EUR\": 0.9}");
        // commit() writes synchronously, so the preference is already set when the next screen is
        // opened.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_currency", code).commit();
    }

    /** The texts of the screen's bundle rows, once both rows of a bundle and their header are shown. */
    static String bundleRows(View root) {
        ViewGroup bundles = root.findViewById(R.id.linearLayoutOnbundles);
        // The rows are added after loading, so this waits on the container's child count before
        // reading.
        waitFor(() -> bundles.getChildCount() == 3);
        return texts(bundles);
    }

    /** Every text shown under the view, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree, so texts inside
        // a hidden layout never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so button labels are collected; empty texts add no blank
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recursion is depth-first in child order, so texts come out in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
