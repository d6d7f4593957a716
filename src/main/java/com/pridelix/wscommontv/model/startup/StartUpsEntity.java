/*
 * Holds the start-up page data: a version string and a list of layout menu elements.
 * StartUpElement describes one start-up resource by id, resource type, content, network picture
 * address and saved file name. Its equality and hash use only id, resource type and picture
 * address, so two equal elements may differ in content and saved file name. Unlike most list
 * getters in this package, getStartUps stores the empty list it creates.
 */
package com.pridelix.wscommontv.model.startup;

import com.pridelix.wscommontv.model.layout.LayoutMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页数据实体
 *
 */
public class StartUpsEntity implements Serializable
{
    private String version;
    /**
     * Starts as an empty list, but setStartUps can still store null, which getStartUps then
     * replaces with a new stored list.
     */
    private List<LayoutMenu.Element> startUps = new ArrayList<LayoutMenu.Element>();

    public List<LayoutMenu.Element> getStartUps()
    {
        if (null == startUps)
        {
            startUps = new ArrayList<LayoutMenu.Element>();
        }
        return startUps;
    }

    public String getVersion()
    {
        return version;
    }

    public void setStartUps(List<LayoutMenu.Element> startUps)
    {
        this.startUps = startUps;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    @Override
    public String toString()
    {
        return "StartUpsEntity{" +
                "version='" + version + '\'' +
                ", startUps=" + startUps +
                '}';
    }

    public static class StartUpElement implements Serializable
    {
        private long id;
        private String resType;
        private Object content;
        private String pictureNetUrl;
        private String savedFileName;

        /**
         * Two StartUpElements are equal when id, resource type and picture address all match. The
         * equals calls on getResType and getPictureNetUrl need both values non-null in this
         * element, or a NullPointerException is thrown. Any other object falls back to identity
         * comparison.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (obj instanceof StartUpElement)
            {
                StartUpElement temp = (StartUpElement) obj;
                return this.getId() == temp.getId() && this.getResType().equals(temp.getResType()) && this.getPictureNetUrl().equals(temp.getPictureNetUrl());
            }
            else
            {
                return super.equals(obj);
            }
        }

        /**
         * Null-safe over the same three fields as equals, with null counted as 0. For id 1 and
         * both strings null: 1, then 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
         */
        @Override
        public int hashCode()
        {
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (resType != null ? resType.hashCode() : 0);
            result = 31 * result + (pictureNetUrl != null ? pictureNetUrl.hashCode() : 0);
            return result;
        }

        public Object getContent()
        {
            return content;
        }

        public long getId()
        {
            return id;
        }

        public String getPictureNetUrl()
        {
            return pictureNetUrl;
        }

        public String getResType()
        {
            return resType;
        }

        public String getSavedFileName()
        {
            return savedFileName;
        }

        public void setContent(Object content)
        {
            this.content = content;
        }

        public void setId(long id)
        {
            this.id = id;
        }

        public void setPictureNetUrl(String pictureNetUrl)
        {
            this.pictureNetUrl = pictureNetUrl;
        }

        public void setResType(String resType)
        {
            this.resType = resType;
        }

        public void setSavedFileName(String savedFileName)
        {
            this.savedFileName = savedFileName;
        }

        @Override
        public String toString()
        {
            return "StartUpElement{" +
                    "id=" + id +
                    ", resType='" + resType + '\'' +
                    ", content=" + content +
                    ", pictureNetUrl='" + pictureNetUrl + '\'' +
                    ", savedFileName='" + savedFileName + '\'' +
                    '}';
        }
    }


}
