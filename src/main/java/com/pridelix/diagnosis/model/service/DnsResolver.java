/*
 * Turns a list of domains into a stream of DnsResult, one lookup per domain through InetAddress.
 * Each lookup is timed, and empty names, failures and slow answers are flagged.
 */
package com.pridelix.diagnosis.model.service;

import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DnsResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The DNS step: each domain looked up with the system resolver, one result per domain, in order.
 * A lookup slower than the config's dnsOutTime (ms) is a timeout, its addresses still shown.
 */
public class DnsResolver {

    /**
     * No scheduler is set, so the blocking lookups run one after another on the subscriber's
     * thread.
     */
    public static Observable<DnsResult> resolve(List<String> domains) {
        return Observable.from(domains).map(new Func1<String, DnsResult>() {
            @Override
            public DnsResult call(String domain) {
                return lookUp(domain);
            }
        });
    }

    private static DnsResult lookUp(String domain) {
        DnsResult result = new DnsResult();
        result.setDomain(domain);
        // Checked first because an empty name would resolve to the loopback address and look like
        // a success.
        if (domain.isEmpty()) {
            result.setError("域名为空，请检查DNS检测配置");
            result.setExtra("no domain configured");
            return result;
        }
        long start = System.nanoTime();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            long delay = (System.nanoTime() - start) / 1000000L;
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : addresses) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(address.getHostAddress());
            }
            result.setAddress(sb.toString());
            result.setDelay(delay + "ms");
            // Only a strictly slower lookup fails: with a dnsOutTime of 200, 200ms passes and
            // 201ms is a timeout. The limit is read again for each domain.
            if (delay > DiagnosisConfig.getInstance().getDnsConfig().getDnsOutTime()) {
                result.setError("解析超时");
            }
        } catch (UnknownHostException e) {
            // A failed lookup still records how long it took before giving up.
            result.setDelay((System.nanoTime() - start) / 1000000L + "ms");
            result.setError("域名解析失败");
            result.setExtra("域名解析失败: " + domain);
        }
        return result;
    }
}
