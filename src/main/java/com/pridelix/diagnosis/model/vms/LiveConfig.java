/*
 * Holds the live-analysis settings, applying defaults on read. Some getters write the normalized
 * value back into the field.
 */
package com.pridelix.diagnosis.model.vms;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveConfig implements Serializable {
    private String liveUrl;
    private Integer times;
    private Double speed;
    private Integer isAvaible;
    private Integer isEncrypt;

    private String expiration_time;
    private String headSecretKey;
    private String secretKey;

    public String getExpiration_time() {
        // A null or empty value yields "21600".
        return TextUtils.isEmpty(expiration_time) ? "21600" : expiration_time;
    }

    public String getHeadSecretKey() {
        return headSecretKey;
    }

    public Integer getIsAvaible() {
        // Null or any value other than 0 or 1 reads as 1.
        return ((isAvaible == null) || (isAvaible !=0 && isAvaible != 1)) ? 1 : isAvaible;
    }

    public int getIsEncrypt() {
        // Null is first set to 1, then any value other than 0 or 1 is also forced to 1 and stored.
        // For example, 5 becomes 1, and later reads return 1.
        if (isEncrypt == null){
            isEncrypt = 1;
        }

        if (isEncrypt !=0 && isEncrypt != 1){
            isEncrypt = 1;
        }
        return isEncrypt;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public Double getSpeed() {
        // A missing speed reads as 400.0.
        return speed == null ? 400 : speed;
    }

    public int getTimes() {
        // A null, zero or negative count, such as -2, is replaced by 3 and stored. Positive values
        // pass through.
        if ((times == null)||(times <=0)){
            times = 3;
        }
        return times;
    }
}
