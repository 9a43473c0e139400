/*
 * Runs the vehicle number search screen together with a horizontal strip of promoted apps.
 * onCreateView loads an interstitial, wires the search button and the RecyclerView, and fetches
 * the app list through Retrofit into the static appList, hiding the strip and its badge when the
 * body is null or the call fails. A search click shows the interstitial when ready and searches
 * after it closes; otherwise it reloads the ad and searches immediately. search validates a
 * ten-character number and starts VehicleLookupTask.
 */
package com.galdetra.bikeregistrationnumberenquiry.c;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.adapter.AppAdapter;
import com.galdetra.bikeregistrationnumberenquiry.listener.AppClickAdapter;
import com.galdetra.bikeregistrationnumberenquiry.b.VehicleLookupTask;
import com.galdetra.bikeregistrationnumberenquiry.util.AdManager;
import com.galdetra.bikeregistrationnumberenquiry.util.AppUtils;
import com.galdetra.bikeregistrationnumberenquiry.rest.ApiClient;
import com.galdetra.bikeregistrationnumberenquiry.rest.ApiService;
import com.galdetra.bikeregistrationnumberenquiry.rest.AppListResponse;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartFragment extends Fragment implements View.OnClickListener {

    private FirebaseAnalytics analytics;
    private EditText vehicleNumberInput;
    /**
     * Static and shared, set by the app-list callback and read by position in the click handler
     * and openApp; it stays null until a response with a body arrives.
     */
    public static ArrayList<AppListResponse.AppItem> appList;
    private Activity activity;
    private InterstitialAd mInterstitialAd;
    private ProgressBar progressBar;
    private Bundle bundle;
    private TextView adsBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_start, container, false);

        activity = getActivity();
        // This assert runs only when assertions are enabled, so normally there is no runtime check
        // here.
        assert activity != null;
        analytics = FirebaseAnalytics.getInstance(activity);
        mInterstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mInterstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
            }
        });
        this.progressBar = view.findViewById(R.id.progress_bar);
        vehicleNumberInput = view.findViewById(R.id.editText_vNumber);
        Button searchButton = view.findViewById(R.id.btn_search);
        searchButton.setOnClickListener(this);
        adsBadge = view.findViewById(R.id.ads_badge);


        final RecyclerView appsrecyclerView = view.findViewById(R.id.apps_recyclerview);
        appsrecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Each tap logs an analytics event carrying the app's id, then opens that app's link.
        appsrecyclerView.addOnItemTouchListener(new AppClickAdapter(activity, appsrecyclerView, new AppClickAdapter.OnAppClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                bundle = new Bundle();
                bundle.putString("AppAdClickEvent", "Ad Click id" + appList.get(position).getId());
                analytics.logEvent("StartFragment", bundle);
                openApp(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        ApiClient.getClient().create(ApiService.class).getAppList().enqueue(new Callback<AppListResponse>() {
            @Override
            public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                // A null body hides the strip and the badge; the progress bar is hidden in every
                // outcome, including failure.
                if (response.body() != null) {
                    appList = response.body().getApps();
                    AppAdapter appAdapter = new AppAdapter(activity, appList);
                    appsrecyclerView.setAdapter(appAdapter);
                } else {
                    appsrecyclerView.setVisibility(View.GONE);
                    adsBadge.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<AppListResponse> call, Throwable t) {
                appsrecyclerView.setVisibility(View.GONE);
                adsBadge.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
        });

        // Keeps this fragment instance, and its fields, across configuration changes.
        setRetainInstance(true);
        return view;
    }

    private void openApp(int position) {
        AppUtils.openLink(activity, appList.get(position).getLink());

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            // After the ad closes, a new ad is requested before searching so the next click can
            // show one.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        mInterstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
                        search();
                    }
                });
                mInterstitialAd.show();
            } else {
                mInterstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
                search();
            }
        }
    }

    private void search() {
        // Uppercasing lets lowercase input pass the letter checks; the blank check uses the raw
        // text length.
        String vNumber = this.vehicleNumberInput.getText().toString().toUpperCase();
        if (vehicleNumberInput.getText().length() == 0) {
            vehicleNumberInput.setError("Field cannot be left blank.");
            return;
        }
        if (isValidVehicleNumber(vNumber)) {
            // The two substrings rebuild the same ten characters, e.g. "MH12AB1234", which also
            // fits the lookup task's split pattern (MH, 12, AB, 1234).
            new VehicleLookupTask(activity, vNumber.substring(0, 6) + vNumber.substring(6, 10)).execute();
        } else {
            vehicleNumberInput.setError("Please Enter a Valid Vehicle Number");
        }
    }

    private boolean isValidVehicleNumber(String vehicleNumber) {
        // Only the two-letter, two-digit, two-letter, four-digit layout is accepted: "MH12AB1234"
        // passes, while "MH12A1234" fails on length alone.
        if (vehicleNumber.length() != 10) {
            return false;
        }
        String stateCode = vehicleNumber.substring(0, 2);
        String districtCode = vehicleNumber.substring(2, 4);
        String additionalState = vehicleNumber.substring(4, 6);
        String number = vehicleNumber.substring(6, 10);
        // The letter series at positions 4 and 5 reuses the two-uppercase-letter rule of the state
        // code.
        return !isInvalidStateCode(stateCode)
                && isValidDistrictCode(districtCode)
                && !isInvalidStateCode(additionalState)
                && isValidNumberSuffix(number);
    }

    private boolean isInvalidStateCode(String stateCode) {
        // Returns true for anything that is not exactly two uppercase ASCII letters, e.g. "M1" or
        // "mh" before uppercasing.
        return !Pattern.compile("[A-Z]{2}").matcher(stateCode).matches();
    }

    private boolean isValidDistrictCode(String districtCode) {
        return Pattern.compile("[0-9]{2}").matcher(districtCode).matches();
    }

    private boolean isValidNumberSuffix(String number) {
        return Pattern.compile("[0-9]{4}").matcher(number).matches();
    }

}
