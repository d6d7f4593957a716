/*
 * Holds an assembly's display data plus an optional charging block, all read through getters with
 * no setters. The nested OrderCharge pairs a default charge id with a map from partner keys to
 * charge ids. Its map getter is the only code here that assigns a field.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 件内容
 */

public class AssemblyContentResEntity implements Serializable {

    private String name;
    private String code;
    private String description;
    private String picture;
    private String assistPicture;
    private String style;
    private String orderPackageId;
    private int visible;
    private OrderCharge orderCharge;

    public String getAssistPicture() {
        return assistPicture;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public OrderCharge getOrderCharge() {
        return orderCharge;
    }

    public String getOrderPackageId() {
        return orderPackageId;
    }

    public String getPicture() {
        return picture;
    }

    public String getStyle() {
        return style;
    }

    public int getVisible() {
        return visible;
    }

    /**
     * As a non-static inner class, each instance keeps a reference to the AssemblyContentResEntity
     * that encloses it.
     */
    public class OrderCharge implements Serializable {
        private String defaultChargeId;
        private Map<String, String> partnerCharges;

        public String getDefaultChargeId() {
            return defaultChargeId;
        }

        public Map<String, String> getPartnerCharges() {
            // A null map is replaced by an empty HashMap on first read, so callers never see null
            // and edits to the returned map stay in this object.
            if (partnerCharges == null) {
                partnerCharges = new HashMap<>();
            }
            return partnerCharges;
        }
    }
}
