/*
 * Holds a filter request that buildFilterMenu fills through its setters and Gson turns into a
 * menu's JSON condition. Fields that are never set stay null and are left out of the JSON.
 */
package com.m1905.tv.ui.videolist;

import java.io.Serializable;
import java.util.List;

class FilterConditionReqEntity implements Serializable {

    private List<Long> classifyIds;

    private String showStyle;

    private List<String> sortTypes;

    public void setClassifyIds(List<Long> classifyIds) {
        this.classifyIds = classifyIds;
    }

    public void setShowStyle(String showStyle) {
        this.showStyle = showStyle;
    }

    public void setSortTypes(List<String> sortTypes) {
        this.sortTypes = sortTypes;
    }

    private String tagCondition;

    public void setTagCondition(String tagCondition) {
        this.tagCondition = tagCondition;
    }

}
