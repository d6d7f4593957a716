/*
 * Serializable result of a version-update check, with fields for the result, a download address, a
 * description, a version code, an update type, a package size and a version name. The class has
 * getters but no setters, so the values must be filled in some other way, such as by
 * deserialization. Every value is a String, so a version code or package size has to be parsed
 * before it can be used as a number.
 */
package com.pridelix.component.vms;

import java.io.Serializable;

/**
 * 类描述：版本信息更新返回结果Model
 */
public class VersionInfoResEntity implements Serializable {
    private String result;//结果
    private String updateUrl;//软件下载链接地址
    private String versionDesc;//版本描述
    private String versionCode;//版本号
    private String updateType;//更新类型

    public String getPackageSize() {
        return packageSize;
    }

    /**
     * Declaring this field after its getter has no effect, because Java resolves fields regardless
     * of where they appear in the class.
     */
    private String packageSize;
    /**
     * Has no getter, so this value can only be seen through toString.
     */
    private String versionName;

    public String getResult() {
        return result;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and a field that was never filled prints as
        // 'null'.
        return "VersionInfoResEntity{" +
                "result='" + result + '\'' +
                ", updateUrl='" + updateUrl + '\'' +
                ", versionDesc='" + versionDesc + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", packageSize='" + packageSize + '\'' +
                ", updateType='" + updateType + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
