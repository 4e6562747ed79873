/*
 * Runs a three-step flow for recovering credentials. First it requests an OTP for a typed user ID
 * or GR number, then verifies that OTP in a dialog, then submits a new value: a password for staff
 * or a mobile number for parents. The shared type field is set by the radio buttons. It goes into
 * every request as "flag" and decides labels, input types and validation messages. On success
 * getOTP opens dialog_otp_verify, verifyOTP replaces it with dialog_otp_passwordReset, and
 * changePassword closes that and finishes the activity. Each request shows a spinner, and
 * cancelling the spinner cancels the Retrofit call stored in the matching field.
 */
package com.soldaro.albarkatschool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.soldaro.beans.ForgotPasswordOTPRequestResponse;
import com.soldaro.beans.ForgotPasswordOTPVerifyResponse;
import com.soldaro.beans.PasswordChangeResponse;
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

/**
 * Holds the widgets, the current mode and the in-flight calls. The three network methods always
 * run in the order getOTP, verifyOTP, changePassword, because each one is only started from the
 * success branch of the one before it or from the dialog that branch opens.
 */
public class ForgotPasswordOTPRequestActivity extends Activity {

    BlackCherryFontBold txtTitle, lblMainTitle, lblLabel1;
    BlackCherryEditTextFont txtValue;

    Gson gson = new Gson();

    APIInterface apiInterface;

    /**
     * Either "staff" or "parent" once onCreate has run. Until then it is empty, and with an empty
     * value neither validation branch in the submit handlers would produce a message.
     */
    String type = "";

    RadioButton radioStaff, radioStudent;
    /**
     * One reference is reused for both dialogs. verifyOTP cancels the OTP dialog through it before
     * dialog_otp_passwordReset assigns the reset dialog, so changePassword's dismiss closes the
     * reset dialog.
     */
    Dialog dialog_box;

    /**
     * The calls are kept in fields so each spinner's cancel listener can reach the request that is
     * running. Starting the same request again overwrites the field, so only the newest call of
     * each kind can be cancelled this way.
     */
    Call<ForgotPasswordOTPVerifyResponse> forgotPasswordOTPVerifyResponseCall = null;
    Call<ForgotPasswordOTPRequestResponse> forgotPasswordOTPRequestResponseCall = null;
    Call<PasswordChangeResponse> passwordChangeResponseCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpasswordotpcapturescreen);

        // Set Custom Title

        TextView yourTextView = getWindow().findViewById(android.R.id.title);

        // findViewById on the window can return null when no title view exists, so the text and
        // parent background are tinted only when it is found.
        if (yourTextView != null) {
            yourTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
            ViewParent parent = yourTextView.getParent();
            if (parent != null && parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
        // End Title Setting

        apiInterface = APIClient.getClient().create(APIInterface.class);

        txtTitle = findViewById(R.id.txtTitle);

        lblMainTitle = findViewById(R.id.lblMainTitle);


        // This runs before Constants1.LOGIN_TYPE is read at the end of onCreate to pick the
        // default radio button.
        Constants1.initSharedPref(this);
        lblLabel1 = findViewById(R.id.lblLabel1);
        txtValue = findViewById(R.id.txtValue);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Validation only checks that the trimmed field is not empty. Typing only spaces, for
        // example "   ", trims to length 0 and shows the prompt for the current mode instead of
        // sending a request.
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";
                if (type.equalsIgnoreCase("staff")) {
                    if (txtValue.getText().toString().trim().length() == 0)
                        message = "Please enter Staff ID/ User ID";
                } else if (type.equalsIgnoreCase("parent")) {
                    if (txtValue.getText().toString().trim().length() == 0)
                        message = "Please enter Valid GR No.";
                }
                if (message.length() > 0)
                    Constants1.displayAlertDialog(ForgotPasswordOTPRequestActivity.this, "", message);
                else {

                    // The trimmed text goes out as "username". Later steps use the user_id the
                    // server returns, not this typed value.
                    getOTP(txtValue.getText().toString().trim(), type);

                }


            }
        });


        radioStaff = findViewById(R.id.radioStaff);
        radioStudent = findViewById(R.id.radioStudent);

        // Both listeners react only to isChecked being true, so the button being unchecked changes
        // nothing. They are registered before the initial setChecked calls below, so the default
        // selection also sets the hint, label and title and clears the field.
        radioStudent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    type = "parent";
                    txtValue.setHint("GR. No");
                    lblLabel1.setText("Enter GR No");
                    txtValue.setText("");
                    txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
                    lblMainTitle.setText("Forgot/ Reset Mobile No");

                }
            }
        });
        radioStaff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    type = "staff";
                    txtValue.setHint("User ID");
                    lblLabel1.setText("Enter User ID");
                    txtValue.setText("");
                    txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
                    lblMainTitle.setText("Forgot/ Reset Password");
                }
            }
        });

        // Any LOGIN_TYPE other than TYPE_STAFF selects the parent option. type is also set
        // directly here, with the same value the matching listener sets.
        if (Constants1.LOGIN_TYPE == Constants1.TYPE_STAFF) {
            radioStaff.setSelected(true);
            radioStaff.setChecked(true);
            radioStudent.setSelected(false);
            radioStudent.setChecked(false);
            type = "staff";
        } else {
            radioStaff.setSelected(false);
            radioStaff.setChecked(false);
            radioStudent.setSelected(true);
            radioStudent.setChecked(true);
            type = "parent";
        }

    }

    /**
     * Builds a dialog that cannot be dismissed with back or an outside touch, for entering the new
     * value twice. Staff get masked text fields; parents get numeric fields for a mobile number.
     * Checks run in order (new empty, confirm empty, mismatch) and only the first failure is
     * shown. For example, new "9876543210" with confirm "9876543201" gives the mismatch message.
     * user_id is the server-issued ID carried over from the OTP request.
     */
    public void dialog_otp_passwordReset(final String user_id) {

        dialog_box = new Dialog(ForgotPasswordOTPRequestActivity.this);
        dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_box.setContentView(R.layout.dialog_reset_password_forgot);
        final LinearLayout dataLayoutDialog = dialog_box
                .findViewById(R.id.dataLayout);
        dialog_box.setCancelable(false);
        BlackCherryFontBold lblHeaderTitle = dialog_box.findViewById(R.id.lblHeaderTitle);
        if (type.equalsIgnoreCase("staff"))
            lblHeaderTitle.setText("Reset Password");
        else lblHeaderTitle.setText("Reset Mobile Number");
        BlackCherryFontBold lblLabel2 = dialog_box.findViewById(R.id.lblLabel2);
        BlackCherryFontBold lblLabel3 = dialog_box.findViewById(R.id.lblLabel3);
        final BlackCherryEditTextFont txtNewPassword = dialog_box.findViewById(R.id.txtNewPassword);
        final BlackCherryEditTextFont txtConfirmPassword = dialog_box.findViewById(R.id.txtConfirmPassword);

        if (type.equalsIgnoreCase("staff")) {
            txtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            txtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            txtNewPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            txtConfirmPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Any value other than "staff" becomes "parent" here, so the parent checks below
            // always apply in this branch.
            type = "parent";
        }

        dialog_box.findViewById(R.id.btnCancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog. The user stays on this screen and has
                        // to request a new OTP to try again.
                        dialog_box.cancel();
                    }
                });

        dialog_box.findViewById(R.id.btnSubmit)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String message = "";
                        if (type.equalsIgnoreCase("staff")) {
                            if (txtNewPassword.getText().toString().trim().length() == 0)
                                message = "Please enter New Password";
                            else if (txtConfirmPassword.getText().toString().trim().length() == 0)
                                message = "Please enter Confirm Password";
                            else if (!txtNewPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim()))
                                message = "New Password and Confirm Password should be same";
                        } else if (type.equalsIgnoreCase("parent")) {
                            if (txtNewPassword.getText().toString().trim().length() == 0)
                                message = "Please enter New Mobile Number";
                            else if (txtConfirmPassword.getText().toString().trim().length() == 0)
                                message = "Please enter Confirm Mobile Number";
                            else if (!txtNewPassword.getText().toString().trim().equals(txtConfirmPassword.getText().toString().trim()))
                                message = "Value for New Mobile Number and Confirm Mobile Number should be same";
                        }

                        if (message.length() > 0)
                            Constants1.displayAlertDialog(ForgotPasswordOTPRequestActivity.this, "", message);
                        else {


                            // Both trimmed entries are sent, the confirmation as "cnew_value", so
                            // the server receives the pair as well as the local equality check.
                            changePassword(user_id, type, txtNewPassword.getText().toString().trim(),
                                    txtConfirmPassword.getText().toString().trim());
                        }

                    }
                });

        dialog_box.show();
    }

    /**
     * Shows the server's message from the OTP request as the dialog label. Message + "" yields the
     * text "null" if the server sent no message.
     */
    public void dialog_otp_verify(final String Message, final String user_id) {

        dialog_box = new Dialog(ForgotPasswordOTPRequestActivity.this);
        dialog_box.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_box.setContentView(R.layout.dialog_forgotpassword_otpverify);
        final LinearLayout dataLayoutDialog = dialog_box
                .findViewById(R.id.dataLayout);
        dialog_box.setCancelable(false);

        BlackCherryFontBold lblLabel1 = dialog_box.findViewById(R.id.lblLabel1);
        lblLabel1.setText(Message + "");
        final BlackCherryEditTextFont txtOTP = dialog_box.findViewById(R.id.txtOTP);

        dialog_box.findViewById(R.id.btnCancel)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_box.cancel();
                    }
                });

        dialog_box.findViewById(R.id.btnSubmit)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String message = "";

                        // Only an empty entry is rejected here; the server checks the OTP's length
                        // and content.
                        if (txtOTP.getText().toString().trim().length() == 0)
                            message = "Please Enter OTP";

                        if (message.length() > 0)
                            Constants1.displayAlertDialog(ForgotPasswordOTPRequestActivity.this, "", message);
                        else {

                            // The flag comes from the current type field at click time, not from a
                            // parameter captured when the dialog was built.
                            verifyOTP(type, user_id, txtOTP.getText().toString().trim());
                        }

                    }
                });

        dialog_box.show();
    }

    /**
     * Sends {"API_ACCESS_KEY", "data": {"flag", "userid", "otp"}} as a single JSON string, with an
     * empty string as the call's second argument. The "" + prefix turns a null flag or userid into
     * the text "null" instead of leaving the key out.
     */
    public void verifyOTP(final String flag, final String userid, String otp) {


        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        // Cancelling the spinner cancels the request only if it has already been executed, so no
        // callback then arrives to open the next dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (forgotPasswordOTPVerifyResponseCall != null) {
                    if (forgotPasswordOTPVerifyResponseCall.isExecuted()) {
                        forgotPasswordOTPVerifyResponseCall.cancel();
                    }
                }

            }
        });

        // A JSONException from put is swallowed, so a failure partway through would send whatever
        // keys were added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);

            JSONObject data = new JSONObject();
            data.put("flag", "" + flag)
                    .put("userid", "" + userid)
                    .put("otp", "" + otp);


            jsonObject.put("data", data);

        } catch (Exception e) {

        }

        Log.v(Constants1.TAG, "****OTP Verfify Forgot Password Request****");

        forgotPasswordOTPVerifyResponseCall = apiInterface.forgotPasswordOTPVerify(jsonObject.toString(), "");
        forgotPasswordOTPVerifyResponseCall.enqueue(new Callback<ForgotPasswordOTPVerifyResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordOTPVerifyResponse> call, Response<ForgotPasswordOTPVerifyResponse> response) {
                Log.v(Constants1.TAG, "response" + response.isSuccessful());

                ForgotPasswordOTPVerifyResponse getResponse = response.body();
                dialog.cancel();

                // A null body, from an error status or an unparsable reply, closes the spinner and
                // is shown as a failure.
                if (getResponse != null) {
                    // On a true status the OTP dialog is closed before the reset dialog is
                    // created, because the reset dialog takes over dialog_box. On a false status
                    // only a toast appears and the OTP dialog stays open for another attempt.
                    if (getResponse.isStatus()) {
                        Constants1.showToast(getResponse.getMessage(), getApplicationContext());
                        dialog_box.cancel();
                        dialog_otp_passwordReset(userid);
                    } else {
                        Constants1.showToast(getResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordOTPVerifyResponse> call, Throwable t) {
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
     * Same request shape as verifyOTP, with "flag" and "username" under "data". The response
     * supplies both the text shown in the verify dialog and the user_id used by the later steps.
     */
    public void getOTP(String username, final String flag) {
        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // This mirrors the verify call: the pending OTP request is cancelled only if it
                // has already been executed.
                if (forgotPasswordOTPRequestResponseCall != null) {
                    if (forgotPasswordOTPRequestResponseCall.isExecuted()) {
                        forgotPasswordOTPRequestResponseCall.cancel();
                    }
                }

            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);

            JSONObject data = new JSONObject();
            data.put("flag", "" + flag)
                    .put("username", "" + username);

            jsonObject.put("data", data);

        } catch (Exception e) {

        }

        Log.v(Constants1.TAG, "****OTP For Forgot Password Request****");

        forgotPasswordOTPRequestResponseCall = apiInterface.forgotPasswordOTPRequest(jsonObject.toString(), "");
        forgotPasswordOTPRequestResponseCall.enqueue(new Callback<ForgotPasswordOTPRequestResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordOTPRequestResponse> call, Response<ForgotPasswordOTPRequestResponse> response) {
                Log.v(Constants1.TAG, "response" + response.isSuccessful());

                ForgotPasswordOTPRequestResponse getResponse = response.body();
                dialog.cancel();

                if (getResponse != null) {

                    // Only a true status moves on to the verify dialog. The server's user_id may
                    // differ from the typed username, for example when a parent enters a GR
                    // number.
                    if (getResponse.isStatus()) {

                        dialog_otp_verify(getResponse.getMessage(), getResponse.getUser_id());

                    } else {
                        // A false status leaves the user on the entry screen with the server's
                        // message shown as a toast.
                        Constants1.showToast(getResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            // Like the other handlers, both network errors and null bodies end in the generic
            // connection toast, with the spinner closed first.
            @Override
            public void onFailure(Call<ForgotPasswordOTPRequestResponse> call, Throwable t) {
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
     * The type parameter shadows the field but receives its value from the reset dialog. Unlike
     * the other requests, these values are put without the "" + prefix.
     */
    public void changePassword(final String user_id, String type, String new_value, String c_new_value) {

        final ACProgressFlower dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait..")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the spinner cancels the change request if it has already been
                // executed, leaving the reset dialog open.
                if (passwordChangeResponseCall != null) {
                    if (passwordChangeResponseCall.isExecuted()) {
                        passwordChangeResponseCall.cancel();
                    }
                }

            }
        });

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("API_ACCESS_KEY", Constants1.API_KEY);

            JSONObject data = new JSONObject();
            data.put("flag", "" + type)
                    .put("new_value", new_value)
                    .put("cnew_value", c_new_value)
                    .put("user_id", user_id);

            jsonObject.put("data", data);

        } catch (Exception e) {

        }

        Log.v(Constants1.TAG, "****PassWord Change Request****");

        passwordChangeResponseCall = apiInterface.changePasswordFromForgot(jsonObject.toString(), "");
        passwordChangeResponseCall.enqueue(new Callback<PasswordChangeResponse>() {
            @Override
            public void onResponse(Call<PasswordChangeResponse> call, Response<PasswordChangeResponse> response) {
                Log.v(Constants1.TAG, "response" + response.isSuccessful());

                PasswordChangeResponse getResponse = response.body();
                dialog.cancel();

                if (getResponse != null) {

                    // On success the reset dialog is dismissed and the activity finishes. On
                    // failure the dialog stays open so the user can correct the values and
                    // resubmit.
                    if (getResponse.isStatus()) {
                        Constants1.showToast(getResponse.getMessage(), getApplicationContext());
                        dialog_box.dismiss();
                        finish();
                    } else {
                        Constants1.showToast(getResponse.getMessage(), getApplicationContext());
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<PasswordChangeResponse> call, Throwable t) {
                // The spinner is closed and the generic connection toast is shown, while the reset
                // dialog stays open so the user can retry.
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
