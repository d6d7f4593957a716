package com.pridelix.diagnosis.model.entity;

import java.io.Serializable;

/**
 * One domain's lookup: its addresses, how long it took, and on failure the error and, where the
 * cause is known, its detail (also called extra).
 */
public class DnsResult implements Serializable {
    private String domain;
    private String address;
    private String delay;
    private String error;
    private String extra;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExtra() {
        return extra;
    }

    public String getDetail() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
