/*
 * Holds one row of main's third list, made from the JSON fields adid, income, rqtime and oktime;
 * all four strings are set in the constructor and only read through getters.
 */
package com.MelsaTra.app.list;

public class adlog {
    private String adID, income, rqtime, oktime;

    public adlog(String adID, String income, String rqtime, String oktime) {
        this.adID = adID;
        this.income = income;
        this.rqtime = rqtime;
        this.oktime = oktime;
    }

    public String getAdID() {
        return adID;
    }

    public String getIncome() {
        return income;
    }

    public String getRqtime() {
        return rqtime;
    }

    public String getOktime() {
        return oktime;
    }
}
