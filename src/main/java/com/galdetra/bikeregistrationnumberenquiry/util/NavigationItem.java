package com.galdetra.bikeregistrationnumberenquiry.util;

/**
 * Immutable pairing of a title with an int icon value, both fixed at construction.
 */
public class NavigationItem {

	private final String title;
	private final int icon;

	public NavigationItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
