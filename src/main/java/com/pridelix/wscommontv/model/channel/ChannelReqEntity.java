/*
 * Request parameters for the channel detail list, carrying only a channel ID set through its one
 * setter.
 */
package com.pridelix.wscommontv.model.channel;

import java.io.Serializable;

/**
 * @类描述 频道详情列表接口请求参数
 */
public class ChannelReqEntity implements Serializable {
    private String channelId;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
