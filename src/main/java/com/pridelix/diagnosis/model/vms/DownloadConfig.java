/*
 * Holds the download speed-test settings, with defaults applied on read.
 */
package com.pridelix.diagnosis.model.vms;

import android.text.TextUtils;

import java.io.Serializable;

public class DownloadConfig implements Serializable {
    private String urls;
    private Integer isAvaible;
    private Double speed;
    private Integer isCheckISpeed;
    private String iSpeedKey;
    private Integer isEncrypt;

    private String expiration_time;
    private String headSecretKey;
    private String secretKey;

    public String getExpiration_time() {
        // TextUtils.isEmpty covers both null and "", so either one yields "21600".
        return TextUtils.isEmpty(expiration_time) ? "21600" : expiration_time;
    }

    public String getHeadSecretKey() {
        return headSecretKey;
    }

    public Integer getIsAvaible() {
        // Null or any value other than 0 or 1 reads as 1, so only an explicit 0 disables the test.
        return ((isAvaible == null) || (isAvaible !=0 && isAvaible != 1)) ? 1 : isAvaible;
    }

    public Integer getIsCheckISpeed() {
        // Stores the 0 default in the field, so later reads and serialization see 0 instead of
        // null.
        if (isCheckISpeed == null) {
            isCheckISpeed = 0;
        }

        return isCheckISpeed;
    }

    public Integer getIsEncrypt() {
        // Only null is defaulted to 1. Other values such as 2 are returned unchanged, unlike the
        // normalization in LiveConfig.
        return isEncrypt == null ? 1 : isEncrypt;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public Double getSpeed() {
        // A missing speed reads as 400.0.
        return speed == null ? 400 : speed;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getiSpeedKey() {
        return iSpeedKey;
    }
}
