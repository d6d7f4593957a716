/*
 * QR code recommendation with a name, a main picture and an assist picture; it has no setters, so
 * values come from outside the class.
 */
package com.pridelix.wscommontv.model.exits;

import java.io.Serializable;

/**
 * @类描述 二维码推荐类
 */
public class QRCodeResEntity implements Serializable {
    private String assistPicture;
    private String name;
    private String picture;

    public String getAssistPicture() {
        return assistPicture;
    }

    public String getPicture() {
        return picture;
    }

    @Override
    public String toString() {
        // name has no getter and shows up only in this output.
        return "QRCodeResEntity{" +
                "name=" + name +
                ", picture=" + picture +
                ", assistPicture=" + assistPicture +
                '}';
    }
}
