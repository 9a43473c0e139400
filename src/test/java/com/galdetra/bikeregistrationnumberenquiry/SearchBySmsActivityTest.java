/*
 * Robolectric tests of SearchBySmsActivity, which takes a vehicle number from the vahNo extra or
 * its text field and sends it by SMS after validating it. start clears the last message recorded
 * by the SmsManager shadow, so a null last message means nothing was sent in the current test. The
 * tests cover sending with SEND_SMS granted, requesting the permission without it, refusing blank
 * or malformed numbers, tapping the apps list, and closing by home or back.
 */
package com.galdetra.bikeregistrationnumberenquiry;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.galdetra.bikeregistrationnumberenquiry.activity.MainActivity;
import com.galdetra.bikeregistrationnumberenquiry.activity.SearchBySmsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import stubs.AppListServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchBySmsActivityTest {

	private SearchBySmsActivity start(String number) {
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchBySmsActivity.class).putExtra("vahNo", number);
		return Robolectric.buildActivity(SearchBySmsActivity.class, intent).setup().get();
	}

	@Test
	public void sendsTheNumberByVahanSmsWhenAllowed() {
		// SEND_SMS must be granted before the tap; without it the button requests the permission
		// instead, as asksForThePermissionWithoutIt checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		SearchBySmsActivity activity = start("MH12AB1234");
		assertEquals("MH12AB1234", ((EditText) activity.findViewById(R.id.editText_vNumber)).getText().toString());

		activity.findViewById(R.id.btn_search).performClick();

		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("7738299899", sms.getDestinationAddress());
		// The number goes after a fixed prefix and a space; an alert with the details title is
		// expected afterwards.
		assertEquals("VAHAN MH12AB1234", sms.getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Vehicle Registration details", shadowOf(dialog).getTitle().toString());

		((EditText) activity.findViewById(R.id.editText_vNumber)).setText("ka01eq4321");
		// The lower-case entry typed just before is expected to be sent in upper case, so the
		// activity upper-cases the field before sending.
		activity.findViewById(R.id.btn_search).performClick();
		assertEquals("VAHAN KA01EQ4321", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void asksForThePermissionWithoutIt() {
		SearchBySmsActivity activity = start("MH12AB1234");
		activity.findViewById(R.id.btn_search).performClick();

		assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void blankOrMalformedNumberIsRefused() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		// A null vahNo leaves the field empty, which gives the blank-field error on the first tap.
		SearchBySmsActivity activity = start(null);
		EditText field = (EditText) activity.findViewById(R.id.editText_vNumber);
		View search = activity.findViewById(R.id.btn_search);

		search.performClick();
		assertEquals("Field cannot be left blank.", field.getError().toString());
		// Same length as MH12AB1234 but with a digit in the sixth place, where that number has a
		// letter, so it fails the format check rather than the blank check.
		field.setText("MH12A12345");
		search.performClick();
		assertEquals("Please Enter a Valid Vehicle Number", field.getError().toString());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void tappingAnAppOpensItsPlayStorePage() throws Exception {
		// The list is loaded once through MainActivity and the server is stopped before
		// SearchBySmsActivity starts, so the test relies on the list loaded there still being
		// available to the SMS screen.
		HttpServer appList = AppListServer.start();
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			Ui.waitFor(() -> main.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		} finally {
			appList.stop(0);
		}
		SearchBySmsActivity activity = start(null);

		Ui.tap((RecyclerView) activity.findViewById(R.id.apps_recyclerview), 0);

		assertEquals("market://details?id=com.galdetra.carregistrationnumberenquiry",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void homeAndBackCloseTheScreen() {
		SearchBySmsActivity activity = start(null);
		// A RoboMenuItem with android.R.id.home simulates the up button; a fresh activity is
		// started for back because the first one is already finishing.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());

		activity = start(null);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
