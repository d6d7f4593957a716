/*
 * Extends VideoContentResEntity with a dramaId, a primitive long that reads 0 if unassigned.
 */
package com.pridelix.wscommontv.model.layout;

import java.io.Serializable;

/**
 * 连续剧内容
 */

public class DramaContentResEntity extends VideoContentResEntity implements Serializable {

    private long dramaId;

    public long getDramaId() {
        return dramaId;
    }
}
