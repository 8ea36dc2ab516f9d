/*
 * Both the immediate pass and the posted pass go through hide(), which can run any number of
 * times: once the tagged child is gone, a later pass finds nothing to remove and only sets the
 * root view visible again.
 */
package com.dorteza;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the spinner that MyApp.displaySpinner put into a container under a tag, and shows the
 * root view again. Runs on the UI thread.
 */
public class HideSpinnerRunnable implements Runnable {

    private final View rootView;
    private final ViewGroup spinnerContainer;
    private final Object tagNameOfSpinner;

    public HideSpinnerRunnable(MyApp app, View rootView, ViewGroup spinnerContainer, Object tagNameOfSpinner) {
        this.rootView = rootView;
        this.spinnerContainer = spinnerContainer;
        this.tagNameOfSpinner = tagNameOfSpinner;
    }

    @Override
    public void run() {
        hide();
        // displaySpinner adds its spinner and hides the root view in a rootView.post(...) that may
        // still be queued: hiding again after it keeps the root view shown.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    private void hide() {
        // A null container is accepted; then only the root view is made visible.
        if (spinnerContainer != null) {
            // findViewWithTag matches the tag with equals() and returns the first match, so one
            // pass removes one tagged view.
            View spinner = spinnerContainer.findViewWithTag(tagNameOfSpinner);
            if (spinner != null) {
                spinnerContainer.removeView(spinner);
            }
        }
        rootView.setVisibility(View.VISIBLE);
    }
}
