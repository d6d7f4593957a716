/*
 * Request for series data that carries only a version code, set to 1 on construction.
 */
package com.pridelix.wscommontv.model.series;

import java.io.Serializable;

/**
 * 连续剧请求 E
 *
 */
public class SeriesReqEntity implements Serializable
{
    private int versionCode;

    public SeriesReqEntity()
    {
        versionCode = 1;
    }

}
