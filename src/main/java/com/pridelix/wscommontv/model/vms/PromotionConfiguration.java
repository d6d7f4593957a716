/*
 * Holds promotion settings for a package, a background image and a target address as a
 * Serializable value. Each getter returns the trimmed value, or "" when the field is null, so
 * callers need no null check. toString prints the raw fields, which shows null as "null" and keeps
 * surrounding whitespace.
 */
package com.pridelix.wscommontv.model.vms;

import java.io.Serializable;

/**
 * 推广用的配置信息
 */

class PromotionConfiguration implements Serializable {
    /**
     * 需要推广给用户的套餐
     */
    private String promotion_charges_id;
    /**
     * 推广页面的背景图
     */
    private String promotion_bkg_url;
    /**
     * 推广地址
     */
    private String promotion_url;

    public String getPromotion_charges_id() {
        return promotion_charges_id != null ? promotion_charges_id.trim() : "";
    }

    public String getPromotion_bkg_url() {
        return promotion_bkg_url != null ? promotion_bkg_url.trim() : "";
    }

    public String getPromotion_url() {
        return promotion_url != null ? promotion_url.trim() : "";
    }

    @Override
    public String toString() {
        return "PromotionConfiguration{" +
                "promotion_charges_id='" + promotion_charges_id + '\'' +
                ", promotion_bkg_url='" + promotion_bkg_url + '\'' +
                ", promotion_url='" + promotion_url + '\'' +
                '}';
    }
}
