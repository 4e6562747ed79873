/*
 * Pairs a display title with an id. CustomAdapter shows only the title in each spinner row, and
 * the id is left for the caller to read.
 */
package com.soldaro.beans;

public class SpinnerDataBean {
    String TITLE;
    String ID;

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
