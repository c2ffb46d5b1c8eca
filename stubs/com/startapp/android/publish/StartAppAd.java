// Stand-in for the StartApp ad SDK, an ad service not rebuilt here: it shows no ad, only logs.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

import com.startapp.android.publish.model.AdPreferences;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	private static void log(String call) {
		Log.d("StartApp", call);
	}

	public void showAd() {
		log("showAd");
	}

	public void loadAd() {
		log("loadAd");
	}

	/**
	 * Ignores the preferences and logs the same as loadAd(); the real SDK uses them to choose the
	 * ad.
	 */
	public void loadAd(AdPreferences preferences) {
		log("loadAd");
	}

	public void onBackPressed() {
		log("onBackPressed");
	}

	public void onResume() {
		log("onResume");
	}

	public void onPause() {
		log("onPause");
	}

}
