/*
 * Builds the Retrofit instance that decodes JSON responses with Gson; a new one is created on
 * every call.
 */
package com.galdetra.bikeregistrationnumberenquiry.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

	private static final String BASE_URL = "https://apps.example/api/";

	public static Retrofit getClient() {
		return new Retrofit.Builder()
				.baseUrl(System.getProperty("applist.url", BASE_URL))
				.addConverterFactory(GsonConverterFactory.create())
				.build();
	}
}
