/*
 * Shows a parent the announcements for one standard and division. onCreate reads the student and
 * session values from the intent extras, sets the title and starts fetchAnnouncement.
 * fetchAnnouncement clears the list, shows the spinner and posts the request through Retrofit.
 * When the response status is true, the callback hands it to resetList, which inflates one row per
 * announcement into dataLayout. Otherwise netWorkLayout shows the server message or a connection
 * toast, and tapping it runs fetchAnnouncement again; the row arrays and TOTAL_ROW are rebuilt on
 * each successful response.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaro.fonts.BlackCherryFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.studentbeans.AnnouncementParentResponse;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AnnouncementListParentActivity extends Activity {
    LinearLayout dataLayout,netWorkLayout;
    ProgressBar progressBar;
    APIInterface apiInterface;
    Call<AnnouncementParentResponse> announcementParentResponseCall = null;
    /**
     * Per-row view arrays, indexed like the response's data list; resetList reallocates each of
     * them to TOTAL_ROW entries.
     */
    BlackCherryFont txtMessage[];
    BlackCherryFontBold txtSenderName[],txtDate[],txtStandardDivisioin[],txtErrorMsg,txtHeaderTitle,txtTitle,txtTitle1[];

    ImageView imgDelete[];
    /**
     * Starts at 10, but resetList overwrites it with the number of announcements before sizing any
     * array, so the initial value never sets an array size.
     */
    int TOTAL_ROW =10;
    View view[];
    /**
     * Copied from the intent extras in onCreate; they stay null when the activity was started
     * without extras.
     */
    String STUDENTNAME,STUDENTID,STANDARDNAME,DIVISIONID,GRNO,STANDARDID,DIVISIONNAME,TOKEN;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_message);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        dataLayout=findViewById(R.id.dataLayout);
        netWorkLayout=findViewById(R.id.netWorkLayout);
        netWorkLayout.setVisibility(View.GONE);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        txtErrorMsg=findViewById(R.id.txtErrorMsg);
        txtTitle=findViewById(R.id.txtTitle);



        // Tints the window's built-in title view only when the theme provides one; otherwise
        // findViewById returns null and the block is skipped.
        TextView tv = getWindow().findViewById(android.R.id.title);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent v = tv.getParent();
            if (v != null && v instanceof View) {
                ((View) v).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        Constants1.initSharedPref(AnnouncementListParentActivity.this);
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

            // Example: STUDENTNAME "S1", STANDARDNAME "5" and DIVISIONNAME "B" give "S1 (5 - B)";
            // a missing extra appears as the word null.
            txtTitle.setText(STUDENTNAME + " (" + STANDARDNAME + " - " + DIVISIONNAME + ")");
        }



        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtHeaderTitle=findViewById(R.id.txtHeaderTitle);
        txtHeaderTitle.setText("Announcement");


        // Runs with whatever values onCreate collected, including nulls when the extras were
        // missing.
        fetchAnnouncement(TOKEN,STANDARDID,DIVISIONID);

        // Tapping the error layout retries the request
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchAnnouncement(TOKEN,STANDARDID,DIVISIONID);
            }
        });


    }
    /**
     * Inflates one row per announcement and appends it to dataLayout. It does not clear the layout
     * itself and relies on fetchAnnouncement calling removeAllViews before the request. An empty
     * data list gives TOTAL_ROW 0, zero-length arrays and no rows.
     */
    public void resetList(AnnouncementParentResponse announcementResponse){
        TOTAL_ROW=announcementResponse.getData().size();
        view=new View[TOTAL_ROW];
        txtMessage=new BlackCherryFont[TOTAL_ROW];
        txtSenderName=new BlackCherryFontBold[TOTAL_ROW];
        txtDate=new BlackCherryFontBold[TOTAL_ROW];
        txtStandardDivisioin=new BlackCherryFontBold[TOTAL_ROW];
        txtTitle1=new BlackCherryFontBold[TOTAL_ROW];
        imgDelete=new ImageView[TOTAL_ROW];
        for (int i=0;i<TOTAL_ROW;i++){
            view[i]=View.inflate(AnnouncementListParentActivity.this,R.layout.inflate_announcement_list,null);
            txtMessage[i]=view[i].findViewById(R.id.txtMessage);
            txtSenderName[i]=view[i].findViewById(R.id.txtSenderName);
            txtDate[i]=view[i].findViewById(R.id.txtDate);
            txtStandardDivisioin[i]=view[i].findViewById(R.id.txtStandardDivisioin);
            txtTitle1[i]=view[i].findViewById(R.id.txtTitle);

            // The "" + prefix turns a null title or detail into the text "null" instead of passing
            // null to setText.
            txtTitle1[i].setText(""+announcementResponse.getData().get(i).getTitle());
            txtMessage[i].setText(""+announcementResponse.getData().get(i).getDetails());
            // The raw ann_date string is reformatted by Constants1.parseDateInDDMONTHYEAR before
            // display.
            txtDate[i].setText(""+Constants1.parseDateInDDMONTHYEAR(announcementResponse.getData().get(i).getAnn_date()));


            // The shared row layout also carries a delete icon and a standard/division label; both
            // are hidden here and the sender line is forced visible.
            imgDelete[i]=view[i].findViewById(R.id.imgDelete);
            imgDelete[i].setVisibility(View.GONE);
            txtStandardDivisioin[i].setVisibility(View.GONE);
            txtSenderName[i].setVisibility(View.VISIBLE);
            txtSenderName[i].setText("By : "+announcementResponse.getData().get(i).getCreated_by());
            dataLayout.addView(view[i]);
        }
    }



    public void fetchAnnouncement(String token, String standard,String division) {
        // Clearing first means a retry or a new response never stacks rows on top of the previous
        // list, and the list stays empty while the request is pending.
        dataLayout.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            // A null standard is sent as the text "null" because of the "" + prefix, while a null
            // division leaves the div key out, since JSONObject.put drops a null value.
            jsonObject1.put("std", "" + standard).put("div", division);
            jsonObject.put("data", jsonObject1);
        } catch (Exception e) {
        }

        Log.v(Constants1.TAG, "****Announcement Fetch Parent Request****");
        Log.v(Constants1.TAG, "" + jsonObject1.toString());
        // The whole envelope goes as one JSON string, with the token as a separate argument; only
        // the inner data object is logged above, so the access key stays out of the log.
        announcementParentResponseCall = apiInterface.getAnnouncementParent(jsonObject.toString(), token);

        announcementParentResponseCall.enqueue(new Callback<AnnouncementParentResponse>() {
            @Override
            public void onResponse(Call<AnnouncementParentResponse> call, Response<AnnouncementParentResponse> response) {
                // A null body, as from an HTTP error status, is routed to onFailure below inside
                // an HttpException, so both paths end in the same error state.
                AnnouncementParentResponse announcementParentResponse = response.body();
                if (announcementParentResponse != null) {
                    boolean status = announcementParentResponse.isStatus();
                    progressBar.setVisibility(View.GONE);
                    if (status) {
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        resetList(announcementParentResponse);
                    } else {
                        // When status is false the list, already cleared, stays empty and the
                        // server's message is shown in the retry layout.
                        txtErrorMsg.setText(announcementParentResponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    onFailure(call, new HttpException(response));
                }

            }
            @Override
            public void onFailure(Call<AnnouncementParentResponse> call, Throwable t) {
                // Cancelling this finished call does not affect a retry, because each
                // fetchAnnouncement creates a fresh Call.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                // Every failure shows the same CONNECTION_ERROR toast; txtErrorMsg is not updated
                // here and keeps whatever text it last held.
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }
}
