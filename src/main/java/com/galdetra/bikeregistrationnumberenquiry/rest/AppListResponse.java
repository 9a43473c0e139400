/*
 * Gson fills these private fields by matching JSON keys to field names. A key absent from the
 * response leaves its field, including the apps list, null.
 */
package com.galdetra.bikeregistrationnumberenquiry.rest;

import java.util.ArrayList;

public class AppListResponse {

	private ArrayList<AppItem> apps;

	public ArrayList<AppItem> getApps() {
		return apps;
	}

	public static class AppItem {
		private String id;
		private String appName;
		private String link;
		private String appLink;

		public String getId() {
			return id;
		}

		public String getAppName() {
			return appName;
		}

		public String getLink() {
			return link;
		}

		public String getAppLink() {
			return appLink;
		}
	}
}
