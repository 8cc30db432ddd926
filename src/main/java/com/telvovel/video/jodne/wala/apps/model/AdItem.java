/*
 * A plain holder for one promoted app's icon, name and link, with a getter and setter for each. No
 * field is checked or derived.
 */
package com.telvovel.video.jodne.wala.apps.model;

/**
 * One promoted app from the ad server; Gson stores the list under these field names.
 */
public class AdItem {
    /**
     * Renaming any of these fields changes the keys of the stored list, so data saved earlier
     * would no longer fill it.
     */
    private String appicon, appname, appurl;

    public AdItem(String appicon, String appname, String appurl) {
        this.appicon = appicon;
        this.appname = appname;
        this.appurl = appurl;
    }

    public String getAppicon() { return appicon; }

    public void setAppicon(String appicon) { this.appicon = appicon; }

    public String getAppname() { return appname; }

    public void setAppname(String appname) { this.appname = appname; }

    public String getAppurl() { return appurl; }

    public void setAppurl(String appurl) { this.appurl = appurl; }
}
