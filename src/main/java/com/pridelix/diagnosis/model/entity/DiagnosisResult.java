/*
 * Holds the results of every diagnosis stage (device, network, DNS, ICMP, download, live and
 * command output) and renders them as one plain-text report. getDiagnosisString walks the sections
 * in a fixed order and skips any section whose data is null or empty. DNS and ICMP rows are built
 * as small HTML fragments and flattened to text through Html.fromHtml. The list getters create
 * empty lists on first use, so callers can add to them straight away, and cmdTestUtils runs the
 * command test that fills the command section.
 */
package com.pridelix.diagnosis.model.entity;

import android.content.Context;
import android.text.Html;

import com.pridelix.diagnosis.model.tools.CmdTestUtils;
import com.pridelix.diagnosis.model.service.DnsServerUtils;
import com.pridelix.diagnosis.model.utils.DnsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisResult implements Serializable {
    private DeviceResult deviceResult;
    private NetworkResult networkResult;
    private List<DnsResult> dnsResultList;
    private List<IcmpResult> icmpResultList;
    private List<DownloadResult> downloadResultList;
    private List<LiveResult> liveResultList;
    /**
     * Raw output lines, appended to the report verbatim, one per line, with no error summary.
     */
    private List<String> cmdResultList;
    /**
     * Created with each result object and not marked transient, so it is part of this object's
     * serialized form.
     */
    private CmdTestUtils cmdTestUtils = new CmdTestUtils();

    /**
     * Builds one header row by passing each column heading through DnsUtils.pad and joining the
     * results; getDownloadString prints it above each result's toString() row.
     */
    private String getDownloadItemTitle() {
        return DnsUtils.pad("IP") + DnsUtils.pad("状态码") + DnsUtils.pad("DNS/TCP耗时") + DnsUtils.pad("下载大小/文件大小") + DnsUtils.pad("下载时长") + DnsUtils.pad("平均下载速率");
    }

    /**
     * Each download block is a URL line, the header row, the result row, then optional error and
     * extra lines, and ends with a blank line that separates it from the next block.
     */
    private String getDownloadString(DownloadResult result) {
        StringBuilder sb = new StringBuilder();
        sb.append("URL:" + result.getUrl() + "\n");
        sb.append(getDownloadItemTitle() + "\n");
        sb.append(result.toString() + "\n");
        if (result.getError() != null) {
            sb.append(result.getError() + "\n");
        }
        if (result.getExtra() != null) {
            sb.append(result.getExtra() + "\n");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Builds HTML with <br> line breaks, then flattens it to plain text. The DNS server shown is
     * whatever DnsServerUtils.getDnsServer() returns at formatting time, not a value stored with
     * the result.
     */
    private String getDnsString(DnsResult result) {
        String html = "域名: " + result.getDomain() + "<br>";
        if (result.getError() == null) {
            html += "  • DNS: " + DnsServerUtils.getDnsServer() + "<br>" +
                    "  • 地址: " + result.getAddress() + "<br>" +
                    "  • 延时: " + result.getDelay() + "<br><br>";
        } else {
            // A timeout keeps the address and delay lines and appends the error after the delay. A
            // null address prints as an empty string, not "null".
            if (result.getError().contains("超时")) {
                html += "  • DNS: " + DnsServerUtils.getDnsServer() + "<br>" +
                        "  • 地址: " + (result.getAddress() == null ? "" : result.getAddress()) + "<br>" +
                        "  • 延时: " + result.getDelay() +
                        " <font color='#FB3841'>" + result.getError() + "</font><br><br>";
            } else {
                // Any other error replaces the address and delay lines with the error alone.
                html += "  • DNS: " + DnsServerUtils.getDnsServer() + "<br>" +
                        "  • <font color='#FB3841'>" + result.getError() + "</font><br><br>";
            }
            // Extra text is only shown for failed lookups; on success it is ignored.
            if (result.getExtra() != null) {
                html += result.getExtra() + "<br><br>";
            }
        }
        // Html.fromHtml turns <br> into line breaks and drops the font tags, so the colour markup
        // does not reach the returned plain string.
        return Html.fromHtml(html).toString();
    }

    /**
     * Picks one of four layouts. No error gives IP, loss rate and delay stats. An error with loss
     * above zero puts the error where the loss line would be. An error at zero loss that contains
     * the given text keeps every line and adds the error. Any other error shows only the error.
     * For example, error "x" with loss 20 prints IP, x, then the stats.
     */
    private String getIcmpString(IcmpResult result) {
        String html = "域名: " + result.getDomain() + "<br>";
        if (result.getError() == null) {
            html += "  • IP: " + result.getIp() + "<br>" +
                    "  • 丢包率: " + result.getLossRate() + "%<br>" +
                    "  • 延迟(最小/平均/最大/偏差): " + result.getDelayStats() + "<br><br>";
        } else {
            if (result.getLossRate() > 0) {
                html += "  • IP: " + result.getIp() + "<br>" +
                        "<font color='#FB3841'>  • " + result.getError() + "</font><br>" +
                        "  • 延迟(最小/平均/最大/偏差): " + result.getDelayStats() + "<br><br>";
            } else if (result.getError().contains("失败，延迟偏差较大，网络不稳定！")) {
                html += "  • IP: " + result.getIp() + "<br>" +
                        "  • 丢包率: " + result.getLossRate() + "%<br>" +
                        "  • 延迟(最小/平均/最大/偏差): " + result.getDelayStats() + "<br>" +
                        "  <font color='#FB3841'>" + result.getError() + "</font><br><br>";
            } else {
                html += "  <font color='#FB3841'>" + result.getError() + "</font><br><br>";
            }
            if (result.getExtra() != null) {
                html += result.getExtra() + "<br><br>";
            }
        }
        return Html.fromHtml(html).toString();
    }

    /**
     * Same columns as the download header with a leading file column, used once per live result.
     */
    private String getLiveItemTitle() {
        return DnsUtils.pad("文件") + DnsUtils.pad("IP") + DnsUtils.pad("状态码") +
                DnsUtils.pad("DNS/TCP耗时") + DnsUtils.pad("下载大小/文件大小") + DnsUtils.pad("下载时长") + DnsUtils.pad("平均下载速率");
    }

    /**
     * A null field yields a new empty DeviceResult that is not stored, so changes made to it are
     * not kept in this object.
     */
    public DeviceResult getDeviceResult() {
        return deviceResult == null ? new DeviceResult() : deviceResult;
    }

    /**
     * Each list section prints one summary line, then the concatenated details. The summary comes
     * from the items that have an error: an error with no extra sets the generic message and
     * overwrites anything before it, while an error with extra is used only if nothing is set yet.
     * So errors A (with extra) then B (no extra) give the generic text, in either order.
     */
    public String getDiagnosisString(Context context) {
        StringBuilder sb = new StringBuilder();
        // Checks the field, not the getter, so no empty device section is printed. A NetworkResult
        // created earlier by getNetworkResult makes the network section print.
        if (deviceResult != null) {
            sb.append("****盒子信息****\n");
            if (deviceResult.getSummary() != null) {
                sb.append(deviceResult.getSummary() + "\n");
            }
            sb.append(deviceResult.getDetail() + "\n");
        }
        if (networkResult != null) {
            sb.append("****本机网络****\n");
            if (networkResult.getHeader() != null) {
                sb.append(networkResult.getHeader() + "\n");
            }
            sb.append(networkResult.getDetail() + "\n");
        }
        // An empty list prints nothing, so lists created by the getters but never filled leave no
        // header.
        if (dnsResultList != null && dnsResultList.size() > 0) {
            sb.append("****DNS检测****\n");
            String error = "";
            String detail = "";
            for (DnsResult result : dnsResultList) {
                detail += getDnsString(result);
                if (result.getError() != null) {
                    if (result.getExtra() == null) {
                        error = "DNS检测超时或者域名解析存在异常，\n" +
                                "请检查DNS是否设置正确或者网络线路是否正常";
                    } else {
                        if (error.isEmpty()) {
                            error = result.getError();
                        }
                    }
                }
            }
            sb.append(error + "\n");
            sb.append(detail + "\n");
        }
        if (icmpResultList != null && icmpResultList.size() > 0) {
            sb.append("****ICMP检测****\n");
            String error = "";
            String detail = "";
            for (IcmpResult result : icmpResultList) {
                detail += getIcmpString(result);
                if (result.getError() != null) {
                    if (result.getExtra() == null) {
                        error = "网络丢包或找不到域名，\n" +
                                "请检查接入网是否有正常，检查域名地址是否正确解析";
                    } else {
                        if (error.isEmpty()) {
                            error = result.getError();
                        }
                    }
                }
            }
            sb.append(error + "\n");
            sb.append(detail + "\n");
        }
        if (downloadResultList != null && downloadResultList.size() > 0) {
            sb.append("****下载测速****\n");
            String error = "";
            String detail = "";
            for (DownloadResult result : downloadResultList) {
                detail += getDownloadString(result);
                if (result.getError() != null) {
                    if (result.getExtra() == null) {
                        error = "下载出现异常，\n" +
                                "请检查接入网是否有问题或者带宽是否受限";
                    } else {
                        if (error.isEmpty()) {
                            error = result.getError();
                        }
                    }
                }
            }
            sb.append(error + "\n");
            sb.append(detail + "\n");
        }
        if (liveResultList != null && liveResultList.size() > 0) {
            sb.append("****直播分析****\n");
            String error = "";
            String detail = "";
            for (LiveResult result : liveResultList) {
                // Each live result gets its own block: its title, the padded header, one row per
                // download item, a blank line, the item error line, then the collected extras.
                StringBuilder stringBuilder = new StringBuilder();
                String itemTitle = getLiveItemTitle();
                String itemError = "";
                String itemDetail = "";
                stringBuilder.append(result.getTitle() + "\n");
                stringBuilder.append(itemTitle + "\n");
                for (LiveDownloadItem item : result.getItems()) {
                    stringBuilder.append(item.toString() + "\n");
                    if (item.getError() != null) {
                        // Only the last failing item's error survives as the block's error line;
                        // earlier ones are overwritten.
                        itemError = item.getError();
                        if (item.getExtra() == null) {
                            error = "直播下载出现异常，\n" +
                                    "请检查接入网是否有问题或者带宽是否受限";
                        } else {
                            if (error.isEmpty()) {
                                error = item.getError();
                            }
                        }
                    }
                    // Extras are collected for every item, failed or not, each followed by a blank
                    // line.
                    if (item.getExtra() != null) {
                        itemDetail = itemDetail + item.getExtra() + "\n\n";
                    }
                }
                stringBuilder.append("\n");
                stringBuilder.append(itemError + "\n");
                stringBuilder.append(itemDetail);
                // The per-item summary rule still feeds the section-wide error, so it is set
                // across all live results, not per block.
                detail = detail + stringBuilder.toString();
            }
            sb.append(error + "\n");
            sb.append(detail + "\n");
        }
        if (cmdResultList != null && cmdResultList.size() > 0) {
            sb.append("****cmd命令执行****\n");
            for (String lines : cmdResultList) {
                sb.append(lines + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Lazily creates and stores an empty list so the caller can add to the returned list directly.
     * The other list getters follow the same pattern.
     */
    public List<DnsResult> getDnsResultList() {
        if (dnsResultList == null) {
            dnsResultList = new ArrayList<>();
        }
        return dnsResultList;
    }

    public List<DownloadResult> getDownloadResultList() {
        if (downloadResultList == null) {
            downloadResultList = new ArrayList<>();
        }
        return downloadResultList;
    }

    public List<IcmpResult> getIcmpResultList() {
        if (icmpResultList == null) {
            icmpResultList = new ArrayList<>();
        }
        return icmpResultList;
    }

    public List<LiveResult> getLiveResultList() {
        if (liveResultList == null) {
            liveResultList = new ArrayList<>();
        }
        return liveResultList;
    }

    public NetworkResult getNetworkResult() {
        if (networkResult == null) {
            networkResult = new NetworkResult();
            networkResult.setPlaceholder(true);
        }
        return networkResult;
    }

    public void setCmdResultList(List<String> cmdResultList) {
        this.cmdResultList = cmdResultList;
    }

    public void setDeviceResult(DeviceResult deviceResult) {
        this.deviceResult = deviceResult;
    }

    public void setDnsResultList(List<DnsResult> dnsResultList) {
        this.dnsResultList = dnsResultList;
    }

    public void setDownloadResultList(List<DownloadResult> downloadResultList) {
        this.downloadResultList = downloadResultList;
    }

    public void setIcmpResultList(List<IcmpResult> icmpResultList) {
        this.icmpResultList = icmpResultList;
    }

    public void setLiveResultList(List<LiveResult> liveResultList) {
        this.liveResultList = liveResultList;
    }

    public void setNetworkResult(NetworkResult networkResult) {
        this.networkResult = networkResult;
    }

    public void startCmdTest() {
        cmdTestUtils.start();
    }

    /**
     * Passes this object to the helper when stopping, which start does not.
     */
    public void stopCmdTest() {
        cmdTestUtils.stop(this);
    }
}
