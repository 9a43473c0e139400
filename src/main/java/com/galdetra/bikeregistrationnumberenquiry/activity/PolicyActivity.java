/*
 * Shows a web page named by the intent's "url" extra below a large banner ad, with a default
 * address when that extra is absent. When "ispolicy" is false or missing, the toolbar gets a
 * different title. Without a network connection the WebView is hidden and a connection message is
 * shown instead. Otherwise a non-cancelable progress dialog covers loading until the page finishes
 * or an error arrives. Links stay inside the same WebView.
 */
package com.galdetra.bikeregistrationnumberenquiry.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetra.bikeregistrationnumberenquiry.R;
import com.galdetra.bikeregistrationnumberenquiry.util.AdManager;
import com.galdetra.bikeregistrationnumberenquiry.util.AppUtils;
import com.google.android.gms.ads.AdSize;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class PolicyActivity extends AppCompatActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);

		setUpToolbar();
		//Enabling backbutton in toolbar
		if ((getSupportActionBar()) != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		//Getting the page url from the intent
		Bundle extras = getIntent().getExtras();
		assert extras != null;
		// The second argument is the fallback used only when the extra is missing.
		String url = extras.getString("url", "https://policy.example/privacy-policy");

		// Defaults to false, so an intent without the flag also receives the alternate title.
		if (!extras.getBoolean("ispolicy", false)) {
			getSupportActionBar().setTitle("Facebook Page");
		}


		//Admob ads code
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adview);
		AdManager.getInstance().loadBanner(this, adLayout, AdSize.LARGE_BANNER);


		//Setting the url to the webview
		final TextView textConnection = (TextView) findViewById(R.id.text_connection);
		final WebView webView = (WebView) findViewById(R.id.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		if (!AppUtils.isNetworkAvailable(PolicyActivity.this)) {
			webView.setVisibility(View.GONE);
			textConnection.setVisibility(View.VISIBLE);
		} else {
			// Cannot be cancelled by the user; only onPageFinished or onReceivedError dismisses
			// it.
			final ProgressDialog progressDialog = ProgressDialog.show(PolicyActivity.this, "Please Wait", "Loading...");
			progressDialog.setCancelable(false);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView webPolicy, int errorCode, String description, String failingUrl) {
					// A failure to dismiss is only printed, so the error toast is still shown.
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					Toast.makeText(PolicyActivity.this, getResources().getString(R.string.error_connection),
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading the URL here and returning true keeps navigation inside this WebView
					// instead of handing it to another app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// onPageFinished can run more than once, including after an error has already
					// dismissed the dialog, so the dismiss call is guarded.
					if (progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			});
			webView.loadUrl(url);
		}
	}


	private void setUpToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// The home item is handled above and then still passed to the superclass, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Notifies the StartApp SDK of the back press before the default back behaviour closes the
		// activity.
		StartAppAd.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection after the activity is destroyed.
		System.gc();
	}
}
