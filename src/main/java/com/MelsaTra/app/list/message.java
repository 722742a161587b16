/*
 * Holds one message row as four strings: id, text, time and status. Status alone has a setter, so
 * it can change after construction while the other three stay fixed.
 */
package com.MelsaTra.app.list;

public class message {
    private String id, text, time, status;

    public message(String id, String text, String time, String status) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
