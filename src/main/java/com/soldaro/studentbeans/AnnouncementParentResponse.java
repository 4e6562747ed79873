/*
 * Decodes the announcements a parent can read. Each entry carries only text to display and has no
 * id, so it can't be acted on. The list keeps the order the server sends, and ParentJobsTest
 * expects the newest first.
 */
package com.soldaro.studentbeans;

import java.util.List;

/**
 * Response body of APIInterface.getAnnouncementParent: the announcements for a class and for all.
 */
public class AnnouncementParentResponse {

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

        private String title;
        private String details;
        private String ann_date;
        /**
         * ParentJobsTest expects this value to be shown after "By : ".
         */
        private String created_by;

        public String getTitle() {
            return title;
        }

        public String getDetails() {
            return details;
        }

        public String getAnn_date() {
            return ann_date;
        }

        public String getCreated_by() {
            return created_by;
        }
    }
}
