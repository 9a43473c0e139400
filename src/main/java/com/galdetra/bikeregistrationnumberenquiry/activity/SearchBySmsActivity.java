/*
 * Lets the user enter a vehicle registration number and ask for its details by SMS, with an
 * interstitial ad shown first. onCreate fills the field from the "vahNo" extra and shows the
 * shared StartFragment.appList as a horizontal strip of promoted apps. The search button and Back
 * both show a loaded interstitial and carry on in its onAdClosed callback, or carry on at once
 * when no ad is ready. Either way a new ad is requested. submitSearch checks the number's format
 * and the SEND_SMS runtime permission before sendVahanSms sends the text and opens a dialog.
 */
package com.galdetra.bikeregistrationnumberenquiry.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.adapter.AppAdapter;
import com.galdetra.bikeregistrationnumberenquiry.c.StartFragment;
import com.galdetra.bikeregistrationnumberenquiry.listener.AppClickAdapter;
import com.galdetra.bikeregistrationnumberenquiry.util.AdManager;
import com.galdetra.bikeregistrationnumberenquiry.util.AppUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.regex.Pattern;

public class SearchBySmsActivity extends AppCompatActivity {

	private Activity activity;
	private EditText vehicleNumberField;
	private RelativeLayout rootLayout;
	private TextView adsBadge;
	/**
	 * This field is reassigned after every show and after a failed load, so later isLoaded checks
	 * test the newest ad.
	 */
	private InterstitialAd interstitialAd;
	private FirebaseAnalytics analytics;
	private String screenName = "SearchBySmsActivity";
	private Bundle eventBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_sms);

		activity = this;
		setUpToolbar();
		if ((getSupportActionBar()) != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		Bundle extras = getIntent().getExtras();

		analytics = FirebaseAnalytics.getInstance(activity);

		interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// Asks for a replacement ad, so a failed load does not leave the screen without an
				// ad for later taps.
				interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
			}
		});

		vehicleNumberField = (EditText) findViewById(R.id.editText_vNumber);
		adsBadge = (TextView) findViewById(R.id.ads_badge);

		// Fills the field only when the extra is present and non-empty. Otherwise the field keeps
		// its layout default.
		if (extras != null) {
			String reg_no = extras.getString("vahNo");
			if (reg_no != null) {
				try {
					if (!reg_no.isEmpty()) {
						vehicleNumberField.setText(reg_no);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		rootLayout = (RelativeLayout) findViewById(R.id.relative_layout);
		RecyclerView appsRecyclerView = (RecyclerView) findViewById(R.id.apps_recyclerview);
		appsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		appsRecyclerView.addOnItemTouchListener(new AppClickAdapter(activity, appsRecyclerView, new AppClickAdapter.OnAppClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				eventBundle = new Bundle();
				// The position indexes StartFragment.appList directly, because that same list
				// backs the AppAdapter set below.
				eventBundle.putString("AppAdClickEvent", "Ad Click id" + StartFragment.appList.get(position).getAppName());
				analytics.logEvent(screenName, eventBundle);
				openAdLink(position);
			}

			@Override
			public void onItemLongClick(View v, int position) {

			}
		}));
		// When no promoted app list exists, the strip and its badge are hidden, and with no
		// adapter there are no items to tap.
		if (StartFragment.appList != null) {
			appsRecyclerView.setAdapter(new AppAdapter(activity, StartFragment.appList));
		} else {
			appsRecyclerView.setVisibility(View.GONE);
			adsBadge.setVisibility(View.GONE);
		}


		Button searchBtn = (Button) findViewById(R.id.btn_search);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Search button clicked
				if (interstitialAd.isLoaded()) {
					// This listener replaces the one set in onCreate, so closing the ad requests a
					// new one and then runs the search.
					interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
							submitSearch();
						}
					});
					interstitialAd.show();
				} else {
					// No ad is ready, so the search runs at once while a new ad is requested in
					// the background.
					interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
					submitSearch();
				}
			}
		});
	}

	private void setUpToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	private void openAdLink(int index) {
		AppUtils.openPlayStore(activity, StartFragment.appList.get(index).getAppLink());
	}

	private void submitSearch() {
		// Uppercasing before validation lets lowercase input pass. For example "mh12ab1234"
		// becomes "MH12AB1234".
		String vehicleNumber = vehicleNumberField.getText().toString().toUpperCase();

		if (vehicleNumberField.getText().length() == 0) {
			vehicleNumberField.setError("Field cannot be left blank.");
		} else if (!isValidVehicleNumber(vehicleNumber)) {
			vehicleNumberField.setError("Please Enter a Valid Vehicle Number");
		} else {
			// Below API 23 the permission is granted at install time, so the SMS is sent with no
			// runtime check.
			if (Build.VERSION.SDK_INT < 23) {
				sendVahanSms(vehicleNumber);
			} else {
				int hasSmsPermission = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS);

				if (hasSmsPermission == PackageManager.PERMISSION_GRANTED) {
					sendVahanSms(vehicleNumber);
				} else {
					// If the user denied the permission before, a Snackbar that stays until the
					// user dismisses it explains why the permission is needed, and the request is
					// made only when OK is tapped.
					if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.SEND_SMS)) {
						//Explain why the SMS permission is needed before asking again
						Snackbar.make(rootLayout, "SEND SMS permission is needed to get information of vehicle by sms",
								Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 0);
							}
						}).show();
					} else {
						//Request the permission
						ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.SEND_SMS}, 0);
					}
				}

			}
		}
	}

	public void sendVahanSms(String vehicle_number) {
		//Send message to RTO
		SmsManager smsManager = SmsManager.getDefault();
		// Sends one text made of "VAHAN " plus the number to the fixed destination. No sent or
		// delivery intents are passed, so the dialog below appears whatever the outcome of the
		// send.
		smsManager.sendTextMessage("7738299899", null, "VAHAN " + vehicle_number, null, null);

		//Show the status message to the user
		showResultDialog(SearchBySmsActivity.this, "You will receive sms shortly in your inbox. Please wait while it will take 5 to 10 minutes." +
				"and please give rate us 5 star.");
	}

	/**
	 * A static helper with a fixed title and one Ok button that only dismisses the dialog.
	 */
	public static void showResultDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setTitle("Vehicle Registration details")
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Needs at least 10 characters and checks only the first ten: two letters, two digits, two
	 * letters, four digits. "MH12AB1234" passes. "MH1AB1234" has only nine characters and fails.
	 * Characters after the tenth are not checked.
	 */
	private boolean isValidVehicleNumber(String vehicle_number) {
		boolean res;
		if (vehicle_number.length() < 10) {
			res = false;
		} else {
			// The && operators stop at the first failing part, so later substrings are only tested
			// once the earlier ones match.
			res = hasValidStateCode(vehicle_number.substring(0, 2)) && hasValidRtoCode(vehicle_number.substring(2, 4))
					&& hasValidStateCode(vehicle_number.substring(4, 6)) && hasValidSerialNumber(vehicle_number.substring(6, 10));
		}
		return res;

	}

	/**
	 * Checks both letter pairs, at offsets 0 and 4. matches() needs the whole two-character
	 * substring to be uppercase A to Z.
	 */
	private boolean hasValidStateCode(String stateCode) {
		boolean res;
		String pattern = "[A-Z]{2}";
		res = Pattern.compile(pattern).matcher(stateCode).matches();
		return res;

	}

	/**
	 * Requires exactly two ASCII digits, taken from offsets 2 and 3.
	 */
	private boolean hasValidRtoCode(String rtoCode) {
		boolean res;
		String pattern = "[0-9]{2}";
		res = Pattern.compile(pattern).matcher(rtoCode).matches();
		return res;

	}

	/**
	 * Requires exactly four ASCII digits, taken from offsets 6 to 9.
	 */
	private boolean hasValidSerialNumber(String serialNumber) {
		boolean res;
		String pattern = "[0-9]{4}";
		res = Pattern.compile(pattern).matcher(serialNumber).matches();
		return res;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so all menu selections count as handled here, not only the
		// home button.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Leaving the screen follows the same pattern as search: show a ready ad and finish when
		// it closes, otherwise request a new ad and finish at once.
		if (interstitialAd.isLoaded()) {
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
					finish();
				}
			});
			interstitialAd.show();
		} else {
			interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
			finish();
		}
	}
}
