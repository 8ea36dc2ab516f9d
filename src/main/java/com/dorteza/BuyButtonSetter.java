/*
 * Posted to the UI thread by DetailLoadTask, attaches a BuyClickListener to the price button;
 * BuyLinkOpener later reads task and appJson back through the listener's buttonSetter.
 */
package com.dorteza;

import org.json.JSONObject;

class BuyButtonSetter implements Runnable {
    final DetailLoadTask task;
    final JSONObject appJson;
    final JSONObject json;

    BuyButtonSetter(DetailLoadTask task, JSONObject json, JSONObject appJson) {


        this.task = task;
        this.json = json;
        this.appJson = appJson;
    }

    @Override
    public void run() {
        task.rootView.findViewById(R.id.buttonPrice).setOnClickListener(new BuyClickListener(this));
    }

}
