/*
 * Stand-in for the RevMob ad network's listener, which is not served here: the callbacks that
 * the app's listener overrides.
 */
package com.revmob;

public interface RevMobAdsListener {
	void onRevMobAdReceived();

	void onRevMobAdNotReceived(String message);

	void onRevMobAdDisplayed();

	void onRevMobAdDismiss();

	void onRevMobAdClicked();
}
