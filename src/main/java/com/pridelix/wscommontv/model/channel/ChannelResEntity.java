/*
 * Channel detail response: classification IDs, second-level menus, background, a recommendation
 * block, display style, filter labels with their selection mode, name and sort types. Recommend
 * groups Element items, and Filter groups Tag items. Most string getters replace null with an
 * empty string and store it, and most list getters return an empty list, so screens can read
 * without null checks; classifyIds, name, recommend and the tag lists can still come back null.
 */
package com.pridelix.wscommontv.model.channel;

import com.pridelix.wscommontv.model.layout.Menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述 频道详情列表接口返回值
 */
public class ChannelResEntity implements Serializable {

    private List<Long> classifyIds;
    private List<Menu> subMenus;
    //属性subMenus即某个频道menu包含的二级menu
    private String bkg;
    private Recommend recommend;
    private String showStyle;
    private List<Filter> filter;//指示频道跳转下的分类标签
    private String name;
    private String filterType;//指示是单选还是多选模式
    private List<String> sortType;

    public String getBkg() {
        // The empty string is stored, so later reads return the same non-null value.
        if (bkg == null) {
            bkg = "";
        }
        return bkg;
    }

    public List<Long> getClassifyIds() {
        return classifyIds;
    }

    public List<Filter> getFilter() {
        // Unlike getSubMenus, the fallback list is not kept, so items added to it when filter is
        // null are lost.
        return filter == null ? new ArrayList<Filter>() : filter;
    }

    public String getFilterType() {
        if(filterType == null) {
            filterType = "";
        }
        return filterType;
    }

    public String getName() {
        return name;
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public String getShowStyle() {
        if (showStyle == null) {
            showStyle = "";
        }
        return showStyle;
    }

    public List<String> getSortType() {
        // As with getFilter, a null sortType gives a new empty list on each call.
        return sortType == null ? new ArrayList<String>() : sortType;
    }

    public List<Menu> getSubMenus() {
        // The new list is stored, so menus a caller adds to the returned list stay in this entity.
        if (subMenus == null) {
            subMenus = new ArrayList<Menu>();
        }
        return subMenus;
    }

    /**
     * One recommended item; every string getter turns null into an empty string and keeps it.
     */
    public static class Element implements Serializable {
        private String description;
        private long id;
        private String name;
        private String picture;
        private String type;

        public String getDescription() {
            if (description == null) {
                description = "";
            }
            return description;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            if (name == null) {
                name = "";
            }
            return name;
        }

        public String getPicture() {
            if (picture == null) {
                picture = "";
            }
            return picture;
        }

        public String getType() {
            if (type == null) {
                type = "";
            }
            return type;
        }

    }

    /**
     * Recommended elements under one style; getElements creates and keeps a list when none was
     * set.
     */
    public static class Recommend implements Serializable {
        private List<Element> elements;
        private String style;

        public List<Element> getElements() {
            if (elements == null) {
                elements = new ArrayList<>();
            }
            return elements;
        }

        public String getStyle() {
            if(style == null) {
                style = "";
            }
            return style;
        }
    }

    /**
     * A named label with its IDs; both getters may return null, and the empty constructor allows
     * building a tag and naming it through setTagName.
     */
    public static class Tag implements Serializable {
        private List<Long> tagIds;
        private String tagName;

        public List<Long> getTagIds() {
            return tagIds;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public Tag() {
        }
    }

    /**
     * A classification name with its tags; only the name gets a null fallback.
     */
    public static class Filter implements Serializable {
        private String classifyName;
        private List<Tag> tags;

        public String getClassifyName() {
            if (classifyName == null) {
                classifyName = "";
            }
            return classifyName;
        }
        public List<Tag> getTags() {
            return tags;
        }
    }
}
