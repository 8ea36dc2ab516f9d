package com.dorteza;

import android.os.Bundle;
import android.view.View;

import org.json.JSONException;

/**
 * Logs a buy event with appId and the item name, then builds and opens the store link on a new
 * thread. A logging failure does not stop the link from opening.
 */
class BuyClickListener implements View.OnClickListener {
    final BuyButtonSetter buttonSetter;

    @Override
    public void onClick(View v) {

        try {
            Bundle nparams = new Bundle();
            nparams.putString("action", "click_buy_sony");
            nparams.putLong("appid", buttonSetter.task.fragment.appId);
            nparams.putString("text", buttonSetter.json.getJSONObject("app").getString("nameapp"));


            MyApp.EasyTracker.logEvent("buy", nparams);
        } catch (JSONException e) {
            e.printStackTrace();
            MyApp.logException(e, "catched");
        }
        Thread th = new Thread(new BuyLinkOpener(this));
        th.start();

    }

    BuyClickListener(BuyButtonSetter buttonSetter) {


        this.buttonSetter = buttonSetter;
    }
}
