/*
 * Stand-in for a RevMob ad link, which is not served here: opening it only logs under the tag
 * "RevMob".
 */
package com.revmob.ads.link;

import android.util.Log;

public class RevMobLink {
	public void open() {
		Log.i("RevMob", "ad link opened");
	}
}
