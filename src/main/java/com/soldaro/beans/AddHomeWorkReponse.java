package com.soldaro.beans;

/**
 * Response body that carries only the server's status and message.
 */
public class AddHomeWorkReponse {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
