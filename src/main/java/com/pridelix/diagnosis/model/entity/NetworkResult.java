package com.pridelix.diagnosis.model.entity;

import java.io.Serializable;

/**
 * The network step: whether the box is online (connected), what its network is (info, shown and
 * reported as the detail) and what is wrong (errorMessage, also the report's header; null when
 * nothing is). A placeholder stands for a step that did not run.
 */
public class NetworkResult implements Serializable {
    private boolean connected;
    private String info;
    private String errorMessage;
    private boolean placeholder;

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDetail() {
        return placeholder ? "未检测" : info;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getError() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getHeader() {
        return errorMessage;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
