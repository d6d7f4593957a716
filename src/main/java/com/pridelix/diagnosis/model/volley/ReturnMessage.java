/*
 * A package-private response envelope with a code, a message, a content string and a type. Having
 * only getters, it is filled by deserialization, and only code in this package can name it.
 */
package com.pridelix.diagnosis.model.volley;

import java.io.Serializable;

/**
 * 描述：公共返回结构
 */
class ReturnMessage implements Serializable {
    private int returnCode;
    private String returnMsg;
    private String content;
    private int type;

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
