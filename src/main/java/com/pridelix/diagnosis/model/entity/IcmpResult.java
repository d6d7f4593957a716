package com.pridelix.diagnosis.model.entity;

import java.io.Serializable;

/**
 * One host's echo test: its address, the loss rate in percent, the round trips as
 * "min/avg/max/mdev ms" (latency, also delayStats), and on failure the error with, where the cause
 * is known, its detail (extra, also resolvedAddress).
 */
public class IcmpResult implements Serializable {
    private String domain;
    private String ip;
    private int lossRate;
    private String latency;
    private String errorMessage;
    private String extra;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLossRate() {
        return lossRate;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    public String getLatency() {
        return latency;
    }

    public String getDelayStats() {
        return latency;
    }

    public void setLatency(String latency) {
        this.latency = latency;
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

    public String getExtra() {
        return extra;
    }

    public String getResolvedAddress() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
