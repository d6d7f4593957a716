/*
 * Holds the video results of a search as a list of VideoEntity items. Each item carries ids,
 * names, a free-play time window, episode counts and display strings. No field has a setter here,
 * so callers only read values through the getters. String and list getters replace a null field
 * with an empty value and write it back, so later calls return that same value and never null. The
 * numeric getters return the raw value, and the Long ones may return null.
 */
package com.pridelix.wscommontv.model.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果 E
 *
 */
public class SearchResEntity implements Serializable
{
    /**
     * 视频列表
     */
    private List<VideoEntity> videos;

    /**
     * Creates and stores an empty list on the first call when the field is null, so items a caller
     * adds to the returned list stay in this entity.
     */
    public List<VideoEntity> getVideos()
    {
        if (null == videos)
        {
            videos = new ArrayList<VideoEntity>();
        }
        return videos;
    }


    /**
     * 返回的视频实体
     */
    public static class VideoEntity implements Serializable
    {
        /**
         * 分类id
         */
        private String classifyId;

        /**
         * 剧集索引
         */
        private String dramaIndex;

        /**
         * 免费播放结束时间
         */
        private Long freeEndTime;

        /**
         * 免费播放起始时间
         */
        private Long freeStartTime;

        /**
         * ID
         */
        private long id;

        /**
         * 剧集数（连载时有）
         */
        private int max;

        /**
         * 最大分集发布时间
         */
        private Long maxPublishTime;

        /**
         * 名字
         */
        private String name;

        /**
         * 用户订购包名称
         */
        private String orderPackageName;

        /**
         * 收费标签
         */
        private String payType;

        /**
         * 海报
         */
        private String poster;

        /**
         * 评分
         */
        private String score;
        /**
         * 标签
         */
        private List<String> tag;

        /**
         * 剧集的某一集：总集数（连载时有）
         */
        private int total;

        /**
         * 视频类型（0：点播，1：连续剧，2：直播）
         */
        private int type;

        /**
         * Returns the field as it is: unlike the other string getters here, it does not turn null
         * into an empty string.
         */
        public String getClassifyId()
        {
            return classifyId;
        }

        /**
         * Lazy default: a null value is replaced by an empty string and written back, so the
         * object holds the empty string from then on.
         */
        public String getDramaIndex()
        {
            if (null == dramaIndex)
            {
                dramaIndex = "";
            }
            return dramaIndex;
        }

        /**
         * May return null, since the field is a boxed Long and this getter supplies no default.
         */
        public Long getFreeEndTime()
        {
            return freeEndTime;
        }

        public Long getFreeStartTime()
        {
            return freeStartTime;
        }

        public long getId()
        {
            return id;
        }

        public int getMax()
        {
            return max;
        }

        public Long getMaxPublishTime()
        {
            return maxPublishTime;
        }

        public String getName()
        {
            if (null == name)
            {
                name = "";
            }
            return name;
        }

        public String getOrderPackageName()
        {
            if (null == orderPackageName)
            {
                orderPackageName = "";
            }
            return orderPackageName;
        }

        public String getPayType()
        {
            if (null == payType)
            {
                payType = "";
            }
            return payType;
        }

        public String getPoster()
        {
            if (null == poster)
            {
                poster = "";
            }
            return poster;
        }

        public String getScore()
        {
            if (null == score)
            {
                score = "";
            }
            return score;
        }

        public List<String> getTag()
        {
            if (null == tag)
            {
                tag = new ArrayList<String>();
            }
            return tag;
        }

        public int getTotal()
        {
            return total;
        }

        public int getType()
        {
            return type;
        }
    }


}
