/*
 * Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt here): the size of a banner
 * that is never filled.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize();
	}
}
