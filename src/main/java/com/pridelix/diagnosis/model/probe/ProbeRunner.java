/*
 * Runs the measurements behind the ICMP, download and live steps and packs each into its result
 * entity. testIcmp resolves a host and repeats reachability checks within the configured count and
 * total time, then derives the loss rate and min/avg/max/mdev. testDownload and testLive both go
 * through fetch, which checks the URL, times the lookup, times a bare TCP connect and then
 * downloads with a GET. Fetch.judge turns that outcome into the step's message, and the thresholds
 * are read from DiagnosisConfig on each call.
 */
package com.pridelix.diagnosis.model.probe;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DownloadResult;
import com.pridelix.diagnosis.model.entity.IcmpResult;
import com.pridelix.diagnosis.model.entity.LiveDownloadItem;
import com.pridelix.diagnosis.model.vms.DownloadConfig;
import com.pridelix.diagnosis.model.vms.ICMPConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The probes of the ICMP, download and live steps, each run on the caller's thread (the steps run
 * them on the io scheduler). Echo requests go through InetAddress.isReachable (ICMP where the
 * process may send it, else a TCP echo); downloads through HttpURLConnection, timing the DNS
 * lookup and the TCP connect apart.
 */
public class ProbeRunner {
    /** Below this size a download is too short to tell a speed. */
    private static final long MIN_SPEED_SIZE = 512 * 1024;
    /**
     * Ten seconds. It is used for the bare socket connect and for both the connect and read
     * timeouts of the GET.
     */
    private static final int TIMEOUT = 10000;
    /** Bodies up to this size are kept, to read a live playlist. */
    private static final int KEEP_BODY = 256 * 1024;

    public static IcmpResult testIcmp(String host) {
        ICMPConfig config = DiagnosisConfig.getInstance().getIcmpConfig();
        IcmpResult result = new IcmpResult();
        result.setDomain(host);
        InetAddress address;
        try {
            // An empty host would resolve to the loopback address, so it is sent down the
            // not-found path instead.
            if (host.isEmpty()) {
                throw new UnknownHostException("no host configured");
            }
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            result.setErrorMessage("找不到域名" + host + "，请检查域名地址是否正确解析");
            result.setExtra("域名解析失败: " + host);
            return result;
        }
        result.setIp(address.getHostAddress());
        int count = config.getCount();
        int timeout = config.getIcmpTimeOut().intValue();
        long deadline = System.currentTimeMillis() + config.getIcmpTotalTimeOut().longValue();
        List<Double> times = new ArrayList<>();
        int sent = 0;
        // Stops after count probes or once the total time is spent. A probe that starts just
        // before the deadline can still run its own timeout past it.
        while (sent < count && System.currentTimeMillis() < deadline) {
            sent++;
            long start = System.nanoTime();
            try {
                if (address.isReachable(timeout)) {
                    // Only answered probes are timed, in fractional ms. Misses and IO errors just
                    // count as sent.
                    times.add((System.nanoTime() - start) / 1e6);
                }
            } catch (IOException ignored) {
            }
        }
        // An integer percent, truncated: 5 sent and 3 answered gives (5-3)*100/5 = 40, and 3 sent
        // with 2 answered gives 33. If no probe was sent (a count of 0, or a deadline already
        // past), the loss counts as 100%.
        int lossRate = sent == 0 ? 100 : (sent - times.size()) * 100 / sent;
        result.setLossRate(lossRate);
        double min = 0, max = 0, sum = 0, sumSq = 0;
        for (int i = 0; i < times.size(); i++) {
            double t = times.get(i);
            // min is seeded from the first time, since its starting 0 would otherwise win every
            // comparison.
            min = i == 0 ? t : Math.min(min, t);
            max = Math.max(max, t);
            sum += t;
            sumSq += t * t;
        }
        double avg = times.isEmpty() ? 0 : sum / times.size();
        // Population standard deviation from the running sums: times of 10 and 20 give avg 15 and
        // sumSq/n 250, so 250-225 = 25 and mdev is 5. Math.max keeps a rounding error from passing
        // a small negative to sqrt.
        double mdev = times.isEmpty() ? 0 : Math.sqrt(Math.max(0, sumSq / times.size() - avg * avg));
        result.setLatency(String.format(Locale.US, "%.1f/%.1f/%.1f/%.1f ms", min, avg, max, mdev));
        // Any loss is reported ahead of jitter, so the mdev limit is only judged when every probe
        // answered.
        if (lossRate > 0) {
            result.setErrorMessage("失败，丢包率为" + lossRate + "%");
        } else if (mdev > config.getMdev()) {
            result.setErrorMessage("失败，延迟偏差较大，网络不稳定！");
        }
        return result;
    }

    public static DownloadResult testDownload(Context context, String url) {
        DownloadConfig config = DiagnosisConfig.getInstance().getDownloadConfig();
        // The header is looked up only when the config sets the check to 1. ispeed is then true
        // when the response carries that header, whatever its value.
        String iSpeedKey = config.getIsCheckISpeed() == 1 ? config.getiSpeedKey() : null;
        Fetch fetch = fetch(url, iSpeedKey);
        DownloadResult result = new DownloadResult();
        result.setUrl(url);
        result.setIp(fetch.ip);
        result.setStatusCode(fetch.status);
        result.setDnsCost(fetch.dnsCost);
        result.setTcpCost(fetch.tcpCost);
        result.setDownloadedSize(fetch.size);
        result.setFileSize(fetch.fileSize);
        result.setDownloadTime(fetch.millis + "ms");
        result.setSpeed(fetch.speed());
        result.setIspeed(fetch.iSpeedHeader != null);
        result.setErrorMessage(fetch.judge(config.getSpeed()));
        result.setExtra(fetch.extra);
        return result;
    }

    /**
     * One file of the live test; a playlist (#EXTM3U) also gives its segment URLs, made absolute
     * against its own.
     */
    public static LiveDownloadItem testLive(Context context, String url) {
        Fetch fetch = fetch(url, null);
        LiveDownloadItem item = new LiveDownloadItem();
        item.setUrl(url);
        String path = url;
        try {
            path = new URL(url).getPath();
        } catch (IOException ignored) {
        }
        item.setFileName(path.substring(path.lastIndexOf('/') + 1));
        item.setIp(fetch.ip);
        item.setHttpCode(fetch.status);
        item.setDnsCost(fetch.dnsCost);
        item.setTcpCost(fetch.tcpCost);
        item.setDownloadedSize(fetch.size);
        item.setFileSize(fetch.fileSize);
        item.setDownloadTime(fetch.millis + "ms");
        item.setSpeed(fetch.speed());
        item.setErrorMessage(fetch.judge(DiagnosisConfig.getInstance().getLiveConfig().getSpeed()));
        item.setExtra(fetch.extra);
        // body is null when the file outgrew KEEP_BODY or the fetch failed, and such an item lists
        // no segments.
        if (fetch.body != null) {
            String text = new String(fetch.body);
            if (text.startsWith("#EXTM3U")) {
                for (String line : text.split("\n")) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        try {
                            item.getSegmentUrls().add(new URL(new URL(url), line).toString());
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        }
        return item;
    }

    /**
     * What one GET measured; error and extra are set when it failed.
     */
    private static class Fetch {
        String ip;
        int status;
        long dnsCost;
        long tcpCost;
        long size;
        long fileSize;
        /**
         * Time of the GET alone, from opening the connection to the end of the body, so it does
         * not include dnsCost or tcpCost.
         */
        long millis;
        byte[] body;
        String iSpeedHeader;
        String error;
        String extra;

        float speed() {
            // Bytes per second, with 0 ms taken as 1 ms: 1048576 B in 2000 ms gives 524288 B/s.
            return millis <= 0 ? size * 1000f : size * 1000f / millis;
        }

        /**
         * The step's verdict: the failure, else "文件太小" (too short to time), else a warning when
         * slower than minKbps KB/s, else null.
         */
        String judge(double minKbps) {
            if (error != null) {
                return error;
            }
            // MIN_SPEED_SIZE is 512 KiB (524288 bytes). A download shorter than that gets no speed
            // verdict.
            if (size < MIN_SPEED_SIZE) {
                return "文件太小(" + size + "B)，不计算下载速率";
            }
            // minKbps * 1024 turns KB/s into bytes per second, so a limit of 500 means below
            // 512000 B/s.
            if (speed() < minKbps * 1024) {
                return String.format(Locale.US, "警告：平均下载速率低于%.0fKB/s", minKbps);
            }
            return null;
        }
    }

    /**
     * The steps run in order, and each failure returns at once, leaving later fields at 0 or null.
     * The socket is opened only to time the connect. HttpURLConnection then resolves and connects
     * on its own for the GET.
     */
    private static Fetch fetch(String url, String iSpeedKey) {
        Fetch fetch = new Fetch();
        URL u;
        try {
            if (TextUtils.isEmpty(url)) {
                // Joins the invalid-URL path. A malformed URL throws MalformedURLException, which
                // is also an IOException.
                throw new IOException("no URL configured");
            }
            u = new URL(url);
        } catch (IOException e) {
            fetch.error = "下载失败：地址无效";
            fetch.extra = e.getMessage();
            return fetch;
        }
        long start = System.nanoTime();
        InetAddress address;
        try {
            address = InetAddress.getByName(u.getHost());
        } catch (UnknownHostException e) {
            fetch.error = "下载失败：域名解析失败";
            return fetch;
        }
        fetch.dnsCost = (System.nanoTime() - start) / 1000000L;
        fetch.ip = address.getHostAddress();
        // Falls back to the scheme's default port, such as 80 for http or 443 for https.
        int port = u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
        start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT);
            fetch.tcpCost = (System.nanoTime() - start) / 1000000L;
        } catch (IOException e) {
            fetch.error = "下载失败：无法连接服务器";
            fetch.extra = fetch.ip + ":" + port + " " + e.getMessage();
            return fetch;
        }
        HttpURLConnection connection = null;
        start = System.nanoTime();
        try {
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            fetch.status = connection.getResponseCode();
            // Only 200 counts. Any other status, 206 included, fails with the status given in both
            // fields.
            if (fetch.status != HttpURLConnection.HTTP_OK) {
                fetch.error = "下载失败，HTTP状态码" + fetch.status;
                fetch.extra = "HTTP " + fetch.status + " " + url;
                return fetch;
            }
            // This is -1 when the server sends no usable Content-Length, which also skips the
            // completeness check below.
            fetch.fileSize = connection.getContentLength();
            if (iSpeedKey != null && !iSpeedKey.isEmpty()) {
                fetch.iSpeedHeader = connection.getHeaderField(iSpeedKey);
            }
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[16384];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    fetch.size += n;
                    // The copy stops once the running total passes KEEP_BODY, and the partial copy
                    // is then dropped below.
                    if (fetch.size <= KEEP_BODY) {
                        kept.write(buffer, 0, n);
                    }
                }
            }
            fetch.millis = (System.nanoTime() - start) / 1000000L;
            if (fetch.size <= KEEP_BODY) {
                fetch.body = kept.toByteArray();
            }
            if (fetch.fileSize > 0 && fetch.size < fetch.fileSize) {
                fetch.error = "下载失败：文件不完整";
            }
        } catch (IOException e) {
            // On a read error, size keeps the bytes got so far and millis the time up to the
            // failure.
            fetch.millis = (System.nanoTime() - start) / 1000000L;
            fetch.error = "下载失败：" + e.getMessage();
            fetch.extra = e.toString();
        } finally {
            // Runs on every exit from the try, including the early return on a non-200 status.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return fetch;
    }
}
