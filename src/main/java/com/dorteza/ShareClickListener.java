/*
 * Starts a ShareRunnable on a new thread for each tap on the share button, which BuyButtonSetup
 * wires to this listener.
 */
package com.dorteza;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final BuyButtonSetup buyButtonSetup;
	@Override
	public void onClick(View v) {
                        	Thread share = new Thread(new ShareRunnable(this));
                        	share.start();
                        	
	}
	ShareClickListener(BuyButtonSetup buyButtonSetup) {
		this.buyButtonSetup = buyButtonSetup;
	}
}
