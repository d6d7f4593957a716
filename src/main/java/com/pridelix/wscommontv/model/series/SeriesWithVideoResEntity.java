/*
 * Holds series episodes that also carry video-level data (free window, pay type, tags), next to a
 * list of related videos. Episodes sort by episode number, and equals and hashCode use id with
 * number, the same scheme as SeriesEntity. List getters give an empty list that is not stored when
 * a field is null. Setters exist only for the video-level fields, so only those can be filled in
 * on an episode after it is built.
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
public class SeriesWithVideoResEntity implements Serializable
{
    /**
     * 连续剧列表
     */
    private List<SeriesWithVideoEntity> dramas;


    /**
     * 视频列表
     */
    private List<SearchResEntity.VideoEntity> videos;

    /**
     * The empty list returned for a null field is not stored, and this class has no setter for
     * dramas, so items added to that list are lost.
     */
    public List<SeriesWithVideoResEntity.SeriesWithVideoEntity> getDramas()
    {
        if (null == dramas)
        {
            return new ArrayList<SeriesWithVideoResEntity.SeriesWithVideoEntity>();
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
     * 带有视频信息的连续剧实体
     */
    public static class SeriesWithVideoEntity implements Serializable, Comparable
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
         * 海报
         */
        private String poster;

        /**
         * 视频免费播放结束时间
         */
        private Long videoFreeEndTime;

        /**
         * 视频免费播放开始时间
         */
        private Long videoFreeStartTime;


        /**
         * 视频类型
         */
        private String videoPayType;

        /**
         * 视频ID
         */
        private Long videoId;

        /**
         * 视频标签
         */
        private List<String> videoTag;

        /**
         * Compares episode numbers only: 7 against 2 gives 1. Equal numbers give 0 whatever the
         * ids are, so this order and equals can disagree.
         */
        @Override
        public int compareTo(Object o)
        {
            int i = 0;
            SeriesWithVideoEntity temp = (SeriesWithVideoEntity) o;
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
         * Needs a SeriesWithVideoEntity argument. Other types fail the cast with
         * ClassCastException, and null fails at getId with NullPointerException.
         */
        @Override
        public boolean equals(Object obj)
        {
            SeriesWithVideoEntity temp = (SeriesWithVideoEntity) obj;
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

        public String getPoster()
        {
            if (null == poster)
            {
                poster = "";
            }
            return poster;
        }

        public Long getVideoFreeEndTime()
        {
            return videoFreeEndTime;
        }

        public Long getVideoFreeStartTime()
        {
            return videoFreeStartTime;
        }

        public Long getVideoId()
        {
            return videoId;
        }

        /**
         * Unlike the other string getters here, this one has no empty default and returns null
         * until the value is set.
         */
        public String getVideoPayType()
        {
            return videoPayType;
        }

        /**
         * Returns the stored list reference, or null if none was set; no empty list is created.
         */
        public List<String> getVideoTag()
        {
            return videoTag;
        }

        /**
         * Hashes the same keys as equals. For id 4294967297 (2^32 + 1), id ^ (id >>> 32) is 2^32,
         * whose low 32 bits are 0, so with number 4 the hash is 31 * 0 + 4 = 4.
         */
        @Override
        public int hashCode()
        {
            return 31 * (int) (id ^ (id >>> 32)) + number;
        }

        public void setVideoFreeEndTime(Long videoFreeEndTime)
        {
            this.videoFreeEndTime = videoFreeEndTime;
        }

        public void setVideoFreeStartTime(Long videoFreeStartTime)
        {
            this.videoFreeStartTime = videoFreeStartTime;
        }

        public void setVideoPayType(String videoPayType)
        {
            this.videoPayType = videoPayType;
        }

        public void setVideoTag(List<String> videoTag)
        {
            this.videoTag = videoTag;
        }
    }
}
