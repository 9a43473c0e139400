/*
 * Robolectric tests of the main screen: what it shows on start, the apps list, the intent launched
 * by each drawer row, and back handling. Before each test a loopback HTTP server from the stubs
 * package is started; it serves apps.json and points the applist.url system property at itself,
 * and it is stopped after the test. startAndLoadApps builds MainActivity, then pumps the main
 * looper through Ui.waitFor until the progress bar is GONE, so the list fetch has ended, either
 * way, before anything is asserted.
 */
package com.galdetra.bikeregistrationnumberenquiry;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.activity.MainActivity;
import com.galdetra.bikeregistrationnumberenquiry.activity.PolicyActivity;
import com.galdetra.bikeregistrationnumberenquiry.activity.SearchBySmsActivity;
import com.galdetra.bikeregistrationnumberenquiry.c.StartFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubs.AppListServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Started per test; a test may stop it before the activity starts so that the list fetch
	 * fails.
	 */
	private HttpServer appList;
	private MainActivity activity;

	@Before
	public void startAppList() throws Exception {
		appList = AppListServer.start();
	}

	@After
	public void stopAppList() {
		appList.stop(0);
	}

	private RecyclerView startAndLoadApps() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		// Waiting on the progress bar, not on the list, lets a failed fetch end the wait too;
		// Ui.waitFor fails the test with "timed out" after ten seconds.
		Ui.waitFor(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		return (RecyclerView) activity.findViewById(R.id.apps_recyclerview);
	}

	@Test
	public void startShowsToolbarDrawerSearchAndTheMakersApps() throws Exception {
		RecyclerView apps = startAndLoadApps();

		assertEquals(activity.getString(R.string.app_name),
				((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
		// Eight drawer rows are expected; eachDrawerRowDoesItsJob taps positions 1 to 7.
		assertEquals(8, ((RecyclerView) activity.findViewById(R.id.drawer_list)).getAdapter().getItemCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof StartFragment);
		View frame = activity.findViewById(R.id.frame_container);
		assertTrue(frame.findViewById(R.id.btn_search).isShown());
		assertTrue(frame.findViewById(R.id.editText_vNumber).isShown());

		assertEquals(View.VISIBLE, apps.getVisibility());
		// Two entries are expected from apps.json; the cast of row 0 to TextView works only if
		// row_app's root view is the name text itself.
		assertEquals(2, apps.getAdapter().getItemCount());
		assertEquals("Car Registration Number Enquiry",
				((TextView) apps.getLayoutManager().findViewByPosition(0)).getText().toString());
	}

	@Test
	public void tappingAnAppOpensItsLink() throws Exception {
		// Position 1 is the second apps.json entry; Ui.tap dispatches a down and an up touch at
		// the row's centre, so the list's own touch handling must turn them into a click.
		Ui.tap(startAndLoadApps(), 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://apps.example/driving-licence", intent.getDataString());
	}

	@Test
	public void appListDownHidesTheRowAndItsBadge() throws Exception {
		// Stopping the server first makes the fetch fail, after which both the list and the ads
		// badge are expected to be GONE.
		appList.stop(0);
		RecyclerView apps = startAndLoadApps();

		assertEquals(View.GONE, apps.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ads_badge).getVisibility());
	}

	@Test
	public void eachDrawerRowDoesItsJob() throws Exception {
		// Each tap launches one intent, which getNextStartedActivity reads and removes, so the
		// checks must follow the taps in order.
		RecyclerView drawerList = startAndLoadApps().getRootView().findViewById(R.id.drawer_list);
		ShadowActivity shadow = shadowOf(activity);
		String pkg = activity.getPackageName();

		Ui.tap(drawerList, 1);
		assertEquals(SearchBySmsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		Ui.tap(drawerList, 2);
		assertEquals("market://details?id=" + pkg, shadow.getNextStartedActivity().getDataString());

		Ui.tap(drawerList, 3);
		// For share and feedback, the started intent carries the real ACTION_SEND or ACTION_SENDTO
		// intent under EXTRA_INTENT.
		Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));

		Ui.tap(drawerList, 4);
		Intent feedback = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		assertEquals("mailto", feedback.getData().getScheme());

		Ui.tap(drawerList, 5);
		assertOpensWebPage(shadow.getNextStartedActivity(), false, "https://page.example/vehicle-info");

		Ui.tap(drawerList, 6);
		assertEquals("market://search?q=pub:Galdetra", shadow.getNextStartedActivity().getDataString());

		Ui.tap(drawerList, 7);
		assertOpensWebPage(shadow.getNextStartedActivity(), true, "https://policy.example/privacy-policy");
	}

	private static void assertOpensWebPage(Intent intent, boolean isPolicy, String url) {
		assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
		// The default is the opposite of the expected value, so a missing ispolicy extra fails the
		// check instead of passing by default.
		assertEquals(isPolicy, intent.getBooleanExtra("ispolicy", !isPolicy));
		assertEquals(url, intent.getStringExtra("url"));
	}

	@Test
	public void backClosesTheOpenDrawerFirst() throws Exception {
		startAndLoadApps();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// Opened without animation, so the drawer is already open when back is pressed.
		drawer.openDrawer(GravityCompat.START, false);

		activity.onBackPressed();

		// Back with the drawer open must neither finish the activity nor replace the StartFragment
		// in frame_container.
		assertFalse(activity.isFinishing());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof StartFragment);
	}

	@Test
	public void backWithTheDrawerClosedLeavesTheApp() throws Exception {
		startAndLoadApps();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
