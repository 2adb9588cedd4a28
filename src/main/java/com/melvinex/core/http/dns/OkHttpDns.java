/*
 * Resolves host names for OkHttp through the system resolver. Once init has run, it also records
 * the addresses of the latest successful lookup as one comma-joined string for getDnsIp. A
 * process-wide lazy singleton holds this state. init and the config setter only write volatile
 * fields, so they can run from any thread and in any order relative to lookups.
 */
package com.melvinex.core.http.dns;

import android.text.TextUtils;

import com.melvinex.core.utils.Trace;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp 的域名解析：同意隐私协议（init）后才工作，按云控配置记录解析方式；解析由系统 DNS 完成，
 * 记住最近一次解析出的 IP 供请求失败时写日志
 */
public class OkHttpDns implements Dns {

    private static final String TAG = "OkHttpDns";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile OkHttpDns instance;

    private volatile boolean initialized;
    private volatile boolean preResolveEnable;
    private volatile String resolveType;
    private volatile boolean httpsRequestEnable;
    private volatile boolean ipRankEnable;
    private volatile String lastIps = "";

    public static OkHttpDns getInstance() {
        if (instance == null) {
            synchronized (OkHttpDns.class) {
                if (instance == null) {
                    instance = new OkHttpDns();
                }
            }
        }
        return instance;
    }

    public void init() {
        initialized = true;
        Trace.d(TAG, "init");
    }

    public void updateAliDnsConfig(boolean preResolveEnable, String resolveType, boolean httpsRequestEnable, boolean ipRankEnable) {
        this.preResolveEnable = preResolveEnable;
        this.resolveType = resolveType;
        this.httpsRequestEnable = httpsRequestEnable;
        this.ipRankEnable = ipRankEnable;
        Trace.d(TAG, "updateAliDnsConfig preResolve:" + preResolveEnable + " type:" + resolveType
                + " https:" + httpsRequestEnable + " ipRank:" + ipRankEnable);
    }

    /**
     * 最近一次解析出的 IP，多个以逗号分隔；还没有解析过时为空串
     */
    public String getDnsIp() {
        return lastIps;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Throws UnknownHostException when resolution fails, and lastIps then keeps its previous
        // value.
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        if (initialized && addresses != null) {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : addresses) {
                ips.add(address.getHostAddress());
            }
            // Overwritten on every recorded lookup, whatever the host. For example, two addresses
            // become their text forms joined by a comma with no spaces.
            lastIps = TextUtils.join(",", ips);
        }
        return addresses;
    }
}
