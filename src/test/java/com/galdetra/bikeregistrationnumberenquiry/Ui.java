package com.galdetra.bikeregistrationnumberenquiry;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as a user would: tap a list row, and wait for work done off the main thread. */
final class Ui {

	/**
	 * Taps the middle of the row. The row must already be laid out, or findViewByPosition gives
	 * null.
	 */
	static void tap(RecyclerView list, int position) {
		View row = list.getLayoutManager().findViewByPosition(position);
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// UP comes 10 ms after DOWN at the same point, so it counts as a tap rather than a drag or
		// a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue("timed out", condition.call());
	}
}
