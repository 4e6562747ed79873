/*
 * Models the reply to the homework list requests: a status flag, a message and a list of homework
 * rows, each held in the nested DataBean. APIInterface.getHomeWorkTeacherWise and
 * getHomeWorkParent both declare this type as their reply, so the staff and parent calls share one
 * row shape, and a change here affects both. The client's converter fills the fields and screens
 * read them back through the getters; no value is checked or converted on the way.
 */
package com.soldaro.beans;

import java.util.List;

public class HomeWorkListReseponse {

    /**
     * Defaults to false, so an object whose status was never set reads as a failure.
     */
    private boolean status;
    private String message;
    /**
     * Null until set; a reply without rows may leave it null rather than empty, so check it before
     * iterating.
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
     * One homework row. Ids, dates, the delete marker, the creator and updater fields and the
     * photo are all plain Strings, so any conversion or comparison is left to the caller.
     */
    public static class DataBean {

        private String am_id;
        /**
         * Named am_delete here but an_is_deleted in the announcement row, so code that handles
         * both kinds of row cannot share one accessor.
         */
        private String am_delete;
        private String am_date;
        private String am_subject;
        private String am_std;
        private String am_div;
        private String am_notes;
        /**
         * Only a String is held for the photo; no image data travels in this object.
         */
        private String am_photo;
        private String am_created_by;
        private String am_created_at;
        private String am_updated_by;
        private String am_updated_at;
        private String standard_name;
        private String div_name;

        public String getAm_id() {
            return am_id;
        }

        public void setAm_id(String am_id) {
            this.am_id = am_id;
        }

        public String getAm_delete() {
            return am_delete;
        }

        public void setAm_delete(String am_delete) {
            this.am_delete = am_delete;
        }

        public String getAm_date() {
            return am_date;
        }

        public void setAm_date(String am_date) {
            this.am_date = am_date;
        }

        public String getAm_subject() {
            return am_subject;
        }

        public void setAm_subject(String am_subject) {
            this.am_subject = am_subject;
        }

        public String getAm_std() {
            return am_std;
        }

        public void setAm_std(String am_std) {
            this.am_std = am_std;
        }

        public String getAm_div() {
            return am_div;
        }

        public void setAm_div(String am_div) {
            this.am_div = am_div;
        }

        public String getAm_notes() {
            return am_notes;
        }

        public void setAm_notes(String am_notes) {
            this.am_notes = am_notes;
        }

        public String getAm_photo() {
            return am_photo;
        }

        public void setAm_photo(String am_photo) {
            this.am_photo = am_photo;
        }

        public String getAm_created_by() {
            return am_created_by;
        }

        public void setAm_created_by(String am_created_by) {
            this.am_created_by = am_created_by;
        }

        public String getAm_created_at() {
            return am_created_at;
        }

        public void setAm_created_at(String am_created_at) {
            this.am_created_at = am_created_at;
        }

        public String getAm_updated_by() {
            return am_updated_by;
        }

        public void setAm_updated_by(String am_updated_by) {
            this.am_updated_by = am_updated_by;
        }

        public String getAm_updated_at() {
            return am_updated_at;
        }

        public void setAm_updated_at(String am_updated_at) {
            this.am_updated_at = am_updated_at;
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
