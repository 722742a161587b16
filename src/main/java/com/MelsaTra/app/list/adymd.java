/*
 * Holds one row of main's second list, filled from the JSON fields date, rqad, okad and income;
 * the four strings are set once in the constructor and only read afterward.
 */
package com.MelsaTra.app.list;

public class adymd {
    private String date, rqad, okad, income;

    public adymd(String date, String rqad, String okad, String income) {
        this.date = date;
        this.rqad = rqad;
        this.okad = okad;
        this.income = income;
    }

    public String getDate() {
        return date;
    }

    public String getRqad() {
        return rqad;
    }

    public String getOkad() {
        return okad;
    }

    public String getIncome() {
        return income;
    }
}
