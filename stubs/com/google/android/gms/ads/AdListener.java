// Stand-in for Google Mobile Ads' AdListener: what an ad tells of its load.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
