// Stand-in for the StartApp ad SDK, which is not rebuilt here: it logs what it is asked to do.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	/**
	 * Only logs the app id; StartApp's init sets up the SDK.
	 */
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartApp", "init " + appId);
	}
}
