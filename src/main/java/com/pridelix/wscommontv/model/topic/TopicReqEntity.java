/*
 * Request for a topic page, sending a version code set to 1 by the constructor and a topic id set
 * through setTopicId.
 */
package com.pridelix.wscommontv.model.topic;

import java.io.Serializable;

/**
 * 二级页面请求参数 E
 *
 */
public class TopicReqEntity implements Serializable
{
    private int versionCode;
    private String topicId;

    public void setTopicId(String topicId)
    {
        this.topicId = topicId;
    }

    public TopicReqEntity()
    {
        versionCode = 1;
    }
}
