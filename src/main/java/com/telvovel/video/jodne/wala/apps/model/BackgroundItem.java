/*
 * Holds one background picture's server file name behind a getter and setter, with no checks or
 * derived values.
 */
package com.telvovel.video.jodne.wala.apps.model;

/**
 * One background picture on the server, by file name.
 */
public class BackgroundItem {
    private String filename;

    public BackgroundItem(String filename) {
        this.filename = filename;
    }

    public String getFilename() { return filename; }

    public void setFilename(String filename) { this.filename = filename; }
}
