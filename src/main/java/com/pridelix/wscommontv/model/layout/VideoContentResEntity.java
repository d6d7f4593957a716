/*
 * Holds a video entry: its videoId, name, description, two pictures, style and a visible flag. All
 * values are read-only, and the getters return fields as stored, so missing strings come back null
 * and missing numbers as 0.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;

public class VideoContentResEntity implements Serializable {
    private String assistPicture;
    private String description;
    private String name;
    private String picture;
    private String style;
    private long videoId;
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

    public String getStyle() {
        return style;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getVisible() {
        return visible;
    }
}
