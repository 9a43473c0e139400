/*
 * Robolectric tests of PolicyActivity opened for a web page rather than the policy. With a
 * network, the intent's url is loaded into the WebView, an AdView is placed as the first child of
 * the adview container and the action bar is titled; with no active network, the WebView is
 * hidden, text_connection is shown and no url is loaded.
 */
package com.galdetra.bikeregistrationnumberenquiry;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdetra.bikeregistrationnumberenquiry.activity.PolicyActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

	private PolicyActivity start() {
		// ispolicy false and url are the extras the tests rely on; setup() runs the activity
		// through create, start and resume, so any load has happened before start returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
				.putExtra("ispolicy", false).putExtra("url", "https://page.example/vehicle-info");
		return Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
	}

	@Test
	public void loadsThePageUnderABanner() {
		PolicyActivity activity = start();

		assertEquals("https://page.example/vehicle-info",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(((ViewGroup) activity.findViewById(R.id.adview)).getChildAt(0) instanceof AdView);
		assertEquals("Facebook Page", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void withoutNetworkSaysSoInsteadOfThePage() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info stands for being offline; it is set before start so the
		// activity sees it during setup.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		PolicyActivity activity = start();

		WebView webView = (WebView) activity.findViewById(R.id.webview);
		assertEquals(View.GONE, webView.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_connection).getVisibility());
		assertNull(shadowOf(webView).getLastLoadedUrl());
	}
}
