/*
 * Holds the data of a topic page: name, description, poster, type, a total count, a name
 * visibility flag, series episodes, videos and an open-info block. OpenInfoEntity carries an
 * action type, order package and charge ids, and selected and unselected images. The getters
 * handle null in different ways: getVideos stores an empty list, and getOpenInfo returns an empty
 * OpenInfoEntity that is not stored. getDramas and the top-level string getters can return null.
 */
package com.pridelix.wscommontv.model.topic;

import com.pridelix.wscommontv.model.series.SeriesResEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面返回数据 E
 *
 */
public class TopicResEntity implements Serializable
{

    /**
     * 描述
     */
    private String description;


    /**
     * 连续剧列表
     */
    private List<SeriesResEntity.SeriesEntity> dramas;

    /**
     * 名字
     */
    private String name;


    /**
     * 专题名称是否显示
     */
    private int nameVisible;


    /**
     * 开通信息
     */
    private OpenInfoEntity openInfo;

    /**
     * 封面
     */
    private String posterUrl;

    /**
     * TOPIC类型
     */
    private String topicType;

    /**
     * 总数
     */
    private int totalCount;

    /**
     * 视频列表
     */
    private List<VideoEntity> videos;

    public String getDescription()
    {
        return description;
    }

    /**
     * No null guard: returns null when the topic has no episode list, so callers must check before
     * iterating.
     */
    public List<SeriesResEntity.SeriesEntity> getDramas()
    {
        return dramas;
    }

    public String getName()
    {
        return name;
    }

    public int getNameVisible() { return nameVisible; }

    /**
     * A null openInfo yields a new OpenInfoEntity on each call, and it is not stored. In that
     * object actionType is null and both ids are 0, while select and unselect read as empty
     * strings.
     */
    public OpenInfoEntity getOpenInfo()
    {
        if (null == openInfo)
        {
            return new OpenInfoEntity();
        }
        return openInfo;
    }

    public String getPosterUrl()
    {
        return posterUrl;
    }

    public String getTopicType()
    {
        return topicType;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Stores the empty list it creates, so items that callers add remain in this entity.
     */
    public List<TopicResEntity.VideoEntity> getVideos()
    {
        if (null == videos)
        {
            videos = new ArrayList<VideoEntity>();
        }
        return videos;
    }

    /**
     * 开通信息实体
     */
    public static class OpenInfoEntity implements Serializable
    {
        /**
         * 操作类型(D) （OPEN　开通　PAY　支付）
         */
        private String actionType;

        /**
         * 订购包计费策略ID
         （actionType值为OPEN时才会传递）
         */
        private long orderChargeId;

        /**
         * 订购包ID
         （actionType值为OPEN时才会传递）
         */
        private long orderPackageId;

        /**
         * 选中图片
         */
        private String select;

        /**
         * 未选中图片
         */
        private String unselect;

        public String getActionType()
        {
            return actionType;
        }

        /**
         * Primitive long: an absent value reads as 0, which cannot be told apart from a real 0.
         */
        public long getOrderChargeId()
        {
            return orderChargeId;
        }

        public long getOrderPackageId()
        {
            return orderPackageId;
        }

        /**
         * Returns an empty string for null without storing it, unlike the VideoEntity getters,
         * which write their default back.
         */
        public String getSelect()
        {
            if (null == select)
            {
                return "";
            }
            return select;
        }

        public String getUnselect()
        {
            if (null == unselect)
            {
                return "";
            }
            return unselect;
        }
    }

    /**
     * 视频实体
     */
    public static class VideoEntity implements Serializable
    {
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
         * Null becomes an empty string written back to the field, so the entity keeps that default
         * afterwards.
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
         * Boxed Long with no default, so it is null when no free window is present.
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

        /**
         * Primitive int with no default, so it reads 0 when no episode count is present.
         */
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

        /**
         * Lazily creates and keeps an empty tag list, so additions persist.
         */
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

        /**
         * Primitive int: an absent value reads as 0, the same as a real on-demand type.
         */
        public int getType()
        {
            return type;
        }
    }
}
