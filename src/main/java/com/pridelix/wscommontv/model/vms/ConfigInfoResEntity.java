/*
 * Config-server response for the TV build, extending the component's ConfigInfoResEntity with
 * reporting, logging, layout and promotion settings, all held as Strings. Most getters fill in a
 * default when the field is empty and write the default back into the field. Others substitute
 * only for null and leave the field untouched, and a few return the raw value. toString reads the
 * fields directly, so it shows stored values, not the defaults the getters would supply.
 */
package com.pridelix.wscommontv.model.vms;

import android.text.TextUtils;

import java.io.Serializable;

public class ConfigInfoResEntity extends com.pridelix.component.vms.ConfigInfoResEntity implements  Serializable{

    private String cms_url;
    private String show_loading_time; //loading显示时间，单位：秒
    private String layout; //终端布局
    private String project; //所属项目
    private String data_report_url;//数据上报url
    private String data_report_cycle;//数据上报周期
    private String log_record;//日志开关
    private String log_max;//本地日志上限
    private String log_report_url;//日志上报URL
    private String vms_log_report_cycle;//日志上报周期
    private String prompt_validtime; //版本更新误差时间
    private String prompt_type;  //更新提示方式
    private String group_discount_charges_id; //活动计费方式ID
    @Deprecated
    private String dsp_debug_switch;//选择播放器是否根据debug包，默认1
    private String original_charges_id; //原价计费方式ID
    private String group_discount_bkg_url; //群组 VIP折扣活动背景图URL
    private String group_discount_start_time;//群组 VIP折扣活动开始时间
    private String package_location_vip;//是否显示VIP套餐页顶部筛选
    private String auto_log_switch;//是否使用自动日志上报，默认0
    private String preview_play;//自动播放是否播放预览视频



    public String getAuto_log_switch() {
        // Only null maps to "0". An empty string is returned as "", and the field itself is never
        // changed.
        return auto_log_switch == null? "0" : auto_log_switch;
    }


    public String getCms_url() {
        return cms_url;
    }

    public String getData_report_cycle() {
        // TextUtils.isEmpty is true for both null and "", so either becomes "300" and is stored,
        // and later calls skip the check.
        if(TextUtils.isEmpty(data_report_cycle)) {
            data_report_cycle = "300";
        }
        return data_report_cycle;
    }

    public String getData_report_url() {
        // Maps null to "". For an existing "" the assignment changes nothing.
        if(TextUtils.isEmpty(data_report_url)){
            data_report_url = "";
        }
        return data_report_url;
    }

    public String getDsp_debug_switch() {
        // Same null-only rule as auto_log_switch but with default "1"; the field is deprecated.
        return dsp_debug_switch == null? "1" : dsp_debug_switch;
    }

    public String getGroup_discount_bkg_url() {
        return group_discount_bkg_url;
    }

    public String getGroup_discount_charges_id() {
        return group_discount_charges_id;
    }

    public String getLayout() {
        if (TextUtils.isEmpty(layout)) {
            layout = "";
        }
        return layout;
    }

    public String getLog_max() {
        // A missing or empty limit becomes "3" and is stored.
        if(TextUtils.isEmpty(log_max)){
            log_max = "3";
        }
        return log_max;
    }

    public String getLog_record() {
        // A missing or empty switch becomes "0" and is stored.
        if(TextUtils.isEmpty(log_record)){
            log_record = "0";
        }
        return log_record;
    }

    public String getLog_report_url() {
        if(TextUtils.isEmpty(log_report_url)){
            log_report_url = "";
        }
        return log_report_url;
    }

    public String getProject() {
        if(TextUtils.isEmpty(project)){
            project = "";
        }
        return project;
    }

    /**
     * No default is applied, so this may return null.
     */
    public String getPrompt_type() {
        return prompt_type;
    }

    public String getPrompt_validtime() {
        if(TextUtils.isEmpty(prompt_validtime)){
            prompt_validtime = "";
        }
        return prompt_validtime;
    }

    public String getShow_loading_time() {

        if(TextUtils.isEmpty(show_loading_time)){
            // Default of "3", which the field's comment gives in seconds.
            show_loading_time = "3";
        }
        return show_loading_time;
    }

    public String getVms_log_report_cycle() {
        if(TextUtils.isEmpty(vms_log_report_cycle)){
            // Default of "300". VmsLogUploadService parses this value as seconds and multiplies by
            // 1000 for its timer, so "300" gives a 300000 ms period.
            vms_log_report_cycle = "300";
        }
        return vms_log_report_cycle;
    }

    /**
     * Raw value; may be null.
     */
    public String getPreview_play() {
        return preview_play;
    }

    @Override
    public String toString() {

        // The result starts with ", " and carries no class name. For example, with log_max unset
        // it prints "log_max = null" until getLog_max() runs, and after that "log_max = 3".
        String tvSdkUrls = "";
        tvSdkUrls += ", cms_url = " + cms_url;
        tvSdkUrls += ", show_loading_time = " + show_loading_time;
        tvSdkUrls += ", layout = " + layout;
        tvSdkUrls += ", project = " + project;
        tvSdkUrls += ", data_report_url = " + data_report_url;
        tvSdkUrls += ", data_report_cycle = " + data_report_cycle;
        tvSdkUrls += ", log_record = " + log_record;
        tvSdkUrls += ", log_max = " + log_max;
        tvSdkUrls += ", log_report_url = " + log_report_url;
        tvSdkUrls += ", vms_log_report_cycle = " + vms_log_report_cycle;
        tvSdkUrls += ", prompt_validtime = " + prompt_validtime;
        tvSdkUrls += ", auto_log_switch = " + auto_log_switch;
        tvSdkUrls += ", group_discount_charges_id = " + group_discount_charges_id;
        tvSdkUrls += ", original_charges_id = " + original_charges_id;
        tvSdkUrls += ", group_discount_bkg_url = " + group_discount_bkg_url;
        tvSdkUrls += ", group_discount_start_time = " + group_discount_start_time;
        tvSdkUrls += ", prompt_type = " + prompt_type;
        tvSdkUrls += ", dsp_debug_switch = " + dsp_debug_switch;
        tvSdkUrls += ", package_location_vip = " + package_location_vip;
        tvSdkUrls += ", preview_play = " + preview_play;
       return tvSdkUrls;}
    }
