/*
 * Declares the app-list request, resolved against the Retrofit base URL.
 */
package com.galdetra.bikeregistrationnumberenquiry.rest;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

	@GET("apps")
	Call<AppListResponse> getAppList();
}
