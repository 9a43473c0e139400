/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks. Each event offered
 * for interception is fed to a GestureDetector. A finished tap or a long press over a child view
 * is then reported to the listener, together with that child and its adapter position.
 */
package com.galdetra.bikeregistrationnumberenquiry.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AppClickAdapter implements RecyclerView.OnItemTouchListener {

	public interface OnAppClickListener {
		void onItemClick(View v, int position);

		void onItemLongClick(View v, int position);
	}

	private final OnAppClickListener listener;
	private final GestureDetector gestureDetector;

	public AppClickAdapter(Context context, final RecyclerView recyclerView, final OnAppClickListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
		View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
		// The detector returns true only from onSingleTapUp, so a click fires once on the
		// finger-up of a tap, not on drags or the down event.
		if (child != null && gestureDetector.onTouchEvent(e)) {
			listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
		}
		// Returning false lets the RecyclerView keep scrolling and handling touches itself, so
		// onTouchEvent here receives nothing.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
