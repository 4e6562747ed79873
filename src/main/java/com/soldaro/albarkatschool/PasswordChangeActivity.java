/*
 * Lets a logged-in user change a credential: staff change their password, and anyone else changes
 * a mobile number. onCreate reads the stored login type and login JSON from Constants1.sp, takes
 * the token and user id from the matching response bean, and sets the form's labels and input
 * types for that mode. The submit button checks the three fields and only then calls
 * changePassword. changePassword shows a progress dialog, posts a JSON body through the Retrofit
 * APIInterface and acts on the result. type, TOKEN and USER_ID are set once in onCreate and read
 * by every later submit.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.PasswordChangeResponse;
import com.soldaro.beans.StaffLoginResponse;
import com.soldaro.fonts.BlackCherryEditTextFont;
import com.soldaro.fonts.BlackCherryFontBold;
import com.soldaro.studentbeans.StudentLoginResponse;
import com.soldaro.utils.APIClient;
import com.soldaro.utils.APIInterface;
import com.soldaro.utils.Constants1;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PasswordChangeActivity extends Activity {
    /**
     * These are label views. In the mobile-number mode the three lblLabel fields get new text, and
     * in staff mode they keep the text from the layout.
     */
    BlackCherryFontBold lblMainTitle, txtTitle, lblLabel1, lblLabel2, lblLabel3;
    APIInterface apiInterface;
    Gson gson = new Gson();
    StaffLoginResponse staffLoginResponse;
    StudentLoginResponse studentLoginResponse;
    /**
     * Holds "staff" or "parent" after onCreate. It is sent to the server as the flag, and submit
     * uses it to choose the validation messages.
     */
    String type = "";
    String TOKEN = "";
    String USER_ID = "";
    BlackCherryEditTextFont txtOLDPassword, txtNewPassword, txtConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordchange);

        TextView title = getWindow().findViewById(android.R.id.title);
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.colorPrimary));

            ViewParent parent = title.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        apiInterface = APIClient.getClient().create(APIInterface.class);

        txtTitle = findViewById(R.id.txtTitle);
        lblMainTitle = findViewById(R.id.lblMainTitle);
        // Prepares Constants1.sp before the login type and login data are read from it below.
        Constants1.initSharedPref(PasswordChangeActivity.this);

        lblLabel1 = findViewById(R.id.lblLabel1);
        lblLabel2 = findViewById(R.id.lblLabel2);
        lblLabel3 = findViewById(R.id.lblLabel3);
        txtOLDPassword = findViewById(R.id.txtOLDPassword);
        txtNewPassword = findViewById(R.id.txtNewPassword);
        txtConfirmPassword = findViewById(R.id.txtConfirmPassword);

        // Only a stored type equal to TYPE_STAFF, ignoring case, takes the staff branch. Any other
        // value, including the empty default when the key is absent, is handled as a parent login.
        if (Constants1.sp.getString(Constants1.KEY_LOGIN_TYPE, "").equalsIgnoreCase(Constants1.TYPE_STAFF)) {
            staffLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StaffLoginResponse.class);
            // With full name A, standard 5 and division B, this reads "Welcome, A (5 - B)".
            txtTitle.setText("Welcome, " + staffLoginResponse.getData().getFull_name() + " (" + staffLoginResponse.getData().getStd_name() + " - " + staffLoginResponse.getData().getDiv_name() + ")");
            TOKEN = staffLoginResponse.getData().getToken();
            USER_ID = staffLoginResponse.getData().getUser_id();

            //Password
            txtOLDPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            txtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            txtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            type = "staff";
            lblMainTitle.setText("Change Password");
        } else {
            // For parents, the id sent as user_id is the student id from the student login data.
            studentLoginResponse = gson.fromJson(Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, ""), StudentLoginResponse.class);
            TOKEN = studentLoginResponse.getData().getToken();
            USER_ID = studentLoginResponse.getData().getStudent_id();

            txtTitle.setText(studentLoginResponse.getData().getStudent_name() + " (" + studentLoginResponse.getData().getStd_name() + " - " + studentLoginResponse.getData().getDiv_name() + ")");

            //Mobile
            txtOLDPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER);

            lblMainTitle.setText("Change Mobile No");
            type = "parent";
            lblLabel1.setText("Current Mobile No");
            lblLabel2.setText("New Mobile No");
            lblLabel3.setText("Confirm Mobile No");
        }

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Validation and the request both run on each tap. A tap that fails a check shows a dialog
        // and sends nothing.
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = "";
                if (type.equalsIgnoreCase("staff")) {
                    // The checks run in order and stop at the first failure, so only one message
                    // is shown. Values are trimmed first, so "   " counts as empty and "abc"
                    // matches "abc ".
                    if (txtOLDPassword.getText().toString().trim().length() == 0) msg = "Please enter OLD Password";
                    else if (txtNewPassword.getText().toString().trim().length() == 0) msg = "Please enter New Password";
                    else if (txtConfirmPassword.getText().toString().trim().length() == 0) msg = "Please enter Confirm Password";
                    else if (!txtNewPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim())) msg = "New Password and Confirm Password should be same";
                } else if (type.equalsIgnoreCase("parent")) {
                    if (txtOLDPassword.getText().toString().trim().length() == 0) msg = "Please enter OLD Mobile Number";
                    else if (txtNewPassword.getText().toString().trim().length() == 0) msg = "Please enter New Mobile Number";
                    else if (txtConfirmPassword.getText().toString().trim().length() == 0) msg = "Please enter Confirm Mobile Number";
                    else if (!txtNewPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim())) msg = "Value for New Mobile Number and Confirm Mobile Number should be same";
                }

                // An empty message means every check passed. If type were neither value, no check
                // runs and the request is still sent.
                if (msg.length() > 0) {
                    Constants1.displayAlertDialog(PasswordChangeActivity.this, "", msg);
                } else {
                    // The server receives the trimmed values, not the raw field text.
                    changePassword(TOKEN, type, txtOLDPassword.getText().toString().trim(), txtNewPassword.getText().toString().trim(), txtConfirmPassword.getText().toString().trim(), USER_ID);
                }
            }
        });
    }

    /**
     * Holds the latest request so the dialog's cancel listener can stop it. Each changePassword
     * call replaces it.
     */
    Call<PasswordChangeResponse> passwordChangeResponseCall = null;

    public void changePassword(String TOKEN, String flag, String OldPass, String newPass, String RePass, String user_id) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(PasswordChangeActivity.this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // This fires both when the user dismisses the dialog and when the callbacks call
        // dialog.cancel(). In the second case the response has already been delivered.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (passwordChangeResponseCall != null && passwordChangeResponseCall.isExecuted())
                    passwordChangeResponseCall.cancel();
            }
        });

        // The request has the shape {"API_ACCESS_KEY": key, "data": {"flag", "old_value",
        // "new_value", "cnew_value", "user_id"}}, where flag is "staff" or "parent". Prefixing ""
        // turns a null flag or old value into the text "null" instead of letting org.json drop the
        // key.
        JSONObject json = new JSONObject();
        try {
            json.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject data = new JSONObject();
            data.put("flag", "" + flag);
            data.put("old_value", "" + OldPass);
            data.put("new_value", newPass);
            data.put("cnew_value", RePass);
            data.put("user_id", user_id);

            json.put("data", data);
        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****PassWord Change Request****");
        // The body travels as one JSON string, and the token is passed as a separate argument to
        // the interface method.
        passwordChangeResponseCall = apiInterface.changePassword(json.toString(), TOKEN);
        passwordChangeResponseCall.enqueue(new Callback<PasswordChangeResponse>() {
            @Override
            public void onResponse(Call<PasswordChangeResponse> call, Response<PasswordChangeResponse> response) {
                Log.v(Constants1.TAG, "response" + response.isSuccessful());
                PasswordChangeResponse mainResponse = response.body();
                // The dialog is closed before branching, so it goes away whatever the outcome.
                dialog.cancel();
                if (mainResponse != null) {
                    // On a true status, the server message is shown and the screen closes. On
                    // false, the message is shown and the form stays open for another try.
                    if (mainResponse.isStatus()) {
                        Constants1.showToast(mainResponse.getMessage(), getApplicationContext());
                        finish();
                    } else {
                        Constants1.showToast(mainResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    // Retrofit gives a null body for non-2xx responses, so those are routed into
                    // onFailure and shown as the generic connection error.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<PasswordChangeResponse> call, Throwable t) {
                // This is also reached directly from onResponse above when the body is null, and
                // by then the dialog is already cancelled.
                call.cancel();
                try {
                    dialog.cancel();
                } catch (Exception e) {
                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }

}
