/*
 * Serializable holder for a single log record. Every field, including the level and the creation
 * time, is a plain String with a getter and a setter. The setters store values unchanged with no
 * validation, so any field can hold null or text in any format. Turning the strings into real
 * levels or timestamps, and checking them, is left to whatever code reads this record.
 */
package com.pridelix.component.vms;

import java.io.Serializable;

public class LogInfoEntity implements Serializable {

    private String title; //日志标题
    private String content;//日志内容
    private String tagCode; //业务标识
    /**
     * Kept as free text; no set of allowed levels is enforced here.
     */
    private String level; //日志级别
    /**
     * Stored as text rather than a date type, so its format depends entirely on the caller.
     */
    private String createTime; //创建日志的时间
    private String others; //其它日志内容

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLevel() {
        return level;
    }

    public String getOthers() {
        return others;
    }

    public String getTagCode() {
        return tagCode;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
