package com.soldaro.studentbeans;

import java.util.List;

/**
 * Response body of APIInterface.getAttendanceStudent: one entry for every day of the asked range,
 * date as yyyy-MM-dd and day as "SUN" to "SAT". is_marked and is_present are 0 or 1.
 */
public class AttendanceParentResponse {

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

        private List<AttendanceBean> attendance;

        public List<AttendanceBean> getAttendance() {
            return attendance;
        }

        public static class AttendanceBean {

            private String date;
            private String day;
            private int is_marked;
            private int is_present;

            public String getDate() {
                return date;
            }

            public String getDay() {
                return day;
            }

            public int getIs_marked() {
                return is_marked;
            }

            public int getIs_present() {
                return is_present;
            }
        }
    }
}
