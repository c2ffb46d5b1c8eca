// Stand-in for the StartApp ad SDK, an ad service not rebuilt here: it only logs the call.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

	/**
	 * Ignores the ids and returnAds, which the real SDK uses to register the app.
	 */
	public static void init(Context context, String devId, String appId,
			boolean returnAds) {
		Log.d("StartApp", "init");
	}

}
