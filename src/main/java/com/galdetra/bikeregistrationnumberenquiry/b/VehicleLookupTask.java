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
import com.galdetra.bikeregistrationnumberenquiry.e.AdManager;
import com.galdetra.bikeregistrationnumberenquiry.rest.CurrentVehicle;
import com.galdetra.bikeregistrationnumberenquiry.rest.VehicleDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.a.c.g;
import org.a.c.i;
import org.a.c_2;

public class VehicleLookupTask extends AsyncTask<String, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private final Activity activity;
    private String vNo;
    private ProgressDialog dialog;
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
            modified = matcher.replaceFirst("$1$2$3-$4");
        }
        String[] parts = modified.split("-");
        String rc1 = parts[0];

        String rc2 = parts[1];
        String resultado;

        try {

            String urlPrimary = "https://parivahan.gov.in/rcdlstatus/?pur_cd=102";
            org.a.a_2.e secondConnResponse = c_2.b(urlPrimary).
                    c(false).
                    a(true).b(true).
                    a(org.a.a_2.c_2.GET).
                    a();
            if (secondConnResponse.e() <= 500) {
                Map<String, String> mapPrimaryCookies = secondConnResponse.d();
                g primaryDocument = c_2.a(secondConnResponse.f());
                // Falls back to the element with the id "j_id1:javax.faces.ViewState:0" when no element is named ViewState
                i viewStateElement = primaryDocument.c("name", "javax.faces.ViewState").c();
                String viewStateAttribute = (viewStateElement == null
                        ? primaryDocument.f("j_id1:javax.faces.ViewState:0") : viewStateElement).c("value");
                String btnID = c_2.a(secondConnResponse.f()).d("id", "form_rcdl:j_idt").a("button")
                        .get(0).c("id").trim();
                String urlSecondary = "https://parivahan.gov.in/rcdlstatus/vahan/rcDlHome.xhtml";

                org.a.a_2.e primaryConnResponse = c_2.b(urlSecondary).
                        c(false).a(true).
                        a(org.a.a_2.c_2.POST).
                        a(mapPrimaryCookies).
                        c("https://parivahan.gov.in/rcdlstatus/?pur_cd=102")
                        .b("Content-Type", "application/x-www-form-urlencoded")
                        .b("Host", "parivahan.gov.in")
                        .b("Accept", "application/xml, text/xml, */*; q=0.01")
                        .b("Accept-Language", "en-US,en;q=0.5")
                        .b("Accept-Encoding", "gzip, deflate, br")
                        .b("X-Requested-With", "XMLHttpRequest")
                        .b("Faces-Request", "partial/ajax")
                        .b("Origin", "https://parivahan.gov.in")
                        .b("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36")
                        .a("javax.faces.partial.ajax", "true")
                        .a("javax.faces.source", btnID)
                        .a("javax.faces.partial.execute", "@all")
                        .a("javax.faces.partial.render", "form_rcdl:pnl_show form_rcdl:pg_show form_rcdl:rcdl_pnl")
                        .a(btnID, btnID)
                        .a("form_rcdl", "form_rcdl")
                        .a("form_rcdl:tf_reg_no1", rc1)
                        .a("form_rcdl:tf_reg_no2", rc2)
                        .a("javax.faces.ViewState", viewStateAttribute)
                        .a();
                String ad = primaryConnResponse.f();
                if (ad.contains("Registration No. does not exist!!!")) {
                    resultado = "No Record(s) Found";
                } else {
                    g tableDocument = c_2.a("<!DOCTYPE html><html><body>" + ad.substring(ad.indexOf("<table"), ad.lastIndexOf("</table>")) + "</body></html>");
                    String regAuthStartText = "<div class=\"font-bold top-space bottom-space text-capitalize\">";
                    String regAuthEndText = "</div>";
                    int startRegAuth = ad.indexOf(regAuthStartText) + regAuthStartText.length();
                    String regAuth = ad.substring(startRegAuth, ad.indexOf(regAuthEndText, startRegAuth)).replaceAll("Registering Authority:", "").trim();
                    i tableElement = tableDocument.e("table").c();
                    if (tableElement != null) {
                        String ownerName = tableElement.e("tr").get(0).e("td").get(3).y();
                        String rc = tableElement.e("tr").get(1).e("td").get(1).y();
                        String fatherName = tableElement.e("tr").get(1).e("td").get(3).y();
                        String manufacturerName = tableElement.e("tr").get(2).e("td").get(1).y();
                        String modelNo = tableElement.e("tr").get(3).e("td").get(1).y();
                        String vehicleClass = tableElement.e("tr").get(3).e("td").get(3).y().trim();
                        String vehicleCat = tableElement.e("tr").get(4).e("td").get(1).y();
                        VehicleDetails vd = new VehicleDetails();

                        vd.setVehicleNo(vNo);
                        vd.setRc(rc);
                        vd.setFatherName(fatherName);
                        vd.setRow5Col1(tableElement.e("tr").get(5).e("td").get(1).y());
                        vd.setVehicleClass(vehicleClass);
                        vd.setRow5Col3(tableElement.e("tr").get(5).e("td").get(3).y());
                        vd.setVehicleCategory(vehicleCat);
                        vd.setManufacturerName(manufacturerName);
                        vd.setOwnerName(ownerName);
                        vd.setRegisteringAuthority(regAuth);
                        vd.setModelNo(modelNo);
                        vd.setRow6Col1(tableElement.e("tr").get(6).e("td").get(1).y());
                        CurrentVehicle.vehicleDetails = vd;
                        resultado = "true";
                    } else {
                        resultado = "No Record(s) Found";
                    }
                }
            } else {
                resultado = "500 Server Error, Please try again.";
            }

        } catch (Exception ex) {
            resultado = "Server Error, Please try again.";
        }
        return resultado;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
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
            dialog.dismiss();
        } catch (Exception e) {
        }
        if (result.equals("true")) {
            if (CurrentVehicle.vehicleDetails != null) {
                activity.startActivity(new Intent(activity, DetailActivity.class));
            } else {
                showAlert(activity, result);
            }
        } else {
            showAlert(activity, result);
        }
    }

    private void showAlert(final Activity activity, String message) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Alert")
                    .setMessage(message)
                    .setPositiveButton("Ok", (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        if (mInterstitialAd.isLoaded()) {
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
