/*
 * Holds a picture, an assist picture and a style string behind getters that return the stored
 * values as they are, null included.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;

public class PictureContentResEntity implements Serializable {
    private String assistPicture;
    private String picture;
    private String style;

    public String getAssistPicture() {
        return assistPicture;
    }

    public String getPicture() {
        return picture;
    }

    public String getStyle() {
        return style;
    }
}
