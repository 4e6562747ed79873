/*
 * Lets a staff member post an announcement to a chosen standard and division. onCreate reads the
 * login data and the standard and division lists cached as JSON in shared preferences. It fills
 * both spinners with an "All" entry (ID "0") ahead of the cached items, then wires the back and
 * submit buttons. Submit checks that the title and description are not blank, and
 * addNewAnnouncement posts them with the selected IDs and the login token. On a successful reply
 * the activity returns ONACTIVITY_RELOAD_DATA and closes, which AnnouncementListActivity uses to
 * reload its list.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.Spinner;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.AddNewAnnouncementResponse;
import com.soldaro.beans.SpinnerDataBean;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.beans.StandardDivisionResponse;
import com.soldaro.fonts.BlackCherryEditTextFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;
import com.soldaro.utils.CustomAdapter;

import java.util.Vector;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddNewAnnouncementActivity extends Activity {
    APIInterface apiInterface;
    BlackCherryFontBold txtTitle;
    Spinner spinnerStandard,spinnerDivision;
    StaffLoginResponse staffLoginResponse;
    StandardDivisionResponse standardDivisionResponse;
    BlackCherryEditTextFont txtTitleMain, txtDescription;
    /**
     * Session token from the stored login, sent with each request; set once in onCreate.
     */
    String TOKEN = "";
    /**
     * Spinner backing lists whose indexes match the adapter positions one to one, so a spinner's
     * selected position is read back as an index into these.
     */
    Vector<SpinnerDataBean> standardBeanVector = new Vector<SpinnerDataBean>();
    Vector<SpinnerDataBean> divDataBeanVector = new Vector<SpinnerDataBean>();
    Gson gson = new Gson();


    /**
     * The request in flight, kept so the progress dialog's cancel listener can stop it.
     */
    Call<AddNewAnnouncementResponse> addNewAnnouncementResponseCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnew_announcement);

        // Tints the window's standard title view and its parent with colorPrimary; windows without
        // that title view return null and skip this.
        TextView yourTextView = getWindow().findViewById(android.R.id.title);
        if(yourTextView != null) {
            yourTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = yourTextView.getParent();
            if (parent != null && (parent instanceof View)) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        apiInterface = APIClient.getClient().create(APIInterface.class);

        txtTitle = findViewById(R.id.txtTitle);

        Constants1.initSharedPref(AddNewAnnouncementActivity.this);
        spinnerStandard = findViewById(R.id.spinnerStandard);
        spinnerDivision = findViewById(R.id.spinnerDivision);

        // This screen needs both values stored before it opens, because Gson yields null for the
        // empty default and the lines below dereference the results.
        staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);

        standardDivisionResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_STANDARD_DIVISION, ""), StandardDivisionResponse.class);



        TOKEN = staffLoginResponse.getData().getToken();


        // Index 0 of each list is the "All" entry with ID "0", and the cached items follow in
        // their order. For example, divisions A and B give [All, A, B], and selecting position 2
        // sends B's div_id.
        SpinnerDataBean dataBean1 = new SpinnerDataBean();
        dataBean1.setTITLE("All");
        dataBean1.setID("0");
        divDataBeanVector.add(dataBean1);
        for(int i=0;i<standardDivisionResponse.getData().getDiv_data().size();i++){
            SpinnerDataBean spinnerDataBean = new SpinnerDataBean();
            spinnerDataBean.setTITLE(standardDivisionResponse.getData().getDiv_data().get(i).getDiv_name());
            spinnerDataBean.setID(standardDivisionResponse.getData().getDiv_data().get(i).getDiv_id());
            divDataBeanVector.add(spinnerDataBean);
        }


        SpinnerDataBean dataBean = new SpinnerDataBean();
        dataBean.setTITLE("All");
        dataBean.setID("0");
        standardBeanVector.add(dataBean);
        for(int i=0;i<standardDivisionResponse.getData().getStandard_data().size();i++){
            SpinnerDataBean spinnerDataBean = new SpinnerDataBean();
            spinnerDataBean.setTITLE(standardDivisionResponse.getData().getStandard_data().get(i).getStandard_name());
            spinnerDataBean.setID(standardDivisionResponse.getData().getStandard_data().get(i).getStandard_id());
            standardBeanVector.add(spinnerDataBean);
        }
        spinnerStandard.setAdapter(new CustomAdapter(AddNewAnnouncementActivity.this, standardBeanVector));
        spinnerDivision.setAdapter(new CustomAdapter(AddNewAnnouncementActivity.this, divDataBeanVector));

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTitleMain = findViewById(R.id.txtTitleMain);
        txtDescription = findViewById(R.id.txtDescription);

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions index straight into the vectors because the adapters were built from
                // them and neither list changes after onCreate.
                String standardId = standardBeanVector.get(spinnerStandard.getSelectedItemPosition()).getID();
                String divId = divDataBeanVector.get(spinnerDivision.getSelectedItemPosition()).getID();

                // The blank check uses trimmed text, but the untrimmed text is what gets sent.
                if(txtTitleMain.getText().toString().trim().length() >0 &&
                        txtDescription.getText().toString().trim().length() > 0){
                    addNewAnnouncement(TOKEN, standardId,divId,
                            staffLoginResponse.getData().getUser_id(),txtTitleMain.getText().toString(),
                            txtDescription.getText().toString());
                }else{
                    Constants1.showToast("Please enter both the details", getApplicationContext());
                }

            }
        });

    }

    public void addNewAnnouncement(final String TOKEN, String standardId, String divId,
                                   String teacherId, String title, String details){
        // The dialog stays up until a callback cancels it. Its cancel listener fires then and on a
        // user cancel, and stops the call only if it has been started.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(AddNewAnnouncementActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(addNewAnnouncementResponseCall != null && addNewAnnouncementResponseCall.isExecuted()){
                    addNewAnnouncementResponseCall.cancel();
                }
            }
        });

        // The body is a JSON string with the API key at the top level and the announcement fields
        // under "data"; an ID of "0" stands for the All choice in the spinner.
        JSONObject requestParameter = new JSONObject();
        try {
            requestParameter.put("API_ACCESS_KEY", Constants1.API_KEY);
            requestParameter.put("data",(new JSONObject())
                    .put("std",""+standardId)
                    .put("div",""+divId)
                    .put("teacher_id",teacherId)
                    .put("title",title)
                    .put("details",details));

        }catch (Exception e){}
        Log.v(Constants1.TAG, "****Add New Announcement Request****");
        // Only the payload is logged, never the API key
        Log.v(Constants1.TAG, ""+requestParameter.optJSONObject("data"));


        // Retrofit on Android runs these callbacks on the main thread, so they update the dialog,
        // toasts and activity directly.
        addNewAnnouncementResponseCall = apiInterface.addAnnouncement(requestParameter.toString(), TOKEN);
        addNewAnnouncementResponseCall.enqueue(new Callback<AddNewAnnouncementResponse>() {
            @Override
            public void onResponse(Call<AddNewAnnouncementResponse> call, Response<AddNewAnnouncementResponse> response) {
                AddNewAnnouncementResponse addNewAnnouncementResponse = response.body();
                dialog.cancel();
                // A null body, such as one from an error status or an unparsable reply, is shown
                // as a failure.
                if(addNewAnnouncementResponse != null){
                    if(addNewAnnouncementResponse.isStatus()){
                        Constants1.showToast(addNewAnnouncementResponse.getMessage(), getApplicationContext());
                        // The list screen reloads only when it receives this result code.
                        setResult(Constants1.ONACTIVITY_RELOAD_DATA);
                        finish();
                    }else{
                        Constants1.showToast(addNewAnnouncementResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    // Routes a null body through onFailure, so the user sees the same connection
                    // error toast as for a network failure.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AddNewAnnouncementResponse> call, Throwable t) {
                call.cancel();
                // The dialog may already have been cancelled by onResponse before it routes here,
                // so any error from cancelling again is ignored.
                try {
                    dialog.cancel();
                }catch (Exception e){

                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }
}
