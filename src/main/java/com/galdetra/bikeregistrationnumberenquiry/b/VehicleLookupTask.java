/*
 * Looks up a vehicle registration number on the rcdlstatus web service in the background, then
 * sends the user to a detail screen or shows an alert. onPreExecute loads an interstitial ad and
 * shows a progress dialog, and doInBackground delegates to fetchDetails. fetchDetails fetches the
 * form page, then replays its cookies, view state and button id in an AJAX-style POST, and scrapes
 * the returned table into a VehicleDetails stored in CurrentVehicle.details. onPostExecute hands
 * the result string to showResult: "true" opens DetailActivity, and any other string becomes an
 * alert whose Ok button leads to SearchBySmsActivity, after the ad when one is loaded.
 */
package com.galdetra.bikeregistrationnumberenquiry.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.galdetra.bikeregistrationnumberenquiry.activity.DetailActivity;
import com.galdetra.bikeregistrationnumberenquiry.activity.SearchBySmsActivity;
import com.galdetra.bikeregistrationnumberenquiry.util.AdManager;
import com.galdetra.bikeregistrationnumberenquiry.rest.CurrentVehicle;
import com.galdetra.bikeregistrationnumberenquiry.rest.VehicleDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;

public class VehicleLookupTask extends AsyncTask<String, Void, String> {
    /**
     * Held for the dialogs and for starting the next activities; the lint suppression covers
     * keeping an Activity reference inside an AsyncTask.
     */
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    /**
     * Registration number as passed in, e.g. "MH12AB1234"; it is split for the POST, stored in
     * VehicleDetails and forwarded as the "vahNo" extra.
     */
    private String vNo;
    private ProgressDialog dialog;
    /**
     * Loaded in onPreExecute, replaced if loading fails, and checked when the alert's Ok button is
     * pressed.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected String doInBackground(String... params) {
        return fetchDetails(params);
    }

    @Override
    protected void onPostExecute(String s) {
        showResult(s);
    }


    public VehicleLookupTask(Activity activity, String rc) {
        this.activity = activity;
        this.vNo = rc;

    }

    protected String fetchDetails(String... params) {
        // Split the number into the part before the serial number and the serial number itself
        Matcher matcher = Pattern.compile("(\\w{2})(\\d{2})(\\D*?)(\\d{1,4})").matcher(vNo);
        String modified = "";
        if (matcher.matches()) {
            // Example: "MH12AB1234" gives groups MH, 12, AB, 1234 and becomes "MH12AB-1234".
            // Precondition: the whole number must match, otherwise modified stays empty, split
            // yields one element and reading parts[1] throws before the try block.
            modified = matcher.replaceFirst("$1$2$3-$4");
        }
        String[] parts = modified.split("-");
        String rc1 = parts[0];

        String rc2 = parts[1];
        String resultado;

        try {

            // The base URL can be overridden through the "rcdlstatus.url" system property, and
            // both request URLs are built from it.
            String site = System.getProperty("rcdlstatus.url", "https://parivahan.gov.in/rcdlstatus");
            String urlPrimary = site + "/?pur_cd=102";
            // The first GET obtains the session cookies and the JSF page. ignoreHttpErrors returns
            // error responses instead of throwing, so the status check below decides what happens.
            org.jsoup.Connection.Response primaryConnResponse = Jsoup.connect(urlPrimary).
                    validateTLSCertificates(true).
                    followRedirects(true).ignoreHttpErrors(true).
                    method(org.jsoup.Connection.Method.GET).
                    execute();
            // Any status below 500 continues, 4xx included; a page without the expected elements
            // then fails in the catch below.
            if (primaryConnResponse.statusCode() < 500) {
                Map<String, String> mapPrimaryCookies = primaryConnResponse.cookies();
                Document primaryDocument = Jsoup.parse(primaryConnResponse.body());
                // Falls back to the element with the id "j_id1:javax.faces.ViewState:0" when no element is named ViewState
                Element viewStateElement = primaryDocument.getElementsByAttributeValue("name", "javax.faces.ViewState").first();
                String viewStateAttribute = (viewStateElement == null
                        ? primaryDocument.getElementById("j_id1:javax.faces.ViewState:0") : viewStateElement).attr("value");
                // The button id is read from the page on every lookup, taking the first button
                // whose id starts with "form_rcdl:j_idt"; if none exists, get(0) throws and the
                // catch reports a server error.
                String btnID = primaryDocument.getElementsByAttributeValueStarting("id", "form_rcdl:j_idt").select("button")
                        .get(0).attr("id").trim();
                String urlSecondary = site + "/vahan/rcDlHome.xhtml";

                // Replays the first response's cookies and view state as a JSF partial request.
                // The button id is sent both as the source and as its own parameter, and the
                // number arrives split, e.g. tf_reg_no1 "MH12AB" and tf_reg_no2 "1234". HTTP
                // errors are not ignored here, so they land in the catch.
                org.jsoup.Connection.Response secondaryConnResponse = Jsoup.connect(urlSecondary).
                        validateTLSCertificates(true).followRedirects(true).
                        method(org.jsoup.Connection.Method.POST).
                        cookies(mapPrimaryCookies).
                        referrer(urlPrimary)
                        .header("Content-Type", "application/x-www-form-urlencoded")
                        .header("Host", "parivahan.gov.in")
                        .header("Accept", "application/xml, text/xml, */*; q=0.01")
                        .header("Accept-Language", "en-US,en;q=0.5")
                        .header("Accept-Encoding", "gzip, deflate, br")
                        .header("X-Requested-With", "XMLHttpRequest")
                        .header("Faces-Request", "partial/ajax")
                        .header("Origin", "https://parivahan.gov.in")
                        .userAgent("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36")
                        .data("javax.faces.partial.ajax", "true")
                        .data("javax.faces.source", btnID)
                        .data("javax.faces.partial.execute", "@all")
                        .data("javax.faces.partial.render", "form_rcdl:pnl_show form_rcdl:pg_show form_rcdl:rcdl_pnl")
                        .data(btnID, btnID)
                        .data("form_rcdl", "form_rcdl")
                        .data("form_rcdl:tf_reg_no1", rc1)
                        .data("form_rcdl:tf_reg_no2", rc2)
                        .data("javax.faces.ViewState", viewStateAttribute)
                        .execute();
                String responseBody = secondaryConnResponse.body();
                if (responseBody.contains("Registration No. does not exist!!!")) {
                    resultado = "No Record(s) Found";
                } else {
                    // Wraps the text from the first "<table" up to the last "</table>" in a
                    // minimal document, which jsoup parses even though the closing tag is cut off.
                    // If either marker is missing, substring throws and the catch handles it.
                    Document tableDocument = Jsoup.parse("<!DOCTYPE html><html><body>" + responseBody.substring(responseBody.indexOf("<table"), responseBody.lastIndexOf("</table>")) + "</body></html>");
                    String regAuthStartText = "<div class=\"font-bold top-space bottom-space text-capitalize\">";
                    String regAuthEndText = "</div>";
                    int startRegAuth = responseBody.indexOf(regAuthStartText) + regAuthStartText.length();
                    // The registering authority is the text between the styled div marker and the
                    // next "</div>", with the "Registering Authority:" label removed.
                    String regAuth = responseBody.substring(startRegAuth, responseBody.indexOf(regAuthEndText, startRegAuth)).replaceAll("Registering Authority:", "").trim();
                    Element tableElement = tableDocument.select("table").first();
                    if (tableElement != null) {
                        // Cells are read by fixed position: row 0 cell 3 is the registration date,
                        // row 1 holds chassis and engine, row 2 the owner, row 3 class and fuel,
                        // row 4 the maker, row 5 fitness and insurance, row 6 fuel norms. A
                        // shorter table throws and becomes "Server Error, Please try again."
                        String regDate = tableElement.select("tr").get(0).select("td").get(3).text();
                        String chassisNo = tableElement.select("tr").get(1).select("td").get(1).text();
                        String engineNo = tableElement.select("tr").get(1).select("td").get(3).text();
                        String ownerName = tableElement.select("tr").get(2).select("td").get(1).text();
                        String vehicleClass = tableElement.select("tr").get(3).select("td").get(1).text();
                        String fuelType = tableElement.select("tr").get(3).select("td").get(3).text().trim();
                        String maker = tableElement.select("tr").get(4).select("td").get(1).text();
                        VehicleDetails vd = new VehicleDetails();

                        vd.setRegNo(vNo);
                        vd.setChassisNo(chassisNo);
                        vd.setEngineNo(engineNo);
                        vd.setFitness(tableElement.select("tr").get(5).select("td").get(1).text());
                        vd.setVehicleClass(vehicleClass);
                        vd.setInsurance(tableElement.select("tr").get(5).select("td").get(3).text());
                        vd.setRegDate(regDate);
                        vd.setMaker(maker);
                        vd.setOwnerName(ownerName);
                        vd.setRegAuthority(regAuth);
                        vd.setFuelType(fuelType);
                        vd.setFuelNorms(tableElement.select("tr").get(6).select("td").get(1).text());
                        // Publishes the result through the static CurrentVehicle.details, which
                        // showResult checks before opening DetailActivity.
                        CurrentVehicle.details = vd;
                        // "true" is a sentinel that showResult compares against; every other value
                        // is a message shown to the user.
                        resultado = "true";
                    } else {
                        resultado = "No Record(s) Found";
                    }
                }
            } else {
                resultado = "500 Server Error, Please try again.";
            }

        } catch (Exception ex) {
            // Any exception from network, parsing or missing cells collapses into this single
            // message.
            resultado = "Server Error, Please try again.";
        }
        return resultado;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The ad starts loading before the request so it may be ready by the time the alert's Ok
        // is pressed; each failed load starts a fresh one and replaces the field.
        mInterstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                mInterstitialAd = AdManager.getInstance().loadInterstitialAd(activity);
            }
        });

        dialog = new ProgressDialog(activity);
        dialog.setMessage("Please Wait");
        dialog.show();
    }

    protected void showResult(String result) {
        super.onPostExecute(result);
        try {
            // Dismissal errors are swallowed so the result is still routed.
            dialog.dismiss();
        } catch (Exception e) {
        }
        if (result.equals("true")) {
            // If the sentinel arrives but no details are stored, the alert shows the literal text
            // "true".
            if (CurrentVehicle.details != null) {
                activity.startActivity(new Intent(activity, DetailActivity.class));
            } else {
                showAlert(activity, result);
            }
        } else {
            showAlert(activity, result);
        }
    }

    /**
     * Ok dismisses the dialog, then shows the interstitial if loaded and opens SearchBySmsActivity
     * once it closes; without a loaded ad the activity opens at once. Errors while building or
     * showing the dialog are swallowed.
     */
    private void showAlert(final Activity activity, String message) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Alert")
                    .setMessage(message)
                    .setPositiveButton("Ok", (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        if (mInterstitialAd.isLoaded()) {
                            // Replaces the reload-on-failure listener set in onPreExecute, so
                            // navigation happens only after the ad is closed.
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    activity.startActivity(new Intent(activity, SearchBySmsActivity.class).putExtra("vahNo", vNo));
                                }
                            });
                            mInterstitialAd.show();
                        } else {
                            activity.startActivity(new Intent(activity, SearchBySmsActivity.class).putExtra("vahNo", vNo));
                        }
                    })
                    .show();
        } catch (Exception ignore) {
        }
    }
}
