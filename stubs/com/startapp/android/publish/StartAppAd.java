// Stand-in for the StartApp ad SDK, which is not rebuilt here: its interstitial is always
// loaded at once and "shown" as a log line, with no network.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class StartAppAd extends Ad {
	private boolean ready;

	/**
	 * Ignores the context, while StartApp's ad keeps it for loading and showing.
	 */
	public StartAppAd(Context context) {
	}

	public static void showSlider(Activity activity) {
		Log.i("StartApp", "showSlider");
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		Log.i("StartApp", "showAd");
		ready = false;
	}

	public void loadAd() {
		ready = true;
	}

	public void loadAd(AdEventListener listener) {
		// Always succeeds at once on the calling thread; StartApp loads over the network and may
		// call onFailedToReceiveAd instead.
		loadAd();
		listener.onReceiveAd(this);
	}
}
