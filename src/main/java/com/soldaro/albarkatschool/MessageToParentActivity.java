/*
 * Shows the messages sent to one student's parent, using the student ID and token passed in the
 * launching intent. onCreate reads those extras, sets the title and calls fetchMessage.
 * fetchMessage clears the list, shows the progress bar and posts {"API_ACCESS_KEY": key, "data":
 * {"student_id": id}} with the token. A true status hands the response to resetList, which
 * inflates one row per message into dataLayout. A false status, a null body or a network failure
 * shows netWorkLayout instead, and tapping that layout calls fetchMessage again.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaro.fonts.BlackCherryFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.studentbeans.MessagesParentFetchResponse;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MessageToParentActivity extends Activity {



    /**
     * Row views and their text fields, allocated by resetList at the size of each successful
     * response.
     */
    BlackCherryFont[] txtMessage, txtSenderName, txtDate;
    BlackCherryFontBold txtErrorMsg, txtTitle;
    View[] view;

    LinearLayout dataLayout, netWorkLayout;
    /**
     * Starts at 10, but resetList overwrites it with the message count before sizing any array.
     */
    int TOTAL_ROW = 10;

    ProgressBar progressBar;

    APIInterface apiInterface;

    /**
     * Filled from the intent extras; when the intent has none, all stay null, so the fetch sends
     * the student ID as the text "null" with a null token.
     */
    String STANDARDID, STANDARDNAME, STUDENTID, GRNO, DIVISIONID, STUDENTNAME, DIVISIONNAME, TOKEN;

    Call<MessagesParentFetchResponse> messagesParentFetchResponseCall = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_message);

        apiInterface = APIClient.getClient().create(APIInterface.class);

        dataLayout = findViewById(R.id.dataLayout);
        netWorkLayout = findViewById(R.id.netWorkLayout);
        // The retry layout and spinner start hidden; fetchMessage and its callbacks switch them.
        netWorkLayout.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        txtErrorMsg = findViewById(R.id.txtErrorMsg);
        txtTitle = findViewById(R.id.txtTitle);

        TextView textView = getWindow().findViewById(android.R.id.title);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = textView.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        Constants1.initSharedPref(MessageToParentActivity.this);
        // Extras are optional; without them the title keeps its layout text.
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
            txtTitle.setText(STUDENTNAME + " (" + STANDARDNAME + " - " + DIVISIONNAME + ")");

        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fetchMessage(TOKEN, STUDENTID);


        // Tapping the error layout retries with the same token and student ID.
        netWorkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMessage(TOKEN, STUDENTID);
            }
        });
    }

    /**
     * Inflates one row per message in response order and appends each to dataLayout; with 3
     * messages TOTAL_ROW becomes 3 and three rows are added, while an empty data list adds
     * nothing. It relies on fetchMessage having already cleared dataLayout.
     */
    public void resetList(MessagesParentFetchResponse messages) {
        TOTAL_ROW = messages.getData().size();

        view = new View[TOTAL_ROW];
        txtMessage = new BlackCherryFont[TOTAL_ROW];
        txtSenderName = new BlackCherryFont[TOTAL_ROW];
        txtDate = new BlackCherryFont[TOTAL_ROW];

        for (int i = 0; i < TOTAL_ROW; i++) {
            view[i] = View.inflate(MessageToParentActivity.this, R.layout.inflate_parent_message_list, null);
            txtMessage[i] = view[i].findViewById(R.id.txtMessage);
            txtSenderName[i] = view[i].findViewById(R.id.txtSenderName);
            txtDate[i] = view[i].findViewById(R.id.txtDate);
            txtMessage[i].setText("" + messages.getData().get(i).getMsg_content());
            // A missing sender leaves the label blank instead of showing "By : null".
            if (messages.getData().get(i).getSent_by() != null)
                txtSenderName[i].setText("By : " + messages.getData().get(i).getSent_by());
            else
                txtSenderName[i].setText("");
            // The sent date is formatted by Constants1.parseDate before display.
            txtDate[i].setText(Constants1.parseDate(messages.getData().get(i).getSent_date()));
            dataLayout.addView(view[i]);
        }
    }


    public void fetchMessage(String token, String studentID) {
        // Clearing first keeps a retry from adding a second copy of the rows.
        dataLayout.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        JSONObject root = new JSONObject();
        try {
            root.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject object = new JSONObject();
            object.put("student_id", "" + studentID);
            root.put("data", object);

        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****Message Fetch Parent Request****");
        messagesParentFetchResponseCall = apiInterface.getMessagesParent(root.toString(), token);
        messagesParentFetchResponseCall.enqueue(new Callback<MessagesParentFetchResponse>() {
            @Override
            public void onResponse(Call<MessagesParentFetchResponse> call, Response<MessagesParentFetchResponse> response) {
                MessagesParentFetchResponse responseMessages = response.body();
                // A null body, from an HTTP error, is shown as a failure.
                if (responseMessages != null) {
                    // The spinner is hidden on both status branches; a false status puts the
                    // server's message into txtErrorMsg on the retry layout.
                    boolean status = responseMessages.isStatus();
                    progressBar.setVisibility(View.GONE);
                    if (status) {
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.GONE);
                        resetList(responseMessages);
                    } else {
                        txtErrorMsg.setText(responseMessages.getMessage());
                        progressBar.setVisibility(View.GONE);
                        netWorkLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<MessagesParentFetchResponse> call, Throwable t) {
                // A network failure shows the retry layout as well as the connection error toast.
                call.cancel();
                progressBar.setVisibility(View.GONE);
                netWorkLayout.setVisibility(View.VISIBLE);
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }
}
