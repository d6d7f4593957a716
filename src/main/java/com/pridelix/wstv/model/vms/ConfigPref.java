/*
 * Persists configuration in a private SharedPreferences file named wstv_vms_config. Most values
 * are stored through StringCipher with a fixed password string and read back with
 * getStringAndDecrypt. compatible migrates a store written before a version key existed: it
 * re-saves the plain values in encrypted form and then marks the store 1.0, so it must run before
 * encrypted reads on such a store. saveConfig writes each non-null field of a ConfigInfoResEntity,
 * and null fields leave earlier values in place.
 */
package com.pridelix.wstv.model.vms;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.pridelix.wstv.model.crypto.StringCipher;
import com.google.gson.Gson;

class ConfigPref {
    private static final String PREFS_NAME = "wstv_vms_config";

    static final String VERSION = "version";
    static final String BMS_URL = "bms_url";
    static final String DETECT_ISLOGIN_CYCLE = "detect_islogin_cycle";
    static final String CONFIG_CV = "cv";
    static final String PROP_LIST = "prop_list";
    static final String DEBUG_CALLBACK = "debug_url";
    static final String REGISTER_URL_1905 = "register_url_1905";
    static final String RETRIEVE_PASSWORD_URL_1905 = "retrieve_password_url_1905";

    static void compatible(Context cxt) {
        String version = getString(VERSION, cxt, "");
        // An empty version means the store predates migration; writing VERSION afterwards makes
        // later calls skip this block, so no value is encrypted twice.
        if (TextUtils.isEmpty(version)) { // 旧版本没有version, 需要兼容
            // Only these five keys are migrated; the two 1905 URL keys are not in this list.
            String[] propList = new String[]{BMS_URL, DETECT_ISLOGIN_CYCLE, PROP_LIST, CONFIG_CV,
                    DEBUG_CALLBACK};
            for (String key : propList) {
                String value = getString(key, cxt, "");
                // Empty values are skipped and left as they are.
                if (!TextUtils.isEmpty(value)) {
                    Log.e("ttttssss", "config " + key + ":" + value);
                    saveStringAndEncrypt(key, value, cxt);
                }
            }

            // Written with saveString, unencrypted, so the plain getString above can still read
            // the version.
            saveString(VERSION, "1.0", cxt);

        }
    }

    private static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static String getString(String name, Context cxt, String def) {
        return getSettings(cxt).getString(name, def);
    }

    static String getStringAndDecrypt(String name, Context cxt, String def) {
        // A missing key reads as "", which (like a stored empty string) returns def without
        // decrypting it; def itself is never decrypted.
        String value = getSettings(cxt).getString(name, "");
        if (!TextUtils.isEmpty(value)) {
            value = StringCipher.decrypt("YOUR_CIPHER_PASSWORD", value);
        } else {
            value = def;
        }
        return value;
    }

    static void saveConfig(Context cxt, ConfigInfoResEntity config) {
        if (config == null) {
            return;
        }

        // getBms_url already returns the https-normalized URL or null, so the stored value
        // includes any added prefix.
        if (config.getBms_url() != null) {
            saveStringAndEncrypt(BMS_URL, config.getBms_url(), cxt);
        }

        if (config.getDetect_islogin_cycle() != null) {
            saveStringAndEncrypt(DETECT_ISLOGIN_CYCLE, config.getDetect_islogin_cycle(),
                    cxt);
        }

        if (config.getProb_list() != null) {
            // The map is stored as its Gson JSON text and encrypted like the other values.
            saveStringAndEncrypt(PROP_LIST,
                    new Gson().toJson(config.getProb_list()), cxt);
        }

        if (config.getCv() != null) {
            saveStringAndEncrypt(CONFIG_CV, config.getCv(), cxt);
        }

        if (config.getBms_debug_url() != null) {
            saveStringAndEncrypt(DEBUG_CALLBACK, config.getBms_debug_url(), cxt);
        }

        if (config.getRegister_url_1905() != null) {
            saveStringAndEncrypt(REGISTER_URL_1905, config.getRegister_url_1905(), cxt);
        }

        if (config.getRetrieve_password_url_1905() != null) {
            saveStringAndEncrypt(RETRIEVE_PASSWORD_URL_1905,
                    config.getRetrieve_password_url_1905(), cxt);
        }
    }

    private static boolean saveString(String name, String value, Context cxt) {
        SharedPreferences settings = getSettings(cxt);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(name, value);
        // commit writes synchronously and returns whether the write succeeded; the callers shown
        // ignore that result.
        return editor.commit();
    }

    private static boolean saveStringAndEncrypt(String name, String value, Context cxt) {
        SharedPreferences settings = getSettings(cxt);
        SharedPreferences.Editor editor = settings.edit();
        // Empty strings are stored unencrypted, so getStringAndDecrypt treats them as missing and
        // returns its default.
        value = TextUtils.isEmpty(value) ? value
                : StringCipher.encrypt("YOUR_CIPHER_PASSWORD", value);
        editor.putString(name, value);
        return editor.commit();
    }
}
