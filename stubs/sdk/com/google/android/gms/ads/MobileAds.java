// Stand-in for Google Mobile Ads' MobileAds: initialising only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

	public static void initialize(Context context, String applicationId) {
		Log.i("MobileAds", "stand-in initialised for " + applicationId);
	}
}
