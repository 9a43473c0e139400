/*
 * Hosts the app's main screen: a toolbar, a navigation drawer of eight entries, and a fragment
 * container that starts out holding StartFragment. onCreate builds the drawer list, routes taps on
 * it through AppClickAdapter to onDrawerItemClicked, and ties the drawer to the toolbar with an
 * ActionBarDrawerToggle. Each drawer action closes the drawer, logs a Firebase Analytics event
 * named after the screen, and then starts another activity or calls a helper in AppUtils. Back
 * closes an open drawer before any other back handling.
 */
package com.galdetra.bikeregistrationnumberenquiry.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.adapter.DrawerAdapter;
import com.galdetra.bikeregistrationnumberenquiry.c.StartFragment;
import com.galdetra.bikeregistrationnumberenquiry.listener.AppClickAdapter;
import com.galdetra.bikeregistrationnumberenquiry.util.AdManager;
import com.galdetra.bikeregistrationnumberenquiry.util.AppUtils;
import com.galdetra.bikeregistrationnumberenquiry.util.NavigationItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	public static boolean isActive;

	private Toolbar toolbar;
	private DrawerLayout drawerLayout;

	private Activity activity;
	private FirebaseAnalytics analytics;
	/**
	 * Given a fresh Bundle before each logged event, so keys from an earlier event are not sent
	 * again with a later one.
	 */
	private Bundle eventBundle;
	/**
	 * Used as the analytics event name for every event this activity logs; the bundle key tells
	 * the events apart.
	 */
	private String screenName = "MainActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Replaces the main thread's StrictMode policy with one that permits every operation, so
		// no StrictMode violation is flagged on this thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

		AdManager.getInstance().initAds(this);

		setUpToolbar();
		if ((getSupportActionBar()) != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		activity = this;
		analytics = FirebaseAnalytics.getInstance(this);
		eventBundle = new Bundle();
		// The key is "onCreate" and the value is the screen name, so this event records each
		// creation of the activity.
		eventBundle.putString("onCreate", screenName);
		analytics.logEvent(screenName, eventBundle);

		List<NavigationItem> navigationItems = new ArrayList<>();
		// Index 0 is a header row with an empty title and the launcher icon. onDrawerItemClicked
		// has no branch for 0, so tapping it does nothing. Entries 1 to 7 must keep this order,
		// because the branches there match on position alone.
		navigationItems.add(new NavigationItem("", R.mipmap.ic_launcher));
		navigationItems.add(new NavigationItem("Search by SMS", R.drawable.ic_action_search));
		navigationItems.add(new NavigationItem("Rate App", R.drawable.ic_action_rater));
		navigationItems.add(new NavigationItem("Share App", R.drawable.ic_action_share));
		navigationItems.add(new NavigationItem("Send Feedback", R.drawable.ic_action_feedback));
		navigationItems.add(new NavigationItem("Like us On Facebook", R.drawable.ic_action_like));
		navigationItems.add(new NavigationItem("Our More Apps", R.drawable.ic_action_more_apps));
		navigationItems.add(new NavigationItem("Privacy Policy", R.drawable.ic_action_policy));

		DrawerAdapter drawerAdapter = new DrawerAdapter(navigationItems);

		RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawer_list);
		drawerList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		drawerList.setAdapter(drawerAdapter);

		// Taps are read from the RecyclerView's touch events rather than from the adapter's views,
		// and each one is passed on as an adapter position.
		drawerList.addOnItemTouchListener(new AppClickAdapter(activity, drawerList, new AppClickAdapter.OnAppClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				onDrawerItemClicked(position);
			}

			@Override
			public void onItemLongClick(View v, int position) {

			}
		}));


		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawerLayout.addDrawerListener(mDrawerToggle);
		// Called after the listener is added so the toggle's icon matches the drawer's current
		// open or closed state.
		mDrawerToggle.syncState();

		// The container is empty at this point, so showFragment does not push this first fragment
		// onto the back stack.
		showFragment(new StartFragment());
	}

	/**
	 * Replaces whatever fragment fills the container. A back stack entry is added only when a
	 * fragment was already there, so Back from the first fragment leaves the activity rather than
	 * popping to an empty container.
	 */
	private void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frame_container, fragment);
		if (getSupportFragmentManager().findFragmentById(R.id.frame_container) != null) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/**
	 * Positions 1 to 7 each close the drawer, log a "ButtonClickEvent" with a label for the entry,
	 * then act. Any other position, including the header at 0, is ignored.
	 */
	private void onDrawerItemClicked(int position) {

		if (position == 1) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer search by sms");
			analytics.logEvent(screenName, eventBundle);
			startActivity(new Intent(activity, SearchBySmsActivity.class));
		} else if (position == 2) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer rate");
			analytics.logEvent(screenName, eventBundle);
			AppUtils.openPlayStore(activity, getPackageName());
		} else if (position == 3) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer share");
			analytics.logEvent(screenName, eventBundle);
			AppUtils.shareApp(activity);
		} else if (position == 4) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer feedback");
			analytics.logEvent(screenName, eventBundle);
			AppUtils.sendFeedback(activity);
		} else if (position == 5) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer like fb");
			analytics.logEvent(screenName, eventBundle);
			// Both the Like entry and the Privacy Policy entry open PolicyActivity. Only the
			// "ispolicy" flag (false here, true at position 7) and the "url" extra differ.
			startActivity(new Intent(activity, PolicyActivity.class).putExtra("ispolicy", false)
					.putExtra("url", "https://page.example/vehicle-info"));
		} else if (position == 6) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer more apps");
			analytics.logEvent(screenName, eventBundle);
			AppUtils.openMoreApps(activity);
		} else if (position == 7) {
			drawerLayout.closeDrawer(Gravity.START);
			eventBundle = new Bundle();
			eventBundle.putString("ButtonClickEvent", "drawer privacy policy");
			analytics.logEvent(screenName, eventBundle);
			startActivity(new Intent(activity, PolicyActivity.class).putExtra("ispolicy", true)
					.putExtra("url", "https://policy.example/privacy-policy"));
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer takes the Back press for itself, so the first Back closes the drawer and
		// a second one reaches the default handling.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	private void setUpToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
	}
}
