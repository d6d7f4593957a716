/*
 * Describes one main-menu tab: its id, name, type, tab and background images, and its submenus. It
 * also holds a raw content string, which getContentId parses as JSON into a ContentId carrying an
 * id and a default menu id.
 */
package com.pridelix.wscommontv.model.layout;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutMainMenu implements Serializable {
    private String bkg;
    private String content;
    private ContentId contentId;
    private String id;
    private List<LayoutMenu> menus;
    private String name;
    private String selectTabBkg;
    private String type;
    private String unselectTabBkg;

    public class ContentId implements Serializable {
        private String defaultMenuId;
        String id;

        public String getDefaultMenuId() {
            return defaultMenuId;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * menus starts as an empty list, and getMenus returns the field with no null check.
     */
    public LayoutMainMenu() {
        menus = new ArrayList<>();
    }

    public String getBkg() {
        return this.bkg;
    }

    /**
     * Parses content again on each call and overwrites contentId, so the field only keeps the
     * latest result. A null content gives null, and malformed JSON makes Gson throw.
     */
    public ContentId getContentId() {
        this.contentId = new Gson().fromJson(this.content, ContentId.class);
        return this.contentId;
    }

    public String getId() {
        return this.id;
    }

    public List<LayoutMenu> getMenus() {
        return this.menus;
    }

    public String getName() {
        return this.name;
    }

    public String getSelectTabBkg() {
        return this.selectTabBkg;
    }

    public String getType() {
        return this.type;
    }

    public String getUnselectTabBkg() {
        return this.unselectTabBkg;
    }
}
