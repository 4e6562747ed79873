/*
 * Lets a user sign in either as staff (user ID and password) or as a parent/student (GR number and
 * mobile number), then opens ParentMenuScreenActivity on success. Two radio buttons set the shared
 * Constants1.LOGIN_TYPE and relabel the same two input fields. The submit button reads LOGIN_TYPE
 * to choose between staffLogin and studentLogin. Each login method shows a progress dialog and
 * posts a JSON body through Retrofit. On a true status it saves the Gson-serialized response and
 * the login type to shared preferences, and onCreate checks that saved data first so a stored
 * login skips straight to the menu.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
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

public class LoginScreenActivity extends Activity {

    /**
     * Retrofit service created in onCreate; both login methods go through it.
     */
    APIInterface apiInterface;

    /**
     * txtGrNo holds the staff user ID or the student GR number, and txtPassword the staff password
     * or the mobile number, depending on which radio button is checked.
     */
    BlackCherryEditTextFont txtGrNo, txtPassword;
    BlackCherryFontBold txtForgotPassword, lblUserName, lblPassword;
    RadioButton radioStaff, radioStudent;

    /**
     * Kept as fields so each progress dialog's cancel listener can reach the request in flight;
     * each is replaced on every new login attempt.
     */
    Call<StaffLoginResponse> staffLoginResponseCall = null;
    Call<StudentLoginResponse> studentLoginResponseCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginscreen);
        // The window title view may not exist for the current theme, so the colours are applied
        // only when it is found, and its parent gets the primary colour as background.
        TextView textView = getWindow().findViewById(android.R.id.title);
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = textView.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }

        txtForgotPassword = findViewById(R.id.txtForgotPassword);

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!radioStaff.isChecked()) {
                    Toast.makeText(getApplicationContext(), "Please contact Class Teacher for G.R Number to login into the application", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please contact School Admin for User ID & Password to login into the application", Toast.LENGTH_LONG).show();

                }
            }
        });
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-blank after trimming, but the untrimmed text is what
                // gets sent; for example "  abc " passes the check and is sent with its spaces.
                if (txtGrNo.getText().toString().trim().length() > 0 && txtPassword.getText().toString().trim().length() > 0) {

                    // LOGIN_TYPE is set by the radio listeners below; any value other than
                    // TYPE_STAFF takes the parent/student login.
                    if (Constants1.LOGIN_TYPE == Constants1.TYPE_STAFF)
                        staffLogin(txtGrNo.getText().toString(), txtPassword.getText().toString());
                    else
                        studentLogin(txtGrNo.getText().toString(), txtPassword.getText().toString());

                } else {
                    // The validation message names the fields of the current mode.
                    if (Constants1.LOGIN_TYPE == Constants1.TYPE_STAFF) {
                        Constants1.showToast("Please enter User Name and Password", getApplicationContext());
                    } else {
                        Constants1.showToast("Please enter GR No and Mobile No.", getApplicationContext());
                    }
                }
            }
        });
        // Created after the click listeners are registered, which works because they only use it
        // when clicked, after onCreate has returned.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        txtGrNo = findViewById(R.id.txtGrNo);
        txtPassword = findViewById(R.id.txtPassword);
        lblUserName = findViewById(R.id.lblUserName);
        lblPassword = findViewById(R.id.lblPassword);
        radioStaff = findViewById(R.id.radioStaff);
        // The staff button is checked before its listener is attached below, so that listener does
        // not fire here: the labels and hints keep their layout text, and LOGIN_TYPE is set
        // explicitly further down.
        radioStaff.setChecked(true);
        radioStaff.setSelected(true);
        // Underline and italics span the whole string, from index 0 to its length, so the text
        // reads as a link.
        SpannableString content = new SpannableString("Forgot User ID/ Password ");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
        txtForgotPassword.setText(content);
        radioStudent = findViewById(R.id.radioStudent);
        // Each listener acts only when its own button becomes checked, so only the mode being
        // entered rewrites the labels, hints and link text.
        radioStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Student mode is stored as TYPE_PARENT, the same value saved as the login
                    // type after a successful student login.
                    Constants1.LOGIN_TYPE = Constants1.TYPE_PARENT;

                    lblPassword.setText("Mobile No");
                    lblUserName.setText("GR No");

                    txtPassword.setHint("Enter Mobile No");
                    txtGrNo.setHint("Enter GR No");

                    SpannableString content = new SpannableString("Forgot/ Change Mobile No ");
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);

                    txtForgotPassword.setText(content);
                }

            }
        });
        radioStaff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Constants1.LOGIN_TYPE = Constants1.TYPE_STAFF;
                    lblPassword.setText("Password");
                    lblUserName.setText("User ID");

                    txtPassword.setHint("Enter Password");
                    txtGrNo.setHint("Enter User ID");
                    SpannableString content = new SpannableString("Forgot/ Change Password ");
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
                    txtForgotPassword.setText(content);

                }

            }
        });

        // Replaces the listener set above: the link opens the OTP request screen
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(LoginScreenActivity.this, ForgotPasswordOTPRequestActivity.class);
                startActivity(intent);
            }
        });
        // Sets the mode to staff to match the staff button checked above; otherwise a value left
        // in the shared field by an earlier screen would decide the branch on submit.
        Constants1.LOGIN_TYPE = Constants1.TYPE_STAFF;
        // Shared preferences must be initialised before Constants1.sp is read on the next line.
        Constants1.initSharedPref(LoginScreenActivity.this);
        // The empty default means no saved login; any stored text, as written by a successful
        // login, skips the form and opens the menu, finishing this screen so Back does not return
        // to it.
        String loginData = Constants1.sp.getString(Constants1.KEY_LOGIN_DATA, "");
        if (loginData.trim().length() > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(LoginScreenActivity.this, ParentMenuScreenActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Sends the staff credentials and, on a true status, stores the session and opens the menu;
     * the body has the form {"API_ACCESS_KEY": key, "data": {"username": ..., "password": ...}}.
     */
    public void staffLogin(String username, final String password) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Cancelling the dialog, for example with Back, cancels the request once it has been
        // enqueued.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (staffLoginResponseCall != null && staffLoginResponseCall.isExecuted()) {
                    staffLoginResponseCall.cancel();
                }
            }
        });

        JSONObject root = new JSONObject();
        try {
            root.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject object = new JSONObject();
            // Concatenating with the empty string turns a null argument into the text "null"
            // instead of throwing.
            object.put("username", "" + username);
            object.put("password", "" + password);
            root.put("data", object);
        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****STAFF Login Request****");
        staffLoginResponseCall = apiInterface.adminUserLogin(root.toString());
        staffLoginResponseCall.enqueue(new Callback<StaffLoginResponse>() {
            @Override
            public void onResponse(Call<StaffLoginResponse> call, Response<StaffLoginResponse> response) {
                // Retrofit's body() is null for a non-success HTTP status, which ends in the
                // invalid-credentials toast below.
                StaffLoginResponse responseStaff = response.body();

                dialog.cancel();

                if (responseStaff != null) {
                    // isStatus() carries the server's verdict; a false status shows the server's
                    // message and leaves the user on this screen.
                    if (responseStaff.isStatus()) {
                        Constants1.initSharedPref(LoginScreenActivity.this);
                        Gson gson1 = new Gson();
                        // The whole response is stored as JSON under KEY_LOGIN_DATA, and its
                        // presence is what onCreate checks to skip the login form next time.
                        String userString = gson1.toJson(responseStaff);
                        Constants1.editor.putString(Constants1.KEY_LOGIN_DATA, userString);
                        Constants1.editor.putString(Constants1.KEY_LOGIN_TYPE, Constants1.TYPE_STAFF);
                        // commit writes synchronously, so the session is saved before the menu
                        // screen starts.
                        Constants1.editor.commit();
                        finish();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClass(LoginScreenActivity.this, ParentMenuScreenActivity.class);
                        startActivity(intent);
                        Constants1.showToast(responseStaff.getMessage(), getApplicationContext());
                    } else
                        Constants1.showToast(responseStaff.getMessage(), getApplicationContext());
                } else {
                    Constants1.showToast("Invalid User Name or Password", getApplicationContext());
                }


            }

            @Override
            public void onFailure(Call<StaffLoginResponse> call, Throwable t) {
                // Reached on a transport error or cancellation; the dialog is closed inside try so
                // that a failure to dismiss it does not stop the toast.
                call.cancel();
                try {
                    dialog.cancel();
                } catch (Exception e) {
                }
                Constants1.showToast(Constants1.CONNECTION_ERROR, getApplicationContext());
            }
        });
    }


    /**
     * Same flow as staffLogin, except that the GR number and mobile number are sent as gr_no and
     * mobile_no.
     */
    public void studentLogin(String gr_no, String mobile_no) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (studentLoginResponseCall != null && studentLoginResponseCall.isExecuted()) {
                    studentLoginResponseCall.cancel();
                }
            }
        });

        JSONObject root = new JSONObject();
        try {
            root.put("API_ACCESS_KEY", Constants1.API_KEY);
            JSONObject object = new JSONObject();
            object.put("gr_no", "" + gr_no);
            object.put("mobile_no", "" + mobile_no);
            root.put("data", object);
        } catch (Exception e) {
        }
        Log.v(Constants1.TAG, "****Student Login Request****");
        studentLoginResponseCall = apiInterface.studentLogin(root.toString());
        studentLoginResponseCall.enqueue(new Callback<StudentLoginResponse>() {
            @Override
            public void onResponse(Call<StudentLoginResponse> call, Response<StudentLoginResponse> response) {
                StudentLoginResponse loginResponse = response.body();
                Log.v(Constants1.TAG, "userList--->" + loginResponse);

                dialog.cancel();
                // A null body is shown as a failure.
                if (loginResponse != null) {
                    // On a true status the session is stored as in staffLogin, but with
                    // TYPE_PARENT as the login type; a false status only shows the server's
                    // message.
                    if (loginResponse.isStatus()) {
                        Constants1.initSharedPref(LoginScreenActivity.this);
                        Gson gson1 = new Gson();
                        String userString = gson1.toJson(loginResponse);
                        Constants1.editor.putString(Constants1.KEY_LOGIN_DATA, userString);
                        Constants1.editor.putString(Constants1.KEY_LOGIN_TYPE, Constants1.TYPE_PARENT);
                        Constants1.editor.commit();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClass(LoginScreenActivity.this, ParentMenuScreenActivity.class);
                        startActivity(intent);
                        finish();
                        Constants1.showToast(loginResponse.getMessage(), getApplicationContext());
                    } else
                        Constants1.showToast(loginResponse.getMessage(), getApplicationContext());
                } else {
                    // Wrapping the response in HttpException reuses onFailure, so a null body
                    // gives the same connection-error toast as a network failure.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<StudentLoginResponse> call, Throwable t) {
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
