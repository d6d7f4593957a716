/*
 * Read-only top recommendation item with an ID, a video ID, main and assist pictures, a resource
 * type and a code; it has no setters, so values come from outside.
 */
package com.pridelix.wscommontv.model.exits;

import java.io.Serializable;

/**
 * @类描述 顶部推荐类
 */
public class TopRecommendContentResEntity implements Serializable {
    private long id;
    private long videoId;
    private String picture;
    private String assistPicture;
    private String resType;
    private String code;

    public String getAssistPicture() {
        return assistPicture;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public String getResType() {
        return resType;
    }

    public long getVideoId() {
        return videoId;
    }

    @Override
    public String toString() {
        // Prints all six fields; unset strings appear as null and the two IDs as 0.
        return "TopRecommendContentResEntity{" +
                "id=" + id +
                ", videoId=" + videoId +
                ", picture=" + picture +
                ", assistPicture=" + assistPicture +
                ", resType=" + resType +
                ", code=" + code +
                '}';
    }
}
