package com.pridelix.diagnosis.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One run of the live test: the live URL, its title ("NO1: …/path", the file name) and the files
 * fetched, the playlist first.
 */
public class LiveResult implements Serializable {
    private String url;
    private String fileName;
    private final List<LiveDownloadItem> items = new ArrayList<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return fileName == null ? url : fileName;
    }

    public List<LiveDownloadItem> getItems() {
        return items;
    }

    public void addItem(LiveDownloadItem item) {
        items.add(item);
    }
}
