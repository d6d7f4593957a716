/*
 * Models one layout menu row: its name, card style, line number, name-visibility flag and a list
 * of Elements, each an id with a resource type and a content string. Getters give empty defaults
 * for a missing string or list. getMenuType derives a type from isFixed when none was given.
 * setElements and setMenuType let callers replace those values.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutMenu implements Serializable {
    private String cardStyle;
    private long id;
    /**
     * Read only by getMenuType: 1 yields RECOMMEND, and any other value yields CUSTOM.
     */
    private int isFixed;
    private int lineNumber;
    private String menuType;
    private String name;
    private int nameVisible;
    private List<Element> elements;

    /**
     * A static nested class, so an Element can exist without any LayoutMenu instance.
     */
    public static class Element implements Serializable {

        private String content;
        private long id;
        private String resType;

        /**
         * Stores the empty-string default, so repeated calls return the same non-null value.
         */
        public String getContent() {
            if (this.content == null) {
                this.content = "";
            }
            return this.content;
        }

        public long getId() {
            return this.id;
        }

        public String getResType() {
            if (this.resType == null) {
                this.resType = "";
            }
            return this.resType;
        }
    }

    public LayoutMenu() {
        this.elements = new ArrayList<>();
    }

    public String getCardStyle() {
        if (this.cardStyle == null) {
            this.cardStyle = "";
        }
        return this.cardStyle;
    }

    /**
     * setElements can store null, and this getter turns that null back into a fresh empty list.
     */
    public List<Element> getElements() {
        if (this.elements == null) {
            this.elements = new ArrayList<>();
        }
        return this.elements;
    }

    public long getId() {
        return this.id;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    /**
     * Example: with menuType null, isFixed 1 gives "RECOMMEND", while 0 or 2 gives "CUSTOM". The
     * result is stored, so it stays until setMenuType replaces it. Calling setMenuType(null) makes
     * the next call derive it again.
     */
    public String getMenuType() {
        if (this.menuType == null) {
            if (this.isFixed == 1) {
                this.menuType = "RECOMMEND";
            } else {
                this.menuType = "CUSTOM";
            }
        }
        return this.menuType;
    }

    public String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }

    public int getNameVisible() {
        return this.nameVisible;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through
     * getElements.
     */
    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }
}
