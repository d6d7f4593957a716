/*
 * Holds what ProbeRunner.testLive measured for one live file, so that LiveResult can list the
 * playlist and its segments as rows. The setters take the Fetch values as they are. getSegmentUrls
 * hands out the live list, which testLive fills while it parses a playlist body. toString lays the
 * fields out as one padded row.
 */
package com.pridelix.diagnosis.model.entity;

import com.pridelix.diagnosis.model.utils.DnsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One file of a live test, the playlist or one of its segments: the same measures as a download
 * (httpCode is the HTTP status), its file name, and for a playlist the segment URLs it lists.
 */
public class LiveDownloadItem implements Serializable {
    private String url;
    private String fileName;
    private String ip;
    /**
     * The HTTP status of the GET. It stays 0 when the fetch failed before a response arrived: a
     * bad URL, a failed lookup or a failed connect.
     */
    private int httpCode;
    private long dnsCost;
    private long tcpCost;
    private long downloadedSize;
    private long fileSize;
    /**
     * Elapsed time with its unit, such as "1234ms". It is timed from opening the HTTP connection
     * to the end of the body.
     */
    private String downloadTime;
    /**
     * Bytes per second, as Fetch.speed computes it. The row turns it into text through
     * DnsUtils.formatSpeed.
     */
    private float speed;
    private String errorMessage;
    private String extra;
    /**
     * Starts empty. It stays empty for segments, and for any playlist whose body was too large to
     * keep or did not start with #EXTM3U.
     */
    private List<String> segmentUrls = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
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
     * Returns the list itself, not a copy, so testLive adds to it directly.
     */
    public List<String> getSegmentUrls() {
        return segmentUrls;
    }

    /**
     * The row under DiagnosisResult's live title: file, IP, status, DNS/TCP ms, got/size, time,
     * speed.
     */
    @Override
    public String toString() {
        // Numbers are joined to "", so an unset status prints as 0 and unset costs print as 0/0.
        return DnsUtils.pad(fileName) + DnsUtils.pad(ip) + DnsUtils.pad(httpCode + "")
                + DnsUtils.pad(dnsCost + "/" + tcpCost) + DnsUtils.pad(downloadedSize + "/" + fileSize)
                + DnsUtils.pad(downloadTime) + DnsUtils.pad(DnsUtils.formatSpeed(speed));
    }
}
