/*
 * Shows the vehicle record held in the static CurrentVehicle.details and ties leaving the screen
 * to an interstitial ad. Each record field is copied into its TextView only when non-null, so a
 * missing value keeps whatever text the layout defines. An ad is requested from AdManager on
 * create and requested again if that load fails. The search button and back navigation (the
 * toolbar home item routes to onBackPressed) leave the screen the same way: if an ad is ready it
 * is shown and the activity finishes only when the ad is closed; otherwise a new ad is requested
 * and the activity finishes at once.
 */
package com.galdetra.bikeregistrationnumberenquiry.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.rest.CurrentVehicle;
import com.galdetra.bikeregistrationnumberenquiry.util.AdManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class DetailActivity extends AppCompatActivity {
	/**
	 * Replaced with a freshly requested ad after each show, failed load or exit without an ad, so
	 * every isLoaded check reads the latest instance.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Kept so the anonymous listeners can pass the activity to AdManager and FirebaseAnalytics.
	 */
	private Activity activity;
	private FirebaseAnalytics analytics;
	/**
	 * Rebuilt on every button click, so no earlier click's values carry over.
	 */
	private Bundle eventBundle;
	/**
	 * Used as the analytics event name, not as a bundle value.
	 */
	private String screenName = "DetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		setUpToolbar();
		//Enabling backbutton in toolbar

		if ((getSupportActionBar()) != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		activity = this;
		analytics = FirebaseAnalytics.getInstance(activity);

		interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);

		// Only this first instance gets the retry listener; it is swapped out when an ad is later
		// shown.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
			}
		});

		final TextView txtRegNo = (TextView) findViewById(R.id.txt_val_regNo);
		final TextView txtOwner = (TextView) findViewById(R.id.txt_val_owner);
		final TextView txtMaker = (TextView) findViewById(R.id.txt_val_maker);
		final TextView txtVehFitness = (TextView) findViewById(R.id.txt_val_vehFitness);
		final TextView txtVehInsurance = (TextView) findViewById(R.id.txt_val_vehInsurance);
		final TextView txtRegDate = (TextView) findViewById(R.id.txt_val_regDate);
		final TextView txtFuelType = (TextView) findViewById(R.id.txt_val_fuelType);
		final TextView txtVehClass = (TextView) findViewById(R.id.txt_val_vehClass);
		final TextView txtRegAuth = (TextView) findViewById(R.id.txt_val_regAuth);
		final TextView txtEngNo = (TextView) findViewById(R.id.txt_val_engNo);
		final TextView txtChasNo = (TextView) findViewById(R.id.txt_val_chasNo);
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_search);

		// Any exception while filling the views is swallowed, and fields after the failing one
		// stay as the layout set them.
		try {
			if (CurrentVehicle.details != null) {
				if (CurrentVehicle.details.getRegNo() != null) {
					txtRegNo.setText(CurrentVehicle.details.getRegNo());
				}
				if (CurrentVehicle.details.getOwnerName() != null) {
					txtOwner.setText(CurrentVehicle.details.getOwnerName());
				}
				if (CurrentVehicle.details.getMaker() != null) {
					txtMaker.setText(CurrentVehicle.details.getMaker());
				}
				if (CurrentVehicle.details.getFitness() != null) {
					txtVehFitness.setText(CurrentVehicle.details.getFitness());
				}
				if (CurrentVehicle.details.getInsurance() != null) {
					txtVehInsurance.setText(CurrentVehicle.details.getInsurance());
				}
				if (CurrentVehicle.details.getRegDate() != null) {
					txtRegDate.setText(CurrentVehicle.details.getRegDate());
				}
				if (CurrentVehicle.details.getFuelType() != null) {
					txtFuelType.setText(CurrentVehicle.details.getFuelType());
				}
				if (CurrentVehicle.details.getVehicleClass() != null) {
					txtVehClass.setText(CurrentVehicle.details.getVehicleClass());
				}
				if (CurrentVehicle.details.getRegAuthority() != null) {
					txtRegAuth.setText(CurrentVehicle.details.getRegAuthority());
				}
				if (CurrentVehicle.details.getEngineNo() != null) {
					txtEngNo.setText(CurrentVehicle.details.getEngineNo());
				}
				if (CurrentVehicle.details.getChassisNo() != null) {
					txtChasNo.setText(CurrentVehicle.details.getChassisNo());
				}
			}
		} catch (Exception ignored) {
		}

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs a single event under screenName with the key "ButtonClickEvent" before
				// navigating away.
				eventBundle = new Bundle();
				eventBundle.putString("ButtonClickEvent", "Fab search id");
				analytics.logEvent(screenName, eventBundle);

				if (interstitialAd.isLoaded()) {
					// Replaces the load-failure retry listener so that finish is deferred until
					// the user dismisses the ad; a new ad is requested first.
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
					// No ad is ready, so a new one is requested and the screen closes without
					// waiting.
					interstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
					finish();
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		// Returns true for every item, so the menu event counts as handled even when it is not the
		// home button.
		return true;
	}

	@Override
	public void onBackPressed() {

		// Same exit logic as the search button: the ad is shown and finishing waits for
		// onAdClosed.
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
