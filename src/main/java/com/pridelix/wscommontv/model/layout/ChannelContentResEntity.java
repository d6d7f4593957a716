/*
 * Carries one channel's display data: id, name, description, main and assist pictures, style, a
 * visibility flag and a default menu id, all read through getters with no setters.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;

/**
 * 频道内容
 */

public class ChannelContentResEntity implements Serializable {

    /**
     * This is a primitive long, so it reads 0 when never assigned, whereas the String fields read
     * null.
     */
    private long channelId;
    private String name;
    private String description;
    private String picture;
    private String assistPicture;
    private String style;
    private int visible;
    private String defaultMenuId;

    public String getAssistPicture() {
        return assistPicture;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getDefaultMenuId() {
        return defaultMenuId;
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

    public int getVisible() {
        return visible;
    }
}
