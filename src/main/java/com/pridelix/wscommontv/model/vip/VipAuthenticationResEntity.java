/*
 * Response to a VIP authentication check: an overall auth code plus a map from Long keys to
 * Integer values. The map getter never returns null.
 */
package com.pridelix.wscommontv.model.vip;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VipAuthenticationResEntity implements Serializable{

    private int auth;
    private Map<Long, Integer> authInfo;

    public int getAuth() {
        return auth;
    }

    public Map<Long, Integer> getAuthInfo() {
        // Creates and stores an empty HashMap on first access. Entries put into the returned map
        // therefore stay in this object.
        if(authInfo == null){
            authInfo = new HashMap<>();
        }
        return authInfo;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    @Override
    public String toString() {
        // Reads authInfo directly, so it prints null if getAuthInfo has never been called.
        return "VipAuthenticationResEntity{" +
                "auth=" + auth +
                ", authInfo=" + authInfo +
                '}';
    }
}
