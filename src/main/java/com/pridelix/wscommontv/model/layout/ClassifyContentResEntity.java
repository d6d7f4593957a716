/*
 * Describes a classify (column) entry with display fields, a visibility flag and its child Menu
 * list, all read through getters only.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类（栏目）内容
 */

public class ClassifyContentResEntity implements Serializable {

    private String name;
    private String description;
    private String picture;
    private String assistPicture;
    private String style;
    private ArrayList<Menu> subMenus;
    private int visible;

    public String getAssistPicture() {
        return assistPicture;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Returns the stored list itself, not a copy, and may return null because nothing here
     * initialises it.
     */
    public ArrayList<Menu> getSubMenus() {
        return subMenus;
    }

    public int getVisible() {
        return visible;
    }
}
