package com.soldaro.beans;

/**
 * Response body of the OTP request: user_id names the account that the next steps act on.
 */
public class ForgotPasswordOTPRequestResponse {

    private boolean status;
    private String message;
    private String user_id;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_id() {
        return user_id;
    }
}
