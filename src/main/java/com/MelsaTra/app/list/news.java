/*
 * Holds one row of main's first list, built from the JSON fields id, title, cover, views and
 * addtime; all five are strings set only in the constructor and read through getters.
 */
package com.MelsaTra.app.list;

public class news {
    private String id, title, cover, views, addtime;

    public news(String id, String title, String cover, String views, String addtime) {
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.views = views;
        this.addtime = addtime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getViews() {
        return views;
    }

    public String getAddtime() {
        return addtime;
    }
}
