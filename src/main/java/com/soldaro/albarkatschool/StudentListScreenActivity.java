/*
 * Shows the students of the logged-in staff member's standard and division as a checkable list and
 * sends a typed message for the selected students. onCreate reads the saved login JSON to get the
 * token, std and div, then fetchStudent posts a JSON request through Retrofit. On success,
 * displayStudent inflates one row per student and fills parallel arrays indexed by list position.
 * A row tap toggles that row's checkbox, and the master checkbox sets every row. The bottom bar
 * gathers the checked student IDs into a comma-separated string and opens a message dialog, whose
 * submit button calls submitMessage; a successful send closes the screen.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.MessageSendResponse;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.beans.StudentListResponse;
import com.soldaro.fonts.BlackCherryEditTextFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;


import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class StudentListScreenActivity extends Activity {
    APIInterface apiInterface;
    LinearLayout netWorkLayout, dataLayout;
    BlackCherryFontBold txtErrorMsg, txtTitle;
    ProgressBar progressBar;
    StudentListResponse studentListResponse;
    /**
     * Filled in onCreate from the stored login data and passed as a separate argument to both API
     * calls.
     */
    String TOKEN = "";
    Gson gson = new Gson();
    Call<StudentListResponse> studentListResponseCall = null;
    /**
     * The view, checkbox and label arrays are allocated together in displayStudent with the same
     * length; index j in each refers to studentListResponse.getData().get(j).
     */
    View[] view;
    CheckBox[] chk;
    /**
     * Starts at 10 but is replaced with the real list size in displayStudent; the select-all and
     * collect loops use it as the bound over chk.
     */
    int TOTAL_STUDENT_COUNT = 10;
    int TOTAL_ABSENT_COUNT = 0;
    int TOTAL_PRESENT_COUNT = 0;
    LinearLayout[] linearSelect;
    BlackCherryFontBold[] lblStudentName, lblStudentID, lblSr;
    ScrollView scrollView;
    CheckBox chkMain;
    Dialog dialog_box;
    StaffLoginResponse staffLoginResponse;
    /**
     * Kept as a field so the progress dialog's cancel listener in submitMessage can reach the
     * request that is in flight.
     */
    Call<MessageSendResponse> messageSendResponseCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studentlist);
        scrollView = findViewById(R.id.scrollView);
        dataLayout = findViewById(R.id.dataLayout);
        apiInterface = APIClient.getClient().create(APIInterface.class);
        netWorkLayout = findViewById(R.id.netWorkLayout);
        netWorkLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        txtErrorMsg = findViewById(R.id.txtErrorMsg);
        txtTitle = findViewById(R.id.txtTitle);
        TextView tv = getWindow().findViewById(android.R.id.title);
        if (tv != null) {
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent v = tv.getParent();
            if (v != null && v instanceof View)
                ((View) v).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }
        Constants1.initSharedPref(StudentListScreenActivity.this);
        // Needs login data saved under KEY_LOGIN_DATA; both requests and the title reuse its
        // token, std, div and user id.
        staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);
        TOKEN = staffLoginResponse.getData().getToken();
        txtTitle.setText(staffLoginResponse.getData().getStd_name() + " - " + staffLoginResponse.getData().getDiv_name());
        // The request is asynchronous, so its callback runs after onCreate has finished attaching
        // the listeners below.
        fetchStudent(TOKEN, staffLoginResponse.getData().getStd(), staffLoginResponse.getData().getDiv());
        chkMain = findViewById(R.id.chkMain);
        chkMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // nothing to select until the student list has been shown
                if (chk == null) {
                    return;
                }
                // The master box only pushes its state to every row; unchecking a single row does
                // not change the master box.
                if (b) {
                    for (int i = 0; i < TOTAL_STUDENT_COUNT; i++) {
                        chk[i].setChecked(true);
                    }
                } else {
                    for (int i = 0; i < TOTAL_STUDENT_COUNT; i++) {
                        chk[i].setChecked(false);
                    }
                }

            }
        });
        findViewById(R.id.layout_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IDs are appended in list order, each followed by a comma; for example, checked
                // rows with IDs 101 and 105 give "101,105,".
                String selectedIDs = "";
                for (int i = 0; i < TOTAL_STUDENT_COUNT; i++) {
                    // Before the list has been shown chk is null, so nothing is collected and the
                    // "Please Select Student" toast appears.
                    if (chk != null && chk[i] != null && chk[i].isChecked()) {
                        selectedIDs = selectedIDs + studentListResponse.getData().get(i).getStudent_id() + ",";
                    }
                }
                if (selectedIDs.trim().length() == 0) {
                    Constants1.showToast("Please Select Student", StudentListScreenActivity.this);
                } else {
                    // Drops the trailing comma, so "101,105," becomes "101,105".
                    selectedIDs = selectedIDs.substring(0, selectedIDs.length() - 1);
                    Log.v(Constants1.TAG, "IDS--------->" + selectedIDs);
                    displayMessageDialog(selectedIDs);
                }
            }
        });
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error panel also acts as a retry button, repeating the fetch with the same
                // token, std and div.
                fetchStudent(TOKEN, staffLoginResponse.getData().getStd(), staffLoginResponse.getData().getDiv());
            }
        });
    }

    public void fetchStudent(String token, String std, String div) {
        progressBar.setVisibility(View.VISIBLE);
        // Clears any earlier rows so an old list is not visible while the new request is loading.
        dataLayout.removeAllViews();
        JSONObject jsonObject = new JSONObject();
        try {
            // The "" + prefix turns std and div into strings, so a null value is sent as the text
            // "null".
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            jsonObject
                    .put("data", new JSONObject()
                            .put("std", "" + std)
                            .put("div", "" + div)
                    );
        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****Student List Request****");
        Log.v(Constants1.TAG, "" + jsonObject.toString());
        // The login token travels as its own argument, not inside the JSON body.
        studentListResponseCall = apiInterface.studentList(jsonObject.toString(), token);
        studentListResponseCall.enqueue(new Callback<StudentListResponse>() {
            @Override
            public void onResponse(Call<StudentListResponse> call, Response<StudentListResponse> response) {
                // body() is null for a non-2xx reply or an empty body, and that case is passed to
                // onFailure as an HttpException built from the response.
                studentListResponse = response.body();
                if (studentListResponse != null) {
                    boolean isSuccess = studentListResponse.isStatus();
                    progressBar.setVisibility(View.GONE);
                    if (isSuccess) {
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        displayStudent(studentListResponse);
                    } else {
                        // A reply with status false shows the server's message in the error panel,
                        // which the user can tap to retry.
                        txtErrorMsg.setText(studentListResponse.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<StudentListResponse> call, Throwable t) {
                // Whether the call failed on the network or reached here from onResponse, the
                // spinner is hidden and the error panel is shown.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }


    /**
     * Holds a row position and toggles chk at that index, so it depends on chk being the array
     * built in the same displayStudent pass.
     */
    public class StudentItemClickListener implements View.OnClickListener {
        int pos = 0;

        public StudentItemClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            if (chk[pos].isChecked()) {
                chk[pos].setChecked(false);
            } else {
                chk[pos].setChecked(true);
            }
        }
    }


    /**
     * Rebuilds every row from the response and resets the arrays and TOTAL_STUDENT_COUNT to the
     * new list size.
     */
    public void displayStudent(StudentListResponse studentListResponse) {
        if (studentListResponse != null && studentListResponse.getData().size() > 0) {
            dataLayout.setVisibility(View.VISIBLE);
            dataLayout.removeAllViews();

            TOTAL_STUDENT_COUNT = studentListResponse.getData().size();
            linearSelect = new LinearLayout[TOTAL_STUDENT_COUNT];
            view = new View[TOTAL_STUDENT_COUNT];
            lblStudentName = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            lblSr = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            lblStudentID = new BlackCherryFontBold[TOTAL_STUDENT_COUNT];
            chk = new CheckBox[TOTAL_STUDENT_COUNT];
            // p alternates between 1 and 0, and only rows where p is 1 are shaded. Tracing it: j=0
            // gives p=1 (shaded), j=1 gives p=2 (reset to 0), j=2 gives p=1 again. So the rows
            // numbered 1, 3, 5 are shaded.
            int p = 0;
            for (int j = 0; j < TOTAL_STUDENT_COUNT; j++) {
                view[j] = View.inflate(StudentListScreenActivity.this, R.layout.inflate_student_list_grid, null);
                lblStudentName[j] = view[j].findViewById(R.id.lblStudentName);
                lblStudentID[j] = view[j].findViewById(R.id.lblStudentID);
                lblSr[j] = view[j].findViewById(R.id.lblSr);
                // The "" + prefix turns a null name or ID into the text "null" rather than
                // failing.
                lblStudentName[j].setText("" + studentListResponse.getData().get(j).getStudent_name());
                lblStudentID[j].setText("" + studentListResponse.getData().get(j).getStudent_id());
                // Marks the label as selected, which a TextView needs for marquee scrolling if the
                // row layout sets marquee ellipsizing.
                lblStudentName[j].setSelected(true);
                lblSr[j].setText("" + (j + 1));
                chk[j] = view[j].findViewById(R.id.chk);
                p = p + 1;
                // Each row gets its own listener carrying j, so tapping anywhere on the row
                // toggles that row's checkbox.
                view[j].setOnClickListener(new StudentItemClickListener(j));
                view[j].setBackgroundColor(Color.WHITE);
                // shade every other row
                if (p == 1) {
                    lblStudentName[j].setBackgroundColor(Color.parseColor("#eaeae1"));
                    lblStudentID[j].setBackgroundColor(Color.parseColor("#eaeae1"));
                    lblSr[j].setBackgroundColor(Color.parseColor("#eaeae1"));
                    lblStudentName[j].setTextColor(Color.BLACK);
                    lblStudentID[j].setTextColor(Color.BLACK);
                    lblSr[j].setTextColor(Color.BLACK);
                    view[j].setBackgroundColor(Color.parseColor("#eaeae1"));
                } else {
                    p = 0;
                }

                // Rows are added in response order, which keeps the view order matching the array
                // index used for the ID lookup.
                dataLayout.addView(view[j]);
            }

        } else {
            // With an empty list, the message is written to txtErrorMsg, but the caller has
            // already hidden that panel on this success path.
            txtErrorMsg.setText("No Student Record Found!!");
            dataLayout.setVisibility(View.GONE);
        }

        // The back button is wired only when displayStudent runs, and this happens for both the
        // populated and the empty case.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * IDS is final so the submit listener can pass it on. The dialog ignores outside touches, so
     * only Cancel or a successful send closes it.
     */
    public void displayMessageDialog(final String IDS) {
        dialog_box = new Dialog(StudentListScreenActivity.this);
        dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_box.setContentView(R.layout.dialog_message_enter);
        dialog_box.setCanceledOnTouchOutside(false);
        dialog_box.show();
        final BlackCherryEditTextFont txtMessage = dialog_box.findViewById(R.id.txtMessage);
        dialog_box.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, but the untrimmed text is what gets sent.
                if (txtMessage.getText() != null && txtMessage.getText().toString().trim().length() > 0) {
                    submitMessage(TOKEN, staffLoginResponse.getData().getStd(), staffLoginResponse.getData().getDiv(), staffLoginResponse.getData().getUser_id(), txtMessage.getText().toString(), IDS);
                } else {
                    Constants1.showToast("Please enter Message", getApplicationContext());
                }
            }
        });
        dialog_box.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_box.cancel();
            }
        });
    }

    public void submitMessage(String token, String std, String div, String user_id, String sms_content, String stud_list) {

        // A blocking progress spinner shown for the length of the send request.
        final ACProgressFlower dialog = new ACProgressFlower.Builder(StudentListScreenActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // If the spinner is cancelled, for example with the back key, the in-flight send call is
        // cancelled too. Before the field is assigned below, it holds the previous call or null.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (messageSendResponseCall != null) {
                    if (messageSendResponseCall.isExecuted()) {
                        messageSendResponseCall.cancel();
                    }
                }
            }
        });
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);
            jsonObject
                    .put("data", new JSONObject()
                            .put("std", "" + std)
                            .put("div", "" + div)
                            .put("teacher_id", user_id)
                            .put("sms_content", sms_content)
                            .put("stud_list", stud_list)

                    );
        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****Send MEssage Request****");
        Log.v(Constants1.TAG, "" + jsonObject.toString());
        // The stud_list value is the comma-joined ID string built by the bottom-bar click, for
        // example "101,105".
        messageSendResponseCall = apiInterface.sendMessageToParents(jsonObject.toString(), token);
        messageSendResponseCall.enqueue(new Callback<MessageSendResponse>() {
            @Override
            public void onResponse(Call<MessageSendResponse> call, Response<MessageSendResponse> response) {
                MessageSendResponse messageSendResponse = response.body();
                // The spinner closes before the result is checked, so it is gone on every path
                // through this method.
                dialog.cancel();
                if (messageSendResponse != null) {
                    boolean status = messageSendResponse.isStatus();
                    if (status) {
                        Constants1.showToast(messageSendResponse.getMessage(), getApplicationContext());
                        // On success, both the message dialog and the activity close. On status
                        // false, the dialog stays open so the user can edit the message and
                        // resend.
                        dialog_box.dismiss();
                        finish();
                    } else {
                        Constants1.showToast(messageSendResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }

            }

            @Override
            public void onFailure(Call<MessageSendResponse> call, Throwable t) {
                call.cancel();
                try {
                    // On a null body, onResponse has already cancelled the spinner before routing
                    // here, so this can be a second cancel of the same dialog.
                    dialog.cancel();
                } catch (Exception e) {
                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }


    /**
     * Writes each student's name to the verbose log in list order and changes no views or state.
     */
    public void resetStudentList(StudentListResponse studentListResponse) {
        for (int i = 0; i < studentListResponse.getData().size(); i++) {
            Log.v(Constants1.TAG, "NAME---------->" + studentListResponse.getData().get(i).getStudent_name());
        }
    }


}
