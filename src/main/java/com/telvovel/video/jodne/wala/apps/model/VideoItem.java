/*
 * Plain holder that pairs an int position with a mute flag, which default to 0 and false.
 */
package com.telvovel.video.jodne.wala.apps.model;

public class VideoItem {
    public int pos;
    public boolean isMute;
}
