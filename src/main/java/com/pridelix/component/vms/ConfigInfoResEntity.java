/*
 * Serializable response that carries one plug-in configuration version, which can only be read
 * because the class has no setter.
 */
package com.pridelix.component.vms;

import java.io.Serializable;

/**
 * 获取插件配置文件返回实体
 */
public class ConfigInfoResEntity implements Serializable{

    private String cv; //插件配置文件版本号



    public String getCv() {
        return cv;
    }


    @Override
    public String toString() {
        String s = "cv = "+cv;

        return s;
    }
}
