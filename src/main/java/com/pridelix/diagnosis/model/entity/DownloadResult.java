package com.pridelix.diagnosis.model.entity;

import com.pridelix.diagnosis.model.utils.DnsUtils;

import java.io.Serializable;

/**
 * One test download: where it came from (url, ip), the HTTP status, the DNS and TCP times (ms),
 * the bytes got of the file's size, how long it took, the speed in bytes per second, whether the
 * accelerator served it (ispeed), and on failure the error with, where the cause is known, its
 * detail (extra, also resolvedAddress).
 */
public class DownloadResult implements Serializable {
    private String url;
    private String ip;
    private int statusCode;
    private long dnsCost;
    private long tcpCost;
    private long downloadedSize;
    private long fileSize;
    private String downloadTime;
    private float speed;
    private boolean ispeed;
    private String errorMessage;
    private String extra;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public long getDnsCost() {
        return dnsCost;
    }

    public void setDnsCost(long dnsCost) {
        this.dnsCost = dnsCost;
    }

    public long getTcpCost() {
        return tcpCost;
    }

    public void setTcpCost(long tcpCost) {
        this.tcpCost = tcpCost;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isIspeed() {
        return ispeed;
    }

    public void setIspeed(boolean ispeed) {
        this.ispeed = ispeed;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getError() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getExtra() {
        return extra;
    }

    public String getResolvedAddress() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The row under DiagnosisResult's download title: IP, status, DNS/TCP ms, got/size, time,
     * speed.
     */
    @Override
    public String toString() {
        return DnsUtils.pad(ip) + DnsUtils.pad(statusCode + "") + DnsUtils.pad(dnsCost + "/" + tcpCost)
                + DnsUtils.pad(downloadedSize + "/" + fileSize) + DnsUtils.pad(downloadTime)
                + DnsUtils.pad(DnsUtils.formatSpeed(speed));
    }
}
