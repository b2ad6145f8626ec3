/*
 * Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here): initialising it
 * does nothing, as no ad is ever served.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context) {
	}
}
