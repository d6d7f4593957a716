/*
 * Read-only holder for a reply's return code, message, type and content; nothing in the class
 * assigns them, so they keep Java defaults unless filled from outside.
 */
package com.pridelix.component.volley;

import java.io.Serializable;

class ReturnMessage implements Serializable {

    private int returnCode;
    private String returnMsg;
    private int type;
    private String content;

    public String getContent() {
        return content;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public int getType() {
        return type;
    }
}
