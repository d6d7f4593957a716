package com.pridelix.diagnosis.model.entity;

import java.io.Serializable;

/**
 * The device step: what the box is (info, shown and reported as the detail) and what is wrong
 * with it (errorMessage, reported as the summary; null when nothing is).
 */
public class DeviceResult implements Serializable {
    private String info;
    private String errorMessage;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDetail() {
        return info;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSummary() {
        return errorMessage;
    }
}
