/*
 * Holds one playback record for the data-report upload: category, video, drama and ws IDs, play
 * duration, play time, play count and a numeric id. toString turns the record into one
 * comma-separated line, which the reporting service joins with newlines into its upload file. The
 * class is Serializable, so a record can be passed whole between components.
 */
package com.pridelix.wsplayersdk.dsp;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 需要上报的数据的实体类。
 */
public class DataReportEntity implements Serializable {

    private long id;
    private String classifyID;
    private String videoID;
    private String dramaID;
    private long playDuration;
    private long playTime;
    private int playNum;
    private String wsID;

    public DataReportEntity(){}

    /**
     * Copies every field from the given record. The String fields share the same immutable
     * instances. A null argument throws NullPointerException.
     */
    public DataReportEntity(DataReportEntity entity){
        this.id = entity.getId();
        this.classifyID = entity.getClassifyID();
        this.videoID = entity.getVideoID();
        this.dramaID = entity.getDramaID();
        this.playNum = entity.getPlayNum();
        this.playDuration = entity.getPlayDuration();
        this.playTime = entity.getPlayTime();
        this.wsID = entity.getWsID();
    }

    public String getClassifyID() {
        return classifyID;
    }

    public String getDramaID() {
        return dramaID;
    }

    public long getId() {
        return id;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public int getPlayNum() {
        return playNum;
    }

    public long getPlayTime() {
        return playTime;
    }

    public String getVideoID() {
        return videoID;
    }

    public String getWsID() {
        return wsID;
    }

    public void setClassifyID(String classifyID) {
        this.classifyID = classifyID;
    }

    public void setDramaID(String dramaID) {
        this.dramaID = dramaID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPlayDuration(long playDuration) {
        this.playDuration = playDuration;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public void setWsID(String wsID) {
        this.wsID = wsID;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Fields are written in a fixed order: classifyID, videoID, dramaID, playDuration,
        // playTime, playNum, wsID. A null or empty ID becomes an empty slot, so the line always
        // has seven fields. Numeric fields always print their value, because a number's string
        // form is never empty. For example, a record with only videoID "v1" and playNum 2 gives
        // ",v1,,0,0,2,".
        sb.append(TextUtils.isEmpty(classifyID) ? "" : classifyID).append(",")
                .append(TextUtils.isEmpty(videoID) ? "" : videoID).append(",")
                .append(TextUtils.isEmpty(dramaID) ? "" : dramaID).append(",")
                .append(TextUtils.isEmpty(playDuration + "") ? "" : playDuration).append(",")
                .append(TextUtils.isEmpty(playTime + "") ? "" : playTime).append(",")
                .append(TextUtils.isEmpty(playNum + "") ? "" : playNum).append(",")
                .append(TextUtils.isEmpty(wsID) ? "" : wsID);
        return sb.toString();
    }
}
