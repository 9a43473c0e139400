// Stand-in for Google Mobile Ads' AdView: an empty view; no ad is ever loaded into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Unlike the library, which throws if the ad size or ad unit ID is unset, this performs no
	 * check.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdView", "stand-in: no banner for " + adUnitId);
	}
}
