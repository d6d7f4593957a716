/*
 * Serializable holder for configuration values: cv, a service URL and its debug variant, a
 * login-check cycle, a string map, and register and password-retrieval URLs. Only getBms_url
 * changes its value on the way out, by normalizing the scheme; the other getters return their
 * fields unchanged. ConfigPref.saveConfig reads these getters to persist each value that is not
 * null.
 */
package com.pridelix.wstv.model.vms;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * <p/>
 * 配置信息
 * </p>
 */
public class ConfigInfoResEntity implements Serializable {

    private String cv;
    private String bms_url;
    private String detect_islogin_cycle;
    private String bms_debug_url;
    /**
     * Both keys and values are strings; saveConfig stores the whole map as one JSON string.
     */
    private Map<String, String> prob_list;
    private String register_url_1905;
    private String retrieve_password_url_1905;

	public String getBms_debug_url() {
		return bms_debug_url;
	}

	public String getBms_url() {
        // Null or empty gives null rather than "", so saveConfig skips storing it.
        if (TextUtils.isEmpty(bms_url)) {
            return null;
        }

        if (!bms_url.startsWith("http://") && !bms_url.startsWith("https://")) {
            return "https://" + bms_url;
        }

        return bms_url;
    }

	public String getCv() {
		return cv;
	}

	public String getDetect_islogin_cycle() {
		return detect_islogin_cycle;
	}

    /**
     * 获取：prob_list
     *
     * @return 返回：prob_list
     */
    public Map<String, String> getProb_list() {
        return prob_list;
    }

    /**
     * 获取：register_url_1905
     *
     * @return 返回：register_url_1905
     */
    public String getRegister_url_1905() {
        return register_url_1905;
    }

    /**
     * 获取：retrieve_password_url_1905
     *
     * @return 返回：retrieve_password_url_1905
     */
    public String getRetrieve_password_url_1905() {
        return retrieve_password_url_1905;
    }

    public void setBms_debug_url(String bms_debug_url) {
        this.bms_debug_url = bms_debug_url;
    }

    /**
     * 设置：register_url_1905
     *
     * @param register_url_1905 要设置的register_url_1905
     */
    public void setRegister_url_1905(String register_url_1905) {
        this.register_url_1905 = register_url_1905;
    }

    /**
     * 设置：retrieve_password_url_1905
     *
     * @param retrieve_password_url_1905 要设置的retrieve_password_url_1905
     */
    public void setRetrieve_password_url_1905(String retrieve_password_url_1905) {
        this.retrieve_password_url_1905 = retrieve_password_url_1905;
    }

    @Override
    public String toString() {
        // Prints the raw bms_url without the prefix getBms_url may add, and prints the map through
        // its own toString.
        return "ConfigInfoResEntity{" +
                "cv='" + cv + '\'' +
                ", bms_url='" + bms_url + '\'' +
                ", detect_islogin_cycle='" + detect_islogin_cycle + '\'' +
                ", bms_debug_url='" + bms_debug_url + '\'' +
                ", prob_list='" + prob_list +
                ", register_url_1905='" + register_url_1905 +
                ", retrieve_password_url_1905='" + retrieve_password_url_1905 + '}';
    }

}
