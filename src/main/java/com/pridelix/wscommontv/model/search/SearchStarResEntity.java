/*
 * Carries the stars found by a search, each with an id, a name and a head image address. Every
 * getter returns its field unchanged, so the list and the strings may be null.
 */
package com.pridelix.wscommontv.model.search;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索到的明星 E
 *
 */
public class SearchStarResEntity implements Serializable
{
    /**
     * 明星列表
     */
    private List<StarEntity> stars;

    /**
     * Has no empty default and returns null when the list was never set.
     */
    public List<StarEntity> getStars()
    {
        return stars;
    }

    /**
     * 明星content实体
     */
    public static class StarEntity implements Serializable
    {
        /**
         * 头像
         */
        private String headUrl;

        /**
         * ID
         */
        private long id;

        /**
         * 名称
         */
        private String name;

        public String getHeadUrl()
        {
            return headUrl;
        }

        public long getId()
        {
            return id;
        }

        public String getName()
        {
            return name;
        }
    }


}
