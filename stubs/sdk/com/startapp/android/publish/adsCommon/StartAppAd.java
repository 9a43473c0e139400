// Stand-in for the StartApp SDK's StartAppAd (not served by any registry here): no ad is shown on back.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

	public static void onBackPressed(Context context) {
		Log.i("StartAppAd", "stand-in: no ad on back");
	}
}
