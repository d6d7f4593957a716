/*
 * Serializable request body that carries a plug-in configuration version and a package name; only
 * the package name can be read back.
 */
package com.pridelix.component.vms;

import java.io.Serializable;

/**
 * 获取插件配置文件请求实体
 */
public class ConfigInfoReqEntity implements Serializable {
    private String cv; //插件配置文件版本号
    private String packageName; //包名

    public String getPackageName() {
        return packageName;
    }

    public void setCv(String cv) {
        this.cv = cv;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // Prints only cv; packageName is left out of the text.
        String s = "cv='" + cv;
        return s;
    }
}
