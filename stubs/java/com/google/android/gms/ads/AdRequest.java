/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, not rebuilt here): holds only the
 * members the app calls. See AdListener for what the stand-in does with a request.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
