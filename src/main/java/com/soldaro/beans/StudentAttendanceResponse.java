/*
 * Decodes one class's roll for one day, with one StudListBean for each student. It is the only
 * bean in this package with a setter: setIs_present changes a student's mark on the decoded object
 * itself. The same list can therefore carry the edited marks after the reply has been read.
 */
package com.soldaro.beans;

import java.util.List;

/**
 * Response body of APIInterface.studentAttendance: the class's students with their mark for one
 * day. is_present is "1" or "0" once the day is marked, and null before.
 */
public class StudentAttendanceResponse {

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

        private List<StudListBean> stud_list;

        public List<StudListBean> getStud_list() {
            return stud_list;
        }

        public static class StudListBean {

            private String student_id;
            private String student_name;
            private String student_roll_no;
            /**
             * This field is null for an unmarked day, so write "1".equals(getIs_present()) rather
             * than calling equals on the field, which would throw.
             */
            private String is_present;

            public String getStudent_id() {
                return student_id;
            }

            public String getStudent_name() {
                return student_name;
            }

            public String getStudent_roll_no() {
                return student_roll_no;
            }

            public String getIs_present() {
                return is_present;
            }

            public void setIs_present(String is_present) {
                this.is_present = is_present;
            }
        }
    }
}
