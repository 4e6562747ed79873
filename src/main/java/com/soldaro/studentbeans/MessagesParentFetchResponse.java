/*
 * Decodes the messages for one student from a plain data array. sent_date keeps the server's text
 * as it came; ParentJobsTest expects it shown reformatted as day, short month name, year and time.
 */
package com.soldaro.studentbeans;

import java.util.List;

/**
 * Response body of APIInterface.getMessagesParent: the messages sent to one student, sent_date as yyyy-MM-dd hh:mm:ss.
 */
public class MessagesParentFetchResponse {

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

        private String msg_content;
        /**
         * ParentJobsTest expects this name to be shown after "By : ".
         */
        private String sent_by;
        private String sent_date;

        public String getMsg_content() {
            return msg_content;
        }

        public String getSent_by() {
            return sent_by;
        }

        public String getSent_date() {
            return sent_date;
        }
    }
}
