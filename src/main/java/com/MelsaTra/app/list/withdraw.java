/*
 * Holds one row of main's fourth list, built from the JSON fields id, money, msg, addtime and
 * status; the five strings are set only in the constructor, and there are no setters.
 */
package com.MelsaTra.app.list;

public class withdraw {
    private String id, money, msg, addtime, status;

    public withdraw(String id, String money, String msg, String addtime, String status) {
        this.id = id;
        this.money = money;
        this.msg = msg;
        this.addtime = addtime;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getMsg() {
        return msg;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStatus() {
        return status;
    }
}
