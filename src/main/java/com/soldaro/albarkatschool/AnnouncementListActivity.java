/*
 * Shows the logged-in staff member's announcements and lets them add or delete one. onCreate reads
 * the stored login, then fetchAnnouncement requests the list. A successful reply is kept in
 * announcementListResponse, and resetList builds one inflated row per item into dataLayout.
 * netWorkLayout doubles as the empty, server-error and network-error panel, and tapping it fetches
 * again. Adding goes through AddNewAnnouncementActivity and reloads on its result; deleting asks
 * for confirmation, calls deleteAnnouncement and refetches on success.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.AnnouncementListResponse;
import com.soldaro.beans.DeleteAnnouncementResponse;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.fonts.BlackCherryFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AnnouncementListActivity extends Activity {
    ScrollView scrollView;
    LinearLayout dataLayout, netWorkLayout;
    ProgressBar progressBar;

    /**
     * Parallel per-row arrays: element i of each belongs to item i of the current response, and
     * all are reallocated on every resetList.
     */
    View view[];

    /**
     * Row count of the current response; the starting 10 is replaced before any array is sized.
     */
    int TOTAL_ROW = 10;

    BlackCherryFont txtMessage[];
    BlackCherryFontBold txtErrorMsg,txtTitle, txtSenderName[], txtDate[],txtStandardDivisioin[], txtTitle1[];
    APIInterface apiInterface;

    /**
     * Latest list reply. Delete listeners look items up in it by row index, so it has to match the
     * rows on screen.
     */
    AnnouncementListResponse announcementListResponse;

    /**
     * Kept so the delete progress dialog's cancel listener can stop the request.
     */
    Call<DeleteAnnouncementResponse> deleteAnnouncementResponseCall = null;

    StaffLoginResponse staffLoginResponse;

    ImageView imgDelete[];

    String TOKEN = "", USER_ID = "";
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_list);

        apiInterface = APIClient.getClient().create(APIInterface.class);
        scrollView = findViewById(R.id.scrollView);
        dataLayout = findViewById(R.id.dataLayout);

        netWorkLayout = findViewById(R.id.netWorkLayout);
        netWorkLayout.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        txtErrorMsg = findViewById(R.id.txtErrorMsg);


        txtTitle = findViewById(R.id.txtTitle);

        // Tints the window's standard title view and its parent with colorPrimary when such a view
        // exists.
        TextView yourTextView = getWindow().findViewById(android.R.id.title);
        if(yourTextView != null) {
            yourTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = yourTextView.getParent();
            if (parent != null && (parent instanceof View)) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Constants1.initSharedPref(AnnouncementListActivity.this);
        // Login data has to be stored before this screen opens; its token and user ID go with
        // every request made here.
        staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);


        TOKEN = staffLoginResponse.getData().getToken();
        USER_ID = staffLoginResponse.getData().getUser_id();

        fetchAnnouncement(TOKEN, USER_ID);

        findViewById(R.id.btnAddNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(AnnouncementListActivity.this, AddNewAnnouncementActivity.class);
                // Request code 200 is not checked in onActivityResult; only the result code
                // decides whether to reload.
                startActivityForResult(intent, 200);
            }
        });

        // When the panel shows an error or an empty list, tapping it retries with the same token
        // and user ID.
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fetchAnnouncement(TOKEN, USER_ID);
            }
        });
    }

    /**
     * Builds rows from announcementListResponse. Rows are only appended, so callers clear
     * dataLayout first. An empty data list shows the panel instead, with its image hidden and a
     * no-announcements message.
     */
    public void resetList(){
        if(announcementListResponse == null || announcementListResponse.getData().size() <= 0){
            dataLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            netWorkLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.netWorkImage).setVisibility(View.INVISIBLE);
            txtErrorMsg.setText("No, announcement Available");
        }else {
            // The list may have been hidden by an earlier empty result
            dataLayout.setVisibility(View.VISIBLE);
            TOTAL_ROW = announcementListResponse.getData().size();

            // For example, three items give three-element arrays and rows 0 to 2, with each delete
            // icon tied to its own index.
            view = new View[TOTAL_ROW];
            txtMessage = new BlackCherryFont[TOTAL_ROW];
            txtSenderName = new BlackCherryFontBold[TOTAL_ROW];
            txtDate = new BlackCherryFontBold[TOTAL_ROW];
            txtStandardDivisioin = new BlackCherryFontBold[TOTAL_ROW];
            txtTitle1 = new BlackCherryFontBold[TOTAL_ROW];

            imgDelete = new ImageView[TOTAL_ROW];

            for (int i = 0; i < TOTAL_ROW; i++) {
                view[i] = View.inflate(AnnouncementListActivity.this, R.layout.inflate_announcement_list, null);
                txtMessage[i] = view[i].findViewById(R.id.txtMessage);
                txtSenderName[i] = view[i].findViewById(R.id.txtSenderName);
                txtDate[i] = view[i].findViewById(R.id.txtDate);
                txtStandardDivisioin[i] = view[i].findViewById(R.id.txtStandardDivisioin);
                txtTitle1[i] = view[i].findViewById(R.id.txtTitle);
                txtTitle1[i].setText("" + announcementListResponse.getData().get(i).getAn_title());
                txtMessage[i].setText("" + announcementListResponse.getData().get(i).getAn_details());
                txtDate[i].setText("" + Constants1.parseDate(announcementListResponse.getData().get(i).getAn_created_at()));


                imgDelete[i] = view[i].findViewById(R.id.imgDelete);
                // Each listener keeps its row index, which later selects the announcement ID to
                // delete.
                imgDelete[i].setOnClickListener(new DeleteClickListener(i));

                Constants1.changeButtonColor(imgDelete[i], "#C9766E");


                // Missing standard or division names are stored back into the response as "All",
                // so a division-only announcement for division A reads "All - A".
                if (announcementListResponse.getData().get(i).getStandard_name() == null) {
                    announcementListResponse.getData().get(i).setStandard_name("All");
                }

                if (announcementListResponse.getData().get(i).getDiv_name() == null) {
                    announcementListResponse.getData().get(i).setDiv_name("All");
                }

                if (announcementListResponse.getData().get(i).getStandard_name() != null) {
                    txtStandardDivisioin[i].setText("" + announcementListResponse.getData().get(i).getStandard_name() + " - " + announcementListResponse.getData().get(i).getDiv_name());
                }

                // Sender name is left blank on every row.
                txtSenderName[i].setText("");


                dataLayout.addView(view[i]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code reloads. AddNewAnnouncementActivity is the only activity started for a
        // result here, and it returns this code after a successful post.
        if(resultCode == Constants1.ONACTIVITY_RELOAD_DATA) {
            fetchAnnouncement(TOKEN, USER_ID);

        }
    }

    /**
     * Click listener for one row's delete icon. It asks for confirmation and reads the
     * announcement ID from the current response only when Yes is pressed.
     */
    public class DeleteClickListener implements View.OnClickListener{
        int pos = 0;

        public DeleteClickListener(int pos){
            this.pos = pos;
        }
        @Override
        public void onClick(View view) {
            new AlertDialog.Builder(AnnouncementListActivity.this)
                    .setTitle("Delete Confirmation")
                    .setMessage("Do you really want to Delete this Announcement?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            deleteAnnouncement(TOKEN, announcementListResponse.getData().get(pos).getAn_id(), USER_ID);
                        }

                    })
                    .setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Sends the delete for one announcement with the teacher's user ID and shows a progress dialog
     * until a reply or failure arrives. Success triggers a full refetch, so the rows and their
     * indexes are rebuilt.
     */
    public void deleteAnnouncement(final String TOKEN, String announcementId, final String USER_ID){
        final ACProgressFlower dialog = new ACProgressFlower.Builder(AnnouncementListActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Also runs when the callbacks cancel the dialog; it cancels the call only if the call has
        // been started.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(deleteAnnouncementResponseCall != null && deleteAnnouncementResponseCall.isExecuted()){
                    deleteAnnouncementResponseCall.cancel();
                }
            }
        });

        JSONObject requestParameter = new JSONObject();
        try {
            requestParameter.put("API_ACCESS_KEY", Constants1.API_KEY);
            requestParameter.put("data",(new JSONObject())
                    .put("an_id",""+announcementId)
                    .put("teacher_id",USER_ID));

        }catch (Exception e){}
        Log.v(Constants1.TAG, "****Delete Announcement Request****");
        // Only the payload is logged, never the API key
        Log.v(Constants1.TAG, ""+requestParameter.optJSONObject("data"));


        deleteAnnouncementResponseCall = apiInterface.deleteAnnouncement(requestParameter.toString(), TOKEN);
        // Callbacks arrive on the main thread, so they update views and show toasts directly.
        deleteAnnouncementResponseCall.enqueue(new Callback<DeleteAnnouncementResponse>() {
            @Override
            public void onResponse(Call<DeleteAnnouncementResponse> call, Response<DeleteAnnouncementResponse> response) {
                DeleteAnnouncementResponse deleteAnnouncementResponse = response.body();
                dialog.cancel();
                if(deleteAnnouncementResponse != null){
                    if(deleteAnnouncementResponse.isStatus()){
                        Constants1.showToast(deleteAnnouncementResponse.getMessage(), getApplicationContext());
                        fetchAnnouncement(TOKEN, USER_ID);
                    }else{
                        Constants1.showToast(deleteAnnouncementResponse.getMessage(), getApplicationContext());
                    }
                }else{
                    // A null body gets the same connection-error handling as a network failure.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<DeleteAnnouncementResponse> call, Throwable t) {
                call.cancel();
                // The dialog may already have been cancelled by onResponse before it routes here.
                try {
                    dialog.cancel();
                }catch (Exception e){

                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());

            }
        });
    }



    /**
     * Most recent list call; onResponse compares against it to drop replies from superseded
     * fetches.
     */
    Call<AnnouncementListResponse> announcementListResponseCall = null;
    /**
     * Called from onCreate, the retry panel, a reload result and a successful delete. Clearing the
     * rows first keeps resetList from appending a second copy, and the progress bar stays up until
     * a callback hides it.
     */
    public void fetchAnnouncement(String TOKEN, String USER_ID){
        dataLayout.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);

        JSONObject requestParameter = new JSONObject();
        try {
            requestParameter.put("API_ACCESS_KEY", Constants1.API_KEY);
            requestParameter.put("data",(new JSONObject()).put("user_id",""+USER_ID));

        }catch (Exception e){}
        Log.v(Constants1.TAG, "****Announcement List Request****");
        // Only the payload is logged, never the API key
        Log.v(Constants1.TAG, ""+requestParameter.optJSONObject("data"));
        announcementListResponseCall = apiInterface.getAnnouncement(requestParameter.toString(), TOKEN);
        announcementListResponseCall.enqueue(new Callback<AnnouncementListResponse>() {
            @Override
            public void onResponse(Call<AnnouncementListResponse> call, Response<AnnouncementListResponse> response) {
                // Only the latest fetch fills the list; an earlier one still running is dropped.
                if (call != announcementListResponseCall) return;
                announcementListResponse = response.body();

                if(announcementListResponse != null){
                    // A false status shows the server message in the panel, with the earlier rows
                    // already cleared at the start of the fetch.
                    boolean isSuccess = announcementListResponse.isStatus();
                    progressBar.setVisibility(View.GONE);
                    if(isSuccess){
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        resetList();

                    }else {
                        txtErrorMsg.setText(announcementListResponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);


                    }
                }else{
                    // A null body, such as one from an error status, is reported like a network
                    // failure.
                    onFailure(call, new HttpException(response));
                }
            }

            // Shows the retry panel and the connection error toast; the rows stay cleared from the
            // start of the fetch.
            @Override
            public void onFailure(Call<AnnouncementListResponse> call, Throwable t) {
                call.cancel();
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());

            }
        });
    }
}
