package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The recommendations of the watch-history page (最近观看推荐), built by LayoutInfo from the
 * elements of its recent-watch menu.
 */
public class RecentWatchesRecommendEntity implements Serializable {
    private final List<RecentWatchesRecommendItem> items = new ArrayList<>();

    public List<RecentWatchesRecommendItem> getItems() {
        return items;
    }

    /**
     * One recommendation: the element's id and resource type, its parsed content entity and its
     * picture.
     */
    public static class RecentWatchesRecommendItem implements Serializable {
        private long id;
        private String resType;
        private Object content;
        private String picture;

        public void setId(long id) {
            this.id = id;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public String getType() {
            return resType;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public Object getContent() {
            return content;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getImageUrl() {
            return picture;
        }
    }
}
