package com.galdetra.bikeregistrationnumberenquiry.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Wraps the Mobile Ads calls behind one lazily created instance that keeps no per-ad state.
 * initAds registers the app ID with MobileAds. The two load methods each build a fresh AdRequest
 * with a fixed unit ID and return or attach the ad at once, while loading goes on in the
 * background.
 */
public class AdManager {

	private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
	private static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";
	private static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000002";

	private static AdManager instance;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void initAds(Activity activity) {
		MobileAds.initialize(activity, APP_ID);
	}

	/**
	 * loadAd only starts the request, so the returned ad may not be ready yet; callers should
	 * check isLoaded before showing it.
	 */
	public InterstitialAd loadInterstitialAd(Activity activity) {
		InterstitialAd interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(INTERSTITIAL_ID);
		interstitialAd.loadAd(new AdRequest.Builder().build());
		return interstitialAd;
	}

	public void loadBanner(Activity activity, RelativeLayout adLayout, AdSize adSize) {
		AdView adView = new AdView(activity);
		adView.setAdSize(adSize);
		adView.setAdUnitId(BANNER_ID);
		// The view is added before loading starts, so it sits in the layout and fills in when the
		// ad arrives. Each call adds a further AdView to adLayout.
		adLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}
}
