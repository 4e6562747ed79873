/*
 * Decodes the lists of standards and divisions with the same name-for-name Gson mapping as the
 * other replies. The two lists arrive as separate arrays rather than as pairs, so nothing here
 * links a division to a standard. If a key is missing from the reply, its list stays null rather
 * than empty, so callers must check for null before they iterate.
 */
package com.soldaro.beans;

import java.util.List;

/**
 * Response body of APIInterface.getStandardDivision: every standard and every division, which the
 * add screens offer in their spinners.
 */
public class StandardDivisionResponse {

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

        /**
         * Each entry holds an id and the name to display. The id is a string, so compare ids with
         * equals.
         */
        private List<StandardDataBean> standard_data;
        private List<DivDataBean> div_data;

        public List<StandardDataBean> getStandard_data() {
            return standard_data;
        }

        public List<DivDataBean> getDiv_data() {
            return div_data;
        }

        public static class StandardDataBean {

            private String standard_id;
            private String standard_name;

            public String getStandard_id() {
                return standard_id;
            }

            public String getStandard_name() {
                return standard_name;
            }
        }

        public static class DivDataBean {

            private String div_id;
            private String div_name;

            public String getDiv_id() {
                return div_id;
            }

            public String getDiv_name() {
                return div_name;
            }
        }
    }
}
