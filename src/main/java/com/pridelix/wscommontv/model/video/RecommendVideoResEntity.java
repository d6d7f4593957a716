/*
 * Response type for the recommended-video list. The outer class declares no members of its own.
 * Per-video data sits in the nested VideoEntity, whose getters return the stored values unchanged,
 * null included.
 */
package com.pridelix.wscommontv.model.video;

import java.io.Serializable;
import java.util.List;

/**
 * 获取推荐视频列表 的响应类
 */

public class RecommendVideoResEntity implements Serializable{

    public static class VideoEntity implements Serializable {
        private String dramaIndex;
        /**
         * The times are boxed Long, so they can be null. The int fields max and total default to 0
         * instead.
         */
        private Long freeEndTime;
        private Long freeStartTime;
        private int max;
        private Long maxPublishTime;
        private String orderPackageName;
        private String payType;
        private String score;
        private int total;
        private java.util.List<String> tag;

        public String getDramaIndex() {
            return dramaIndex;
        }

        /**
         * Returns the boxed value as stored, so a caller that unboxes to long must check for null
         * first.
         */
        public Long getFreeEndTime() {
            return freeEndTime;
        }

        public Long getFreeStartTime() {
            return freeStartTime;
        }

        public int getMax() {
            return max;
        }

        public Long getMaxPublishTime() {
            return maxPublishTime;
        }

        public String getOrderPackageName() {
            return orderPackageName;
        }

        public String getPayType() {
            return payType;
        }

        public String getScore() {
            return score;
        }

        public int getTotal() {
            return total;
        }

        /**
         * The list is returned as stored, with no empty-list substitute, so it may be null.
         */
        public java.util.List<String> getTag() {
            return tag;
        }
    }
}
