/*
 * Decodes the parent login reply, using the same Gson name-for-name mapping as StaffLoginResponse.
 * The student is identified by both student_id and gr_no. std_name and div_name are the class
 * names; LoginScreenActivityTest expects the parent menu title to put them in brackets after the
 * student's name, as in "(I - A)".
 */
package com.soldaro.studentbeans;

/**
 * Response body of APIInterface.studentLogin: the student, the class and the token for later calls.
 */
public class StudentLoginResponse {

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

        private String student_id;
        private String student_name;
        private String gr_no;
        private String std;
        private String div;
        private String std_name;
        private String div_name;
        /**
         * This token is sent with the parent's later calls in the same way the staff token is.
         */
        private String token;

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getGr_no() {
            return gr_no;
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
