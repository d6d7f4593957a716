/*
 * Pairs a display name with a list of classify ids. The name can be changed, while getClassifyIds
 * returns the stored list itself, or null when none was set.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;
import java.util.List;

public class SearchClassifies implements Serializable {
    private List<Long> classifyIds;
    private String name;

    public List<Long> getClassifyIds() {
        return classifyIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
