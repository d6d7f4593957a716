package com.ixvevio.pay.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * The query of a billing request: the parameters and the app id (app_id), URL-encoded in UTF-8,
 * in key order. Example: {key=k, name=a b} and appId "7" give "app_id=7&key=k&name=a+b".
 */
public class ParamUtils {
    public static String buildQuery(Map<String, String> params, String appId) {
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.put("app_id", appId);
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), AbsHttpTask.CHARSET));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), AbsHttpTask.CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
