/*
 * Holds one diagnosis configuration response: nested configs for the DNS, ICMP, download and live
 * tests, plus RAM and ROM thresholds, a model entity and several plain strings. It has no setters,
 * so its fields get values only through deserialization or reflection. Each nested config fills in
 * its own defaults in its getters, but this class returns fields as they are.
 */
package com.pridelix.diagnosis.model.vms;

import java.io.Serializable;

public class ConfigInfoResEntity implements Serializable {

    /**
     * A nested config is null when the response lacks it, and its getter then returns null.
     */
    private DNSConfig dns;
    private ICMPConfig icmp;
    private DownloadConfig download_urls;
    private LiveConfig live_ana;
    /**
     * No default is applied here, so these getters can return null.
     */
    private Double avaible_ram_size;
    private Double avaible_rom_size;
    private String channel;
    private String expiration_time;
    private String net_connect_url;
    private String cmd_list;
    private String cv;
    private String secret1;

    /**
     * Supplies the interval and time window; its interval getter defaults to 60.
     */
    private DiagnosisModelEntity diagnosisModel;

    public Double getAvaible_ram_size() {
        return avaible_ram_size;
    }

    public Double getAvaible_rom_size() {
        return avaible_rom_size;
    }

    public String getChannel() {
        return channel;
    }

    public String getCmd_list() {
        return cmd_list;
    }

    public String getCv() {
        return cv;
    }

    public DiagnosisModelEntity getDiagnosisModel() {
        return diagnosisModel;
    }

    public DNSConfig getDns() {
        return dns;
    }

    public DownloadConfig getDownload_urls() {
        return download_urls;
    }

    public String getExpiration_time() {
        return expiration_time;
    }

    public ICMPConfig getIcmp() {
        return icmp;
    }

    public LiveConfig getLive_ana() {
        return live_ana;
    }

    public String getNet_connect_url() {
        return net_connect_url;
    }

    public String getSecret1() {
        return secret1;
    }
}
