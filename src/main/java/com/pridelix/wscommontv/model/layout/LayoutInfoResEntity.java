/*
 * Holds a whole screen layout: background image strings, an id and version, a default main-menu
 * id, and lists of main menus, menus, search groupings, recommended video ids and element lists
 * for recent watches, standby, start-up and exit. The class has only getters, so its values are
 * assigned from outside, as by a reflection-based deserializer. Every string getter except
 * getToast swaps a null for an empty string and keeps it. getMenus and getRecentWatches do the
 * same with an empty list, while the other list getters return the field as it is stored.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so only code in this package can name the type.
 */
class LayoutInfoResEntity implements Serializable {
    private String bkg;
    private long defaultMainMenu;
    private String homepage;
    private long id;
    private List<LayoutMenu.Element> recentWatches;
    private String selectOpenBkg;
    private String selectRenewBkg;
    private String toast;
    private String unselectOpenBkg;
    private String unselectRenewBkg;
    private String version;
    /**
     * These empty lists hold only until a value is assigned from outside. Among them, only menus
     * is re-created by its getter when it is null.
     */
    private List<LayoutMenu> menus = new ArrayList<>();
    private List<SearchClassifies> searchClassifies = new ArrayList<>();
    private List<Long> searchRecomVideoIds = new ArrayList<>();
    private List<LayoutMenu.Element> standbies = new ArrayList<>();
    private List<LayoutMainMenu> mainMenus = new ArrayList<>();
    private List<LayoutMenu.Element> startUps = new ArrayList<>();
    private List<LayoutMenu.Element> exits = new ArrayList<>();

    /**
     * A null is replaced by an empty string, which is stored in the field, so later calls return
     * that same string and never null.
     */
    public String getBkg() {
        if (bkg == null) {
            bkg = "";
        }
        return bkg;
    }

    public long getDefaultMainMenu() {
        return defaultMainMenu;
    }

    /**
     * Returns the live list with no null check, so a caller's changes alter this entity, and a
     * null stored from outside reaches the caller. getMainMenus, getSearchClassifies,
     * getSearchRecomVideoIds, getStandbies and getStartUps behave the same way.
     */
    public List<LayoutMenu.Element> getExits() {
        return exits;
    }

    public String getHomepage() {
        if (homepage == null) {
            homepage = "";
        }
        return homepage;
    }

    public long getId() {
        return id;
    }

    public List<LayoutMainMenu> getMainMenus() {
        return mainMenus;
    }

    /**
     * Unlike getExits, this getter creates and stores an empty list when the field is null, so the
     * caller always gets a list it can add to.
     */
    public List<LayoutMenu> getMenus() {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        return menus;
    }

    /**
     * recentWatches has no initializer, so this getter is where it first becomes a non-null list.
     */
    public List<LayoutMenu.Element> getRecentWatches() {
        if (recentWatches == null) {
            recentWatches = new ArrayList<>();
        }
        return recentWatches;
    }

    public List<SearchClassifies> getSearchClassifies() {
        return searchClassifies;
    }

    public List<Long> getSearchRecomVideoIds() {
        return searchRecomVideoIds;
    }

    public String getSelectOpenBkg() {
        if (selectOpenBkg == null) {
            selectOpenBkg = "";
        }
        return selectOpenBkg;
    }

    public String getSelectRenewBkg() {
        if (selectRenewBkg == null) {
            selectRenewBkg = "";
        }
        return selectRenewBkg;
    }

    public List<LayoutMenu.Element> getStandbies() {
        return standbies;
    }

    public List<LayoutMenu.Element> getStartUps() {
        return startUps;
    }

    /**
     * The only string getter here without an empty default: it returns null when no toast value
     * was set.
     */
    public String getToast() {
        return toast;
    }

    public String getUnselectOpenBkg() {
        if (unselectOpenBkg == null) {
            unselectOpenBkg = "";
        }
        return unselectOpenBkg;
    }

    public String getUnselectRenewBkg() {
        if (unselectRenewBkg == null) {
            unselectRenewBkg = "";
        }
        return unselectRenewBkg;
    }

    public String getVersion() {
        if (version == null) {
            version = "";
        }
        return version;
    }
}
