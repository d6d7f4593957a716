/*
 * Holds the ICMP test settings. The getters for count, per-probe timeout, total timeout and mdev
 * write their default into the field on the first null read, so the object itself changes.
 */
package com.pridelix.diagnosis.model.vms;

import java.io.Serializable;

public class ICMPConfig implements Serializable {
    private Integer isAvaible;
    private Double mdev;
    private String icmp;
    private Integer count;
    private Double icmpTimeOut;
    private Double icmpTotalTimeOut;

    public Integer getCount() {
        // A null count becomes 10. An explicit 0 or negative value is kept.
        if (count==null){
            count = 10;
        }
        return count;
    }

    public String getIcmp() {
        return icmp;
    }

    public void setIcmp(String icmp) {
        this.icmp = icmp;
    }

    public Double getIcmpTimeOut() {
        if (icmpTimeOut == null){
            // Defaults to 100.0 when absent.
            icmpTimeOut = 100.0;
        }
        return icmpTimeOut;
    }

    public Double getIcmpTotalTimeOut() {
        if (icmpTotalTimeOut == null){
            // Defaults to 60000.0 when absent.
            icmpTotalTimeOut = 60000.0;
        }
        return icmpTotalTimeOut;
    }

    public Integer getIsAvaible() {
        // Only an explicit 0 disables the test, and anything else invalid reads as 1.
        return ((isAvaible == null) || (isAvaible !=0 && isAvaible != 1)) ? 1 : isAvaible;
    }

    public Double getMdev() {
        if (mdev == null){
            // Defaults to 100.0 when absent.
            mdev = 100.0;
        }
        return mdev;
    }
}
