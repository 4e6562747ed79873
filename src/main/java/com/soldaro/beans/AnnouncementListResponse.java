/*
 * Models the reply to the announcement list request: a status flag, a message and a list of
 * announcement rows, each held in the nested DataBean. APIInterface.getAnnouncement declares this
 * type as its reply, so the converter on that Retrofit client fills these fields, and screens read
 * them back through the getters. Nothing here checks or converts a value, and every row field is
 * kept as a String, so any parsing or comparison happens in the calling code.
 */
package com.soldaro.beans;

import java.util.List;

public class AnnouncementListResponse {

    /**
     * A primitive boolean defaults to false, so an object whose status was never set reads as a
     * failure.
     */
    private boolean status;
    private String message;
    /**
     * Stays null until set, so a reply with no rows may leave it null rather than empty; check it
     * before iterating.
     */
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One announcement row. Ids, the date, the deleted marker and both timestamps are all Strings,
     * so numeric comparison, date parsing and any deleted check fall to the caller.
     */
    public static class DataBean {

        private String an_id;
        private String an_is_deleted;
        private String an_date;
        private String an_std;
        private String an_div;
        private String an_title;
        private String an_details;
        private String an_user_id;
        private String an_created_at;
        private String an_modify_user_id;
        private String an_updated_at;
        /**
         * The two name fields are stored separately from an_std and an_div, and nothing in this
         * class ties them to those values.
         */
        private String standard_name;
        private String div_name;

        public String getAn_id() {
            return an_id;
        }

        public void setAn_id(String an_id) {
            this.an_id = an_id;
        }

        public String getAn_is_deleted() {
            return an_is_deleted;
        }

        public void setAn_is_deleted(String an_is_deleted) {
            this.an_is_deleted = an_is_deleted;
        }

        public String getAn_date() {
            return an_date;
        }

        public void setAn_date(String an_date) {
            this.an_date = an_date;
        }

        public String getAn_std() {
            return an_std;
        }

        public void setAn_std(String an_std) {
            this.an_std = an_std;
        }

        public String getAn_div() {
            return an_div;
        }

        public void setAn_div(String an_div) {
            this.an_div = an_div;
        }

        public String getAn_title() {
            return an_title;
        }

        public void setAn_title(String an_title) {
            this.an_title = an_title;
        }

        public String getAn_details() {
            return an_details;
        }

        public void setAn_details(String an_details) {
            this.an_details = an_details;
        }

        public String getAn_user_id() {
            return an_user_id;
        }

        public void setAn_user_id(String an_user_id) {
            this.an_user_id = an_user_id;
        }

        public String getAn_created_at() {
            return an_created_at;
        }

        public void setAn_created_at(String an_created_at) {
            this.an_created_at = an_created_at;
        }

        public String getAn_modify_user_id() {
            return an_modify_user_id;
        }

        public void setAn_modify_user_id(String an_modify_user_id) {
            this.an_modify_user_id = an_modify_user_id;
        }

        public String getAn_updated_at() {
            return an_updated_at;
        }

        public void setAn_updated_at(String an_updated_at) {
            this.an_updated_at = an_updated_at;
        }

        public String getStandard_name() {
            return standard_name;
        }

        public void setStandard_name(String standard_name) {
            this.standard_name = standard_name;
        }

        public String getDiv_name() {
            return div_name;
        }

        public void setDiv_name(String div_name) {
            this.div_name = div_name;
        }
    }
}
