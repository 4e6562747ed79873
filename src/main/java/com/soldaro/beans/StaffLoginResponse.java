/*
 * Holds the reply to the staff login as Gson decodes it, using the converter that APIClient
 * installs. No field has an annotation, so Gson matches each JSON key to the field with the same
 * name; renaming a field such as full_name would leave it null without any error. There are no
 * setters, so the values only change when a new reply is decoded.
 */
package com.soldaro.beans;

/**
 * Response body of APIInterface.adminUserLogin: the teacher, the class that teacher leads and the token for later calls.
 */
public class StaffLoginResponse {

    private boolean status;
    private String message;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String user_id;
        private String full_name;
        private String std;
        private String div;
        private String std_name;
        private String div_name;
        /**
         * ParentJobsTest.teacherToken reads this value and passes it beside the request body on
         * each later call.
         */
        private String token;

        public String getUser_id() {
            return user_id;
        }

        public String getFull_name() {
            return full_name;
        }

        public String getStd() {
            return std;
        }

        public String getDiv() {
            return div;
        }

        public String getStd_name() {
            return std_name;
        }

        public String getDiv_name() {
            return div_name;
        }

        public String getToken() {
            return token;
        }
    }
}
