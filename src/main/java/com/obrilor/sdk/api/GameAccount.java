/*
 * Holds one account's user name, numeric user type, game login id and password. All four are set
 * once in the constructor and there are no setters. The password has no getter and is read only by
 * toString.
 */
package com.obrilor.sdk.api;

import java.io.Serializable;

public class GameAccount implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored or sent copies readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = -8998908956636234168L;
    private String funUserName;
    private int funUserType;
    private String gameLoginId;
    private String gamePwd;

    public GameAccount(String funUserName, int funUserType, String gameLoginId, String gamePwd) {
        this.funUserName = funUserName;
        this.funUserType = funUserType;
        this.gameLoginId = gameLoginId;
        this.gamePwd = gamePwd;
    }

    public String getFunUserName() {
        return this.funUserName;
    }

    public int getFunUserType() {
        return this.funUserType;
    }

    public String getGameLoginId() {
        return this.gameLoginId;
    }

    public String toString() {
        return "GameAccount: [funUserName=" + this.funUserName + ", funUserType=" + this.funUserType + ", gameLoginId=" + this.gameLoginId + ", gamePwd=" + this.gamePwd + "]";
    }
}
