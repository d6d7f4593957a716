/*
 * Local database record for one playback time entry, typed as video or channel, with the time it
 * was inserted.
 */
package com.pridelix.wscommontv.model.database;

import java.io.Serializable;

/**
 * @类描述 播放时间DSP数据
 */
public class DspData implements Serializable {

    private String type;//固定为video或channel
    private String dsp_record;//播放时间
    private long insert_time;//插入本地数据库时间

    public String getDsp_record() {
        return dsp_record;
    }

    public String getType() {
        return type;
    }

    public void setDsp_record(String dsp_record) {
        this.dsp_record = dsp_record;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only type and dsp_record appear in the output; insert_time is left out.
        return "DspData: " +
                "type=" + type +
                " dsp_record=" + dsp_record + "";
    }
}
