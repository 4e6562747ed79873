/*
 * Decodes the fee figures. payment_link sits beside data rather than inside an entry, so the whole
 * reply has a single link.
 */
package com.soldaro.studentbeans;

import java.util.List;

/**
 * Response body of APIInterface.getFeesDetails. Amounts are decimal strings.
 */
public class FeesStatusResponse {

    private boolean status;
    private String message;
    private String payment_link;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPayment_link() {
        return payment_link;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * These amounts stay strings here. ParentJobsTest expects them shown rounded, with Indian
         * digit grouping such as 1,25,000, and also in words. Any parsing and rounding therefore
         * happen outside this class.
         */
        private String total_fees;
        private String paid_fees;
        private String balance_fees;

        public String getTotal_fees() {
            return total_fees;
        }

        public String getPaid_fees() {
            return paid_fees;
        }

        public String getBalance_fees() {
            return balance_fees;
        }
    }
}
