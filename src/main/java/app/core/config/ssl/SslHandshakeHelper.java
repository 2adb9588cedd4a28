/*
 * Installs a TLS socket factory, built with the default key managers, trust managers and random
 * source, as the default for HttpsURLConnections created afterwards; any failure is printed and
 * leaves the previous default in place.
 */
package app.core.config.ssl;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HttpsURLConnection 默认使用 TLS 上下文（系统证书校验不变）
 */
public class SslHandshakeHelper {

    public static void handleSslHandshake() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
