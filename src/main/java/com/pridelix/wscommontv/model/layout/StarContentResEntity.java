/*
 * Holds a star entry: its id, name, description, two pictures, style and a visible flag. All
 * values are read-only, and the getters return fields as stored, so missing strings come back null
 * and missing numbers as 0.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;

public class StarContentResEntity implements Serializable {
    private String assistPicture;
    private String description;
    private String name;
    private String picture;
    private long starId;
    private String style;
    /**
     * An int flag that this class stores but does not interpret.
     */
    private int visible;

    public String getAssistPicture() {
        return assistPicture;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public long getStarId() {
        return starId;
    }

    public String getStyle() {
        return style;
    }

    public int getVisible() {
        return visible;
    }
}
