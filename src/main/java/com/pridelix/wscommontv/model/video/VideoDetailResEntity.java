/*
 * Response type for a video's detail page, with a nested StarEntity for each cast member. Most
 * String getters replace a null field with "" and getStars replaces a null list with a new
 * ArrayList. Each replacement is written back into the field, so later calls return the same
 * object. Numeric and boxed getters return stored values as they are, so the Long ones may yield
 * null. Only name and type have setters.
 */
package com.pridelix.wscommontv.model.video;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情 响应类
 */

public class VideoDetailResEntity implements Serializable {

        private String actor;
        private String classifyId;
        private String director;
        private String dramaIndex;
        private Long freeEndTime;
        private Long freeStartTime;
        /**
         * Primitive ids default to 0 when absent. The boxed package ids below default to null.
         */
        private long id;
        private String introduction;
        private int max;
        private long maxPublishTime;
        private String name;
        private long orderPackageId;
        private String orderPackageName;
        private String payType;
        private String poster;
        private Long releaseTime;
        private float score;
        private Long singlePackageId;
        private Long streamPackageId;
        private String streamPackageName;
        private String subClassify;
        private int total;
        private int type;
        private List<StarEntity> stars;

    public String getActor() {
        // Replaces a null field with "" and stores it, so getActor never returns null. A value
        // that is already "" passes through unchanged.
        if(actor == null){
            actor ="";
        }
        return actor;
    }

    /**
     * Unlike the other String getters, this one has no null-to-empty substitution and may return
     * null.
     */
    public String getClassifyId() {
        return classifyId;
    }

    public String getDirector() {
        if(director == null){
            director = "";
        }
        return director;
    }

    public String getDramaIndex() {
         if(dramaIndex == null){
             dramaIndex = "";
         }
        return dramaIndex;
    }

    public Long getFreeEndTime() {
        return freeEndTime;
    }

    public Long getFreeStartTime() {
        return freeStartTime;
    }

    public long getId() {
        return id;
    }

    public String getIntroduction() {
        if(introduction == null){
            introduction = "";
        }
        return introduction;
    }

    public int getMax() {
        return max;
    }

    public long getMaxPublishTime() {
        return maxPublishTime;
    }

    public String getName() {
        if(name == null){
            name = "";
        }
        return name;
    }

    public long getOrderPackageId() {
        return orderPackageId;
    }

    public String getOrderPackageName() {
        if(orderPackageName == null){
            orderPackageName = "";
        }
        return orderPackageName;
    }

    public String getPayType() {
        if(payType == null){
            payType = "";
        }
        return payType;
    }

    public String getPoster() {
        if (poster == null) {
            poster = "";
        }
        return poster;
    }

    /**
     * Boxed, so it is null when no release time was set; unboxing it directly would throw.
     */
    public Long getReleaseTime() {
        return releaseTime;
    }

    public float getScore() {
        return score;
    }

    public Long getSinglePackageId() {
        return singlePackageId;
    }

    public Long getStreamPackageId() {
        return streamPackageId;
    }

    public String getStreamPackageName() {
        if(streamPackageName == null){
            streamPackageName = "";
        }
        return streamPackageName;
    }

    public String getSubClassify() {
        if(subClassify == null){
            subClassify = "";
        }
        return subClassify;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the field itself, so adding to or removing from the returned list changes this
     * object's stars.
     */
    public List<StarEntity> getStars() {
        if(stars == null ){
            stars = new ArrayList<>();
        }
        return stars;
    }
    /**
     * Star getters apply no defaults, so name and headUrl may be null even though the outer
     * class's String getters never return null.
     */
    public static class StarEntity implements Serializable {

        private long id;
        private String name;
        private String headUrl;

        public String getHeadUrl() {
            return headUrl;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
