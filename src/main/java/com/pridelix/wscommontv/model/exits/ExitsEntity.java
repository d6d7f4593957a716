/*
 * Holds the list of exit screen entries, each with a resource type, layout style, background
 * image, free-form content and an optional top recommendation. The list is returned directly, so
 * callers add and read entries on the same list the entity keeps.
 */
package com.pridelix.wscommontv.model.exits;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExitsEntity implements Serializable {

    /**
     * Created at construction, so getExits is non-null for a new instance and entries can be added
     * straight away.
     */
    private List<ExitsElement> exits = new ArrayList<>();

    public List<ExitsElement> getExits() {
        return exits;
    }

    /**
     * One exit screen entry; it has setters for every field and getters for all but id.
     */
    public static class ExitsElement implements Serializable {
        private long id;
        private String resType;
        private String exitStyle;//可选：FULL_WINDOW/SPLIT_SCREEN/LIST全窗口显示/上下分屏显示/列表形式显示
        private String bkg;//背景图片地址
        /**
         * Typed as Object, so readers must check its runtime type before casting.
         */
        private Object content;
        private TopRecommendContentResEntity topRecommend;

        public String getBkg() {
            return bkg;
        }

        public Object getContent() {
            return content;
        }

        public String getExitStyle() {
            return exitStyle;
        }

        public String getResType() {
            return resType;
        }

        public TopRecommendContentResEntity getTopRecommend() {
            return topRecommend;
        }

        public void setBkg(String bkg) {
            this.bkg = bkg;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setExitStyle(String exitStyle) {
            this.exitStyle = exitStyle;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setResType(String resType) {
            this.resType = resType;
        }

        public void setTopRecommend(TopRecommendContentResEntity topRecommend) {
            this.topRecommend = topRecommend;
        }

        @Override
        public String toString() {
            return "ExitsElement{" +
                    "id=" + id +
                    ", resType=" + resType +
                    ", exitStyle=" + exitStyle +
                    ", bkg=" + bkg +
                    ", content=" + (content == null ? "NULL" : content.toString()) +
                    ", topRecommend=" + (topRecommend == null ? "NULL" : topRecommend.toString()) +
                    '}';
        }
    }
}
