/*
 * Holder that pairs a video path, which starts as a non-null empty string, with a mute flag that
 * starts false.
 */
package com.telvovel.video.jodne.wala.apps.model;

public class VideoListItem {

    public String path = "";
    public boolean isMute = false;
}
