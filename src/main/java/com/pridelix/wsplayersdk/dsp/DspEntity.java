package com.pridelix.wsplayersdk.dsp;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One play-log record: which video was played, when (time, in seconds) and for how long
 * (playDuration, in seconds); id is its key in the store.
 */
public class DspEntity implements Serializable {
    private long id;
    private String videoID;
    private long time;
    private long playDuration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    /**
     * The upload's line of this record: videoID,time,playDuration.
     */
    @Override
    public String toString() {
        return (TextUtils.isEmpty(videoID) ? "" : videoID) + "," + time + "," + playDuration;
    }
}
