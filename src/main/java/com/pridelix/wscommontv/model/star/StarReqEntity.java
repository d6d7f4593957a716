/*
 * Request for a star's related works, carrying a version code set to 1 by the constructor and a
 * star id set through setStarId.
 */
package com.pridelix.wscommontv.model.star;

import java.io.Serializable;

/**
 * 明星相关作品请求 E
 *
 */
public class StarReqEntity implements Serializable
{
    private int versionCode;

    public void setStarId(String starId)
    {
        this.starId = starId;
    }

    private String starId;

    public StarReqEntity()
    {
        versionCode = 1;
    }
}
