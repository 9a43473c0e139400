/*
 * Robolectric tests of the online search started from MainActivity's search field. A number is
 * typed and searched, and the result opens DetailActivity with the vehicle's fields, shows a
 * no-record alert that leads to SMS search, shows a server-error alert, or sets an error on the
 * field. Before each test two loopback HTTP servers from the stubs package are started, one for
 * the app list and one for the status site, and MainActivity is built only after both have set
 * their URL system properties.
 */
package com.galdetra.bikeregistrationnumberenquiry;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.activity.DetailActivity;
import com.galdetra.bikeregistrationnumberenquiry.activity.MainActivity;
import com.galdetra.bikeregistrationnumberenquiry.activity.SearchBySmsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.AppListServer;
import stubs.RcStatusServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchOnlineTest {

	private HttpServer appList;
	private HttpServer rcStatus;
	private MainActivity activity;

	@Before
	public void startStandIns() throws Exception {
		appList = AppListServer.start();
		rcStatus = RcStatusServer.start();
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void stopStandIns() {
		appList.stop(0);
		rcStatus.stop(0);
	}

	/**
	 * Sets the text and clicks search in one step, returning the field so callers can read its
	 * error.
	 */
	private EditText search(String number) {
		EditText field = (EditText) activity.findViewById(R.id.editText_vNumber);
		field.setText(number);
		activity.findViewById(R.id.btn_search).performClick();
		return field;
	}

	private AlertDialog awaitAlert() throws Exception {
		// ProgressDialog is itself an AlertDialog, so it is skipped; the wait ends only when a
		// different alert is the latest one.
		Ui.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && !(dialog instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void knownNumberShowsAllItsDetails() throws Exception {
		search("MH12AB1234");
		// The search runs off the main thread, so the looper is pumped until an activity start is
		// queued; peek leaves it queued for getNextStartedActivity below.
		Ui.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());

		// DetailActivity is built from the captured intent alone, so the details must travel in
		// its extras; each id is checked against the value at the same index.
		DetailActivity details = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		int[] ids = {R.id.txt_val_regNo, R.id.txt_val_regDate, R.id.txt_val_chasNo, R.id.txt_val_engNo,
				R.id.txt_val_owner, R.id.txt_val_vehClass, R.id.txt_val_fuelType, R.id.txt_val_maker,
				R.id.txt_val_vehFitness, R.id.txt_val_vehInsurance, R.id.txt_val_regAuth};
		String[] values = {"MH12AB1234", "14-Mar-2016", "ME4JF502XG8012345", "JF50E80123456", "RAHUL S PATIL",
				"M-Cycle/Scooter(2WN)", "PETROL", "HONDA MOTORCYCLE AND SCOOTER INDIA (P) LTD / ACTIVA 3G",
				"13-Mar-2031", "21-Feb-2027", "PUNE, Maharashtra"};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], ((TextView) details.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void unknownNumberLeadsToSearchBySms() throws Exception {
		// Entered in lower case; the SMS screen is expected to receive it upper-cased as vahNo.
		search("mh12zz9999");
		AlertDialog alert = awaitAlert();
		assertEquals("No Record(s) Found", shadowOf(alert).getMessage().toString());

		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click queued before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchBySmsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("MH12ZZ9999", intent.getStringExtra("vahNo"));
	}

	@Test
	public void blankOrMalformedNumberIsRefused() {
		assertEquals("Field cannot be left blank.", search("").getError().toString());
		// Each is one character off the pattern of MH12AB1234: MH1AB12345 has one digit after MH
		// and five at the end, and MH12AB123 has only three at the end.
		assertEquals("Please Enter a Valid Vehicle Number", search("MH1AB12345").getError().toString());
		assertEquals("Please Enter a Valid Vehicle Number", search("MH12AB123").getError().toString());
		// No alert and no started activity: invalid input is refused before any request is made.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void siteDownGivesServerError() throws Exception {
		// Stopping the status server before the search makes the request fail, which must lead to
		// the server-error alert.
		rcStatus.stop(0);
		search("MH12AB1234");
		assertEquals("Server Error, Please try again.", shadowOf(awaitAlert()).getMessage().toString());
	}

	@Test
	public void detailScreenClosesByFabHomeAndBack() {
		// Built with no extras, so the three exits are checked on a detail screen without data,
		// each on a fresh instance because the previous one is finishing.
		DetailActivity details = Robolectric.setupActivity(DetailActivity.class);
		details.findViewById(R.id.fab_search).performClick();
		assertTrue(details.isFinishing());

		details = Robolectric.setupActivity(DetailActivity.class);
		MenuItem home = new RoboMenuItem(android.R.id.home);
		details.onOptionsItemSelected(home);
		assertTrue(details.isFinishing());

		details = Robolectric.setupActivity(DetailActivity.class);
		details.onBackPressed();
		assertTrue(details.isFinishing());
	}
}
