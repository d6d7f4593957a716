/*
 * Holds a star's profile (name, head image, introduction) and the star's works, grouped by
 * classify name, with each group holding topic VideoEntity items. Only the list getters guard
 * against null, and they return a fresh empty list that is not stored. ClassifyVideos is an inner,
 * non-static class, so each of its instances is bound to an enclosing StarResEntity.
 */
package com.pridelix.wscommontv.model.star;

import com.pridelix.wscommontv.model.topic.TopicResEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 明星相关作品返回信息 E
 *
 */
public class StarResEntity implements Serializable
{
    /**
     * 分类视频列表
     */
    private List<ClassifyVideos> classifyVideos;

    /**
     * 头像
     */
    private String headUrl;

    /**
     * 简介
     */
    private String introduction;

    /**
     * 名字
     */
    private String name;

    /**
     * Returns an empty list that is not stored when the field is null, so additions to it are not
     * kept.
     */
    public List<ClassifyVideos> getClassifyVideos()
    {
        if (null == classifyVideos)
        {
            return new ArrayList<ClassifyVideos>();
        }
        return classifyVideos;
    }

    public String getHeadUrl()
    {
        return headUrl;
    }

    public String getIntroduction()
    {
        return introduction;
    }

    public String getName()
    {
        return name;
    }

    /**
     * 分类视频列表实体
     */
    public class ClassifyVideos implements Serializable
    {
        /**
         * 分类
         */
        private String classifyName;

        /**
         * 视频列表
         */
        private List<TopicResEntity.VideoEntity> videos;

        public String getClassifyName()
        {
            return classifyName;
        }

        /**
         * Same rule as the outer list getter: a null field yields a new empty list on every call.
         */
        public List<TopicResEntity.VideoEntity> getVideos()
        {
            if (null == videos)
            {
                return new ArrayList<TopicResEntity.VideoEntity>();
            }
            return videos;
        }

    }
}
