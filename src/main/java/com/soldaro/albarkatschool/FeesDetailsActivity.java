/*
 * Shows fee totals for one student and lets the parent open a payment link. onCreate reads the
 * student and session values from the intent extras, binds the amount labels and calls
 * fetchFeesDetails, which posts the student id through Retrofit. A response with a true status
 * goes to displayFeesDetails. That method rounds the first entry's total, paid and balance amounts
 * to whole numbers and shows each as grouped digits and in words. A false status or a failure
 * shows netWorkLayout, and tapping it repeats the request; the payment button gets its click
 * listener here only after a successful response.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.studentbeans.FeesStatusResponse;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;
import com.soldaro.utils.EnglishNumberToWords;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FeesDetailsActivity extends Activity {
    LinearLayout dataLayout,netWorkLayout;
    ProgressBar progressBar;
    APIInterface apiInterface;
    Call<FeesStatusResponse> feesStatusResponseCall = null;


    BlackCherryFontBold txtGrNo,txtTotalFees,txtTotalFees_Words,txtPaidFees,txtPaidFees_Words,txtPendingFees,txtPendingFees_Words,txtErrorMsg,txtTitle;


    String STUDENTNAME,STUDENTID,STANDARDNAME,DIVISIONID,GRNO,STANDARDID,DIVISIONNAME,TOKEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feesstatus);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        dataLayout=findViewById(R.id.dataLayout);
        // Kept hidden until displayFeesDetails has real amounts to show, so empty labels do not
        // appear while loading.
        dataLayout.setVisibility(View.GONE);
        netWorkLayout=findViewById(R.id.netWorkLayout);
        netWorkLayout.setVisibility(View.GONE);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        txtErrorMsg=findViewById(R.id.txtErrorMsg);
        txtTitle=findViewById(R.id.txtTitle);

        TextView tv = getWindow().findViewById(android.R.id.title);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent v = tv.getParent();
            if (v != null && v instanceof View) {
                ((View) v).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        Constants1.initSharedPref(FeesDetailsActivity.this);

        txtGrNo=findViewById(R.id.txtGrNo);
        txtTotalFees=findViewById(R.id.txtTotalFees);
        txtPaidFees=findViewById(R.id.txtPaidFees);
        txtPendingFees=findViewById(R.id.txtPendingFees);
        txtTotalFees_Words=findViewById(R.id.txtTotalFees_Words);
        txtPaidFees_Words=findViewById(R.id.txtPaidFees_Words);
        txtPendingFees_Words=findViewById(R.id.txtPendingFees_Words);




        // Without extras, all eight fields stay null, the title is left as in the layout and the
        // request below is still sent.
        if (getIntent().getExtras() != null) {
            STUDENTNAME = getIntent().getExtras().getString("STUDENTNAME");
            STUDENTID = getIntent().getExtras().getString("STUDENTID");
            STANDARDNAME = getIntent().getExtras().getString("STANDARDNAME");
            DIVISIONID = getIntent().getExtras().getString("DIVISIONID");
            GRNO = getIntent().getExtras().getString("GRNO");
            STANDARDID = getIntent().getExtras().getString("STANDARDID");
            DIVISIONNAME = getIntent().getExtras().getString("DIVISIONNAME");
            TOKEN = getIntent().getExtras().getString("TOKEN");

            Log.v(Constants1.TAG, "STUDENTNAME----->" + STUDENTNAME);
            Log.v(Constants1.TAG, "STUDENTID----->" + STUDENTID);
            Log.v(Constants1.TAG, "STANDARDNAME----->" + STANDARDNAME);
            Log.v(Constants1.TAG, "DIVISIONID----->" + DIVISIONID);
            Log.v(Constants1.TAG, "GRNO----->" + GRNO);
            Log.v(Constants1.TAG, "STANDARDID----->" + STANDARDID);
            Log.v(Constants1.TAG, "DIVISIONNAME----->" + DIVISIONNAME);
            txtTitle.setText(STUDENTNAME + " (" + STANDARDNAME + " - " + DIVISIONNAME + ")");
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sends only STUDENTID; the standard and division read above are used just for the title.
        fetchFeesDetails(TOKEN,STUDENTID);

        // Tapping the error layout retries the request
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchFeesDetails(TOKEN,STUDENTID);
            }
        });
    }
    /**
     * Reads only index 0 of the data list, so the response must hold at least one entry or get(0)
     * throws. GRNO comes from the intent, not from the response.
     */
    public void displayFeesDetails(FeesStatusResponse feesStatusResponse){
        dataLayout.setVisibility(View.VISIBLE);
        txtGrNo.setText(""+GRNO);

        // Amounts arrive as strings and are rounded half up: "12500.4" becomes 12500 and "12500.5"
        // becomes 12501. A null or non-numeric string makes Float.parseFloat throw.
        int tfees1=Math.round(Float.parseFloat(feesStatusResponse.getData().get(0).getTotal_fees()));
        int pfees1=Math.round(Float.parseFloat(feesStatusResponse.getData().get(0).getPaid_fees()));
        int pendingfees1=Math.round(Float.parseFloat(feesStatusResponse.getData().get(0).getBalance_fees()));

        txtTotalFees.setText(Constants1.groupDigitsIndianStyle(""+tfees1));
        txtPaidFees.setText(Constants1.groupDigitsIndianStyle(""+pfees1));
        txtPendingFees.setText(Constants1.groupDigitsIndianStyle(""+pendingfees1));

        // " Only )" is appended before capitalize runs and "(" is added only when the text is set
        // below, so capitalize sees the first word rather than the bracket; the label reads "(" +
        // words + " Only )".
        String tf=Constants1.capitalize(EnglishNumberToWords.convert(tfees1)+" Only )");
        String pf=Constants1.capitalize(EnglishNumberToWords.convert(pfees1)+" Only )");
        String pef=Constants1.capitalize(EnglishNumberToWords.convert(pendingfees1)+" Only )");


        txtTotalFees_Words.setText("("+tf);
        txtPaidFees_Words.setText("("+pf);
        txtPendingFees_Words.setText("("+pef);

        // Opens the payment link from the response in a browser
        findViewById(R.id.btnPayNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent i = new Intent(Intent.ACTION_VIEW);
                 // The link is captured from this response, and each successful load replaces the
                 // listener, so the button opens the latest link.
                 i.setData(Uri.parse(feesStatusResponse.getPayment_link()));
                 startActivity(i);
            }
        });

    }

    public void fetchFeesDetails(String token, String StudentId) {
        // Nothing is cleared or hidden here; on a retry, earlier amounts stay visible until a new
        // success overwrites them.
        progressBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            // student_id is sent as a string; a null STUDENTID becomes the text "null".
            jsonObject1.put("student_id", "" + StudentId);
            jsonObject.put("data", jsonObject1);
        } catch (Exception e) {
        }

        Log.v(Constants1.TAG, "****Fees Details Request****");
        Log.v(Constants1.TAG, "" + jsonObject1.toString());
        // The envelope of access key and data object is sent as one JSON string, with the token as
        // a separate argument; only the inner object is logged above.
        feesStatusResponseCall = apiInterface.getFeesDetails(jsonObject.toString(), token);

        feesStatusResponseCall.enqueue(new Callback<FeesStatusResponse>() {
            @Override
            public void onResponse(Call<FeesStatusResponse> call, Response<FeesStatusResponse> response) {
                // A null body, from an HTTP error, is shown as a failure.
                FeesStatusResponse feesStatusResponse = response.body();
                if (feesStatusResponse != null) {
                    boolean status = feesStatusResponse.isStatus();
                    progressBar.setVisibility(View.GONE);
                    if (status) {
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        displayFeesDetails(feesStatusResponse);
                    } else {
                        // When status is false, the server's message is shown in the retry layout,
                        // and tapping that layout sends the same request again.
                        txtErrorMsg.setText(feesStatusResponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    onFailure(call, new HttpException(response));
                }

            }

            @Override
            public void onFailure(Call<FeesStatusResponse> call, Throwable t) {
                // Application context is passed, so the toast is not tied to this activity's
                // window.
                call.cancel();
                // txtErrorMsg is not updated on this path, so the retry layout shows whatever
                // message it last held alongside the toast.
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }
}
