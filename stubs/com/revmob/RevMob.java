/*
 * Stand-in for the RevMob ad network, which is not served here and is not rebuilt: there is never
 * an ad to show, so a fullscreen ad is only logged and every ad link is told that none was
 * received. Logs under the tag "RevMob".
 */
package com.revmob;

import android.app.Activity;
import android.util.Log;

import com.revmob.ads.link.RevMobLink;

public class RevMob {
	static final String TAG = "RevMob";

	private RevMob() {
	}

	public static RevMob start(Activity activity, String appId) {
		Log.i(TAG, "started for " + appId);
		return new RevMob();
	}

	public void showFullscreen(Activity activity) {
		Log.i(TAG, "fullscreen ad: none to show");
	}

	public RevMobLink createAdLink(Activity activity, RevMobAdsListener listener) {
		listener.onRevMobAdNotReceived("No ad is available");
		return new RevMobLink();
	}
}
