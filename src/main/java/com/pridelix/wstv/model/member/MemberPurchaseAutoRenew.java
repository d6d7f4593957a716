/*
 * A serializable, mutable record of a membership auto-renewal: status text, charge id and name,
 * next payment time and an active-pay flag held as an int, each with a plain getter and setter.
 */
package com.pridelix.wstv.model.member;

import java.io.Serializable;

public class MemberPurchaseAutoRenew implements Serializable {
    private int activePay;
    private int chargeId;
    private String chargeName;
    private long nextPayTime;
    private String status;

    public int getActivePay() {
        return this.activePay;
    }

    public int getChargeId() {
        return this.chargeId;
    }

    public String getChargeName() {
        return this.chargeName;
    }

    public long getNextPayTime() {
        return this.nextPayTime;
    }

    public String getStatus() {
        return this.status;
    }

    public void setActivePay(int activePay) {
        this.activePay = activePay;
    }

    public void setChargeId(int chargeId) {
        this.chargeId = chargeId;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public void setNextPayTime(long nextPayTime) {
        this.nextPayTime = nextPayTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String toString() {
        // The output begins and ends with a newline and puts each field on its own line, indented
        // three spaces, so it prints as a separate block inside a longer log line.
        return "\nautoRenew {\n   status='" + this.status + "'\n   chargeId='" + this.chargeId + "'\n   chargeName='" + this.chargeName + "'\n   nextPayTime='" + this.nextPayTime + "'\n   activePay='" + this.activePay + "'\n}\n";
    }
}
