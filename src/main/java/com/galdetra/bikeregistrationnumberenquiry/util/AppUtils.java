package com.galdetra.bikeregistrationnumberenquiry.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Static helpers that hand work to other apps through intents: store pages, sharing, feedback mail
 * and links. A network check is included as well. The store helpers go through openMarket, which
 * tries the store app first and then falls back to the web store.
 */
public class AppUtils {

	private static final String FEEDBACK_EMAIL = "feedback@galdetra.example";
	private static final String DEVELOPER_NAME = "Galdetra";

	public static void openPlayStore(Activity activity, String packageName) {
		openMarket(activity, "details?id=" + packageName, "apps/details?id=" + packageName);
	}

	public static void openMoreApps(Activity activity) {
		openMarket(activity, "search?q=pub:" + DEVELOPER_NAME, "search?q=pub:" + DEVELOPER_NAME);
	}

	private static void openMarket(Activity activity, String marketQuery, String webPath) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + marketQuery)));
		} catch (ActivityNotFoundException ex) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/" + webPath)));
		}
	}

	/**
	 * The subject is the app's own label and the text is its store URL built from its own package
	 * name. The chooser lets the user pick the target app.
	 */
	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, "Share via"));
	}

	public static void sendFeedback(Activity activity) {
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		activity.startActivity(Intent.createChooser(intent, "Send Feedback"));
	}

	/**
	 * Unlike openMarket, nothing catches ActivityNotFoundException here, so a URL no app can open
	 * makes startActivity throw.
	 */
	public static void openLink(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network. That case reports
		// false, as does a network that exists but is not connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
