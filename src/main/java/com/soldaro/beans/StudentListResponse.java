/*
 * Decodes the students of one class. Here data is a JSON array mapped directly to a list, not an
 * object that wraps a list. The reply must send an array under data, or Gson fails to decode it.
 */
package com.soldaro.beans;

import java.util.List;

/**
 * Response body of APIInterface.studentList: the students of one class.
 */
public class StudentListResponse {

    private boolean status;
    private String message;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String student_id;
        private String student_name;

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }
    }
}
