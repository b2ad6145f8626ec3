/*
 * Stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here). The stand-in never
 * fills: every load ends in onAdFailedToLoad with AdRequest.ERROR_CODE_NO_FILL, and no ad is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}
}
