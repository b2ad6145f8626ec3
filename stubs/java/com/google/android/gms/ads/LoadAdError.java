/*
 * Stand-in for Google Mobile Ads' LoadAdError (an ad service, not rebuilt here): the stand-in's
 * loads all end in "no fill".
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
