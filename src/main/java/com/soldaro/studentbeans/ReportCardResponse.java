package com.soldaro.studentbeans;

/**
 * Response body of APIInterface.getReportCardStudent: result_url is where the report card lies.
 */
public class ReportCardResponse {

    private boolean status;
    private String message;
    private String result_url;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getResult_url() {
        return result_url;
    }
}
