/*
 * Holds the episode list and the related video list of a series, plus the current play position.
 * SeriesEntity episodes sort by episode number through compareTo, but equals and hashCode use id
 * together with number, so sorting and set membership rest on different keys. List getters return
 * a fresh empty list when a field is null but do not store it. Only setDramas changes the episode
 * list. The related videos reuse the search result VideoEntity type.
 */
package com.pridelix.wscommontv.model.series;

import com.pridelix.wscommontv.model.search.SearchResEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 连续剧数据 E
 *
 */
public class SeriesResEntity implements Serializable
{
    /**
     * 当前播放位置
     */
    private long current;

    /**
     * 连续剧列表
     */
    private List<SeriesEntity> dramas;

    /**
     * 视频列表
     */
    private List<SearchResEntity.VideoEntity> videos;

    public long getCurrent()
    {
        return current;
    }

    /**
     * When dramas is null, a new empty list is returned and not kept, so items added to it are
     * lost; use setDramas to install a list.
     */
    public List<SeriesResEntity.SeriesEntity> getDramas()
    {
        if (null == dramas)
        {
            return new ArrayList<SeriesEntity>();
        }
        return dramas;
    }

    public List<SearchResEntity.VideoEntity> getVideos()
    {
        if (null == videos)
        {
            return new ArrayList<SearchResEntity.VideoEntity>();
        }
        return videos;
    }

    /**
     * Stores the given reference, which may be null; getDramas then returns an empty list.
     */
    public void setDramas(List<SeriesResEntity.SeriesEntity> dramas)
    {
        this.dramas = dramas;
    }

    /**
     * 连续剧实体
     */
    public static class SeriesEntity implements Serializable, Comparable
    {
        /**
         * 免费播放结束时间
         */
        private Long freeEndTime;

        /**
         * 免费播放起始时间
         */
        private Long freeStartTime;
        /**
         * 多媒体ID
         */
        private long id;

        /**
         * 时长
         */
        private int length;

        /**
         * 类型(0：2G，1：HIGH，2：SD)
         */
        private String lookType;

        /**
         * 剧名
         */
        private String name;

        /**
         * 连续剧的某一集：number
         */
        private int number;

        /**
         * 订购包ID（收费）
         */
        private Long orderPackageId;

        /**
         * 海报
         */
        private String poster;

        /**
         * 发布时间
         */
        private Long releaseTime;

        /**
         * 资源类型(0：视频，1：拍照)
         */
        private String type;

        /**
         * 视频ID
         */
        private Long videoId;

        /**
         * 可用性
         ### 视频无效：video，剧集无效：series
         */
        private String watch;

        /**
         * Orders by episode number only: numbers 3 against 5 give -1. Equal numbers give 0 even
         * when the ids differ, so a sorted set keeps only one of two entries with the same number.
         * The argument must be a SeriesEntity, or the cast throws ClassCastException.
         */
        @Override
        public int compareTo(Object o)
        {
            int i = 0;
            SeriesEntity temp = (SeriesEntity) o;
            if (this.number > temp.getNumber())
            {
                i = 1;
            }
            else if (this.number < temp.getNumber())
            {
                i = -1;
            }
            return i;
        }

        /**
         * Two entries are equal when both id and episode number match. Any other type throws
         * ClassCastException at the cast, and null throws NullPointerException at getId.
         */
        @Override
        public boolean equals(Object obj)
        {
            SeriesEntity temp = (SeriesEntity) obj;
            return this.getId() == temp.getId() && this.getNumber() == temp.getNumber();
        }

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

        public int getLength()
        {
            return length;
        }

        public String getLookType()
        {
            if (null == lookType)
            {
                lookType = "";
            }
            return lookType;
        }

        public String getName()
        {
            if (null == name)
            {
                name = "";
            }
            return name;
        }

        public int getNumber()
        {
            return number;
        }

        public Long getOrderPackageId()
        {
            return orderPackageId;
        }

        public String getPoster()
        {
            if (null == poster)
            {
                poster = "";
            }
            return poster;
        }

        public Long getReleaseTime()
        {
            return releaseTime;
        }

        public String getType()
        {
            if (null == type)
            {
                type = "";
            }
            return type;
        }

        public Long getVideoId()
        {
            return videoId;
        }

        public String getWatch()
        {
            if (null == watch)
            {
                watch = "";
            }
            return watch;
        }

        /**
         * Uses the same two keys as equals, so equal entries share a hash; the long id is folded
         * to an int by XOR of its two halves. For id 5 and number 2: 5 ^ 0 is 5, and 31 * 5 + 2
         * gives 157.
         */
        @Override
        public int hashCode()
        {
            return 31 * (int) (id ^ (id >>> 32)) + number;
        }

        /**
         * Changing the number of an entry already held in a hash set or a sorted collection
         * changes its hash and its order, so that collection can no longer find it.
         */
        public void setNumber(int number)
        {
            this.number = number;
        }

        /**
         * Accepts null; getType turns a null value into an empty string on its next call.
         */
        public void setType(String type)
        {
            this.type = type;
        }
    }
}
