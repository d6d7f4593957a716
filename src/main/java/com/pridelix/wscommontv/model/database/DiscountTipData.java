/*
 * A discount tip as saved in the local database: the package and charge IDs, an image, a type, a
 * pop-up link with its ID, a priority order and a dialog flag. Setters store values as given,
 * while each String getter maps null to an empty string without changing the field. The two int
 * fields default to 0 and are returned unchanged.
 */
package com.pridelix.wscommontv.model.database;

import java.io.Serializable;

/**
 * 折扣提示本地数据库保存类
 */

public class DiscountTipData implements Serializable {

    private String packageId;
    private String imageUrl;
    private String type;
    private String popHref;
    private String hrefId;
    private String discountChargeId;
    private int order;//表明在折扣列表里面码率的优先顺序，越大越靠前
    /**
     * Held as an int; this class only stores and returns it and gives no meaning to particular
     * values.
     */
    private int showDialogSign;//表明是否需要弹出对话框

    public String getDiscountChargeId() {
        // Returns empty text for null but leaves the field null, so the next call repeats the
        // check.
        return discountChargeId == null ? "" : discountChargeId;
    }

    public String getHrefId() {
        return hrefId == null ? "" : hrefId;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public int getOrder() {
        return order;
    }

    public String getPackageId() {
        return packageId == null ? "" : packageId;
    }

    public String getPopHref() {
        return popHref == null ? "" : popHref;
    }

    public int getShowDialogSign() {
        return showDialogSign;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setDiscountChargeId(String discountChargeId) {
        this.discountChargeId = discountChargeId;
    }

    public void setHrefId(String hrefId) {
        this.hrefId = hrefId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPopHref(String popHref) {
        this.popHref = popHref;
    }

    public void setShowDialogSign(int showDialogSign) {
        this.showDialogSign = showDialogSign;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset string shows as null here even though its getter
        // returns empty text.
        return "DiscountTipData{" +
                "packageId='" + packageId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", type='" + type + '\'' +
                ", popHref='" + popHref + '\'' +
                ", hrefId='" + hrefId + '\'' +
                ", discountChargeId='" + discountChargeId + '\'' +
                ", order=" + order +
                ", showDialogSign=" + showDialogSign +
                '}';
    }
}
