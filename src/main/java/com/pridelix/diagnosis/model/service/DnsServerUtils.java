package com.pridelix.diagnosis.model.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.pridelix.component.util.NetworkUtil;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.NetworkResult;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The box's network: its kind, the addresses and MACs of the wired (eth*) and wireless (wlan*)
 * interfaces, the DNS server, and the network step (detectNetwork).
 */
public class DnsServerUtils {

    /**
     * "有线" (wired), "无线" (Wi-Fi), "移动网络" (mobile) or "无网络" (none).
     */
    public static String getNetworkType(Context context) {
        switch (NetworkUtil.getNetworkType(context)) {
            case NetworkUtil.TYPE_ETHERNET:
                return "有线";
            case NetworkUtil.TYPE_WIFI:
                return "无线";
            case NetworkUtil.TYPE_MOBILE:
                return "移动网络";
            default:
                return "无网络";
        }
    }

    public static String getWiredIp() {
        return getIp("eth");
    }

    public static String getWiredMac() {
        return getMac("eth");
    }

    public static String getWirelessIp() {
        return getIp("wlan");
    }

    public static String getWirelessMac() {
        return getMac("wlan");
    }

    /**
     * The DNS servers of the active network, else of the system property net.dns1; "" when
     * neither is known.
     */
    public static String getDnsServer() {
        StringBuilder sb = new StringBuilder();
        try {
            Context context = com.m1905.tv.BaseApplication.getInstance();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = manager == null || Build.VERSION.SDK_INT < 23 ? null : manager.getActiveNetwork();
            LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
            if (properties != null) {
                for (InetAddress address : properties.getDnsServers()) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(address.getHostAddress());
                }
            }
        } catch (RuntimeException ignored) {
        }
        if (sb.length() == 0) {
            String dns1 = getSystemProperty("net.dns1");
            if (!TextUtils.isEmpty(dns1)) {
                sb.append(dns1);
            }
        }
        return sb.toString();
    }

    /**
     * The network step, on the io scheduler: a connected network whose check URL (net_connect_url
     * of the config, when set) answers counts as online.
     */
    public static Observable<NetworkResult> detectNetwork(final Context context) {
        return Observable.fromCallable(new Callable<NetworkResult>() {
            @Override
            public NetworkResult call() {
                NetworkResult result = new NetworkResult();
                String type = getNetworkType(context);
                boolean wired = "有线".equals(type);
                result.setInfo("网络类型: " + type + "\nIP: " + (wired ? getWiredIp() : getWirelessIp())
                        + "\nMAC: " + (wired ? getWiredMac() : getWirelessMac()) + "\nDNS: " + getDnsServer());
                if (!NetworkUtil.isConnected(context)) {
                    result.setErrorMessage("网络未连接，请检查网线或WiFi是否连接正常");
                    return result;
                }
                String checkUrl = DiagnosisConfig.getInstance().getConfig().getNet_connect_url();
                if (!TextUtils.isEmpty(checkUrl)) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(checkUrl).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        int code;
                        try {
                            code = connection.getResponseCode();
                        } finally {
                            connection.disconnect();
                        }
                        if (code >= 400) {
                            result.setErrorMessage("无法访问互联网(HTTP " + code + ")，请检查网络线路");
                            return result;
                        }
                    } catch (Exception e) {
                        result.setErrorMessage("无法访问互联网，请检查网络线路是否正常");
                        return result;
                    }
                }
                result.setConnected(true);
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getIp(String prefix) {
        NetworkInterface ni = find(prefix);
        if (ni != null) {
            for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    private static String getMac(String prefix) {
        NetworkInterface ni = find(prefix);
        try {
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInterface find(String prefix) {
        try {
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : list) {
                if (ni.getName().startsWith(prefix)) {
                    return ni;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
