/*
 * Holds the DNS test settings, replacing a missing or out-of-range value with a default when it is
 * read.
 */
package com.pridelix.diagnosis.model.vms;

import java.io.Serializable;

public class DNSConfig implements Serializable {
    private Integer isAvaible;
    private Double dnsOutTime;
    private String dns;

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public Double getDnsOutTime() {
        // A null or zero timeout reads as 100.0, and any other value is returned unchanged.
        return ((dnsOutTime == null) || (dnsOutTime == 0)) ? 100 : dnsOutTime;
    }

    public Integer getIsAvaible() {
        // Only an explicit 0 turns the test off: null or any value other than 0 or 1 reads as 1,
        // so 2 gives 1.
        return ((isAvaible == null) || (isAvaible !=0 && isAvaible != 1)) ? 1 : isAvaible;
    }
}
