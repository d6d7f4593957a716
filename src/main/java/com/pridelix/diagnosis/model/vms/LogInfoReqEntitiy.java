/*
 * Builds one log record to send, with tag code, level, content, creation time and title. It
 * exposes only setters, so its fields are read only through serialization or reflection.
 */
package com.pridelix.diagnosis.model.vms;

import java.io.Serializable;

public class LogInfoReqEntitiy implements Serializable {
    private String tagCode;
    private String level;
    private String content;
    private String createTime;
    private String title;

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
