/*
 * Builds an SSLSocketFactory together with its X509TrustManager for TLS. create feeds certificate
 * streams into buildSslConfig, which loads optional client keys and trust managers from those
 * streams, picks one trust manager, and initialises a TLS SSLContext with them. When no
 * certificates are given, the fallback manager is used, and it delegates server checks to the
 * platform default trust manager.
 */
package network

import java.io.IOException
import java.io.InputStream
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class SslHelper {
    companion object {
        /**
         * Shared by every config built without certificates, because defaultTrustManager hands out
         * this same instance.
         */
        private var fallbackTrustManager = object : X509TrustManager {
            // 服务端证书交由系统默认的证书校验
            private val systemTrustManager: X509TrustManager by lazy {
                val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                factory.init(null as KeyStore?)
                factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            }

            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            }

            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
                systemTrustManager.checkServerTrusted(chain, authType)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> {
                return arrayOf()
            }
        }

        private var hostnameVerifier = HostnameVerifier { hostname: String?, session: SSLSession? ->
            HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }

        /**
         * Returns the factory and the trust manager it was built from, kept together.
         */
        class SslConfig {
            var socketFactory: SSLSocketFactory? = null
            var trustManager: X509TrustManager? = null
        }

        private fun buildSslConfig(manager: X509TrustManager?, bksFile: InputStream?, password: String?, vararg certificates: InputStream?): SslConfig {
            val config = SslConfig()
            try {
                val keyManagers = loadKeyManagers(bksFile, password)
                val trustManagers = loadTrustManagers(*certificates)

                // Precedence is an explicit manager, then the first X509 manager from the supplied
                // certificates, then the fallback. create always passes null here, so only the
                // last two apply.
                val trustManager : X509TrustManager? = manager ?: if (trustManagers != null) {
                    findX509Manager(trustManagers)
                } else {
                    defaultTrustManager()
                }

                // Null keyManagers or a null SecureRandom leave that choice to the installed
                // provider's defaults.
                val sslContext = SSLContext.getInstance("TLS").apply {
                    init(keyManagers, arrayOf<TrustManager?>(trustManager), null)
                }

                config.socketFactory = sslContext.socketFactory
                config.trustManager = trustManager
                return config
            } catch (e: NoSuchAlgorithmException) {
                // These two checked failures are rethrown as AssertionError, so callers see no
                // checked exception.
                throw AssertionError(e)
            } catch (e: KeyManagementException) {
                throw AssertionError(e)
            }
        }


        /**
         * Returns the first X509TrustManager in array order, or null if none is present.
         */
        private fun findX509Manager(managers: Array<TrustManager>): X509TrustManager? {
            managers.forEach { manager->
                if (manager is X509TrustManager) {
                    return manager
                }
            }

            return null
        }

        private fun loadTrustManagers(vararg certificates: InputStream?): Array<TrustManager>? {
            var trustManagers: Array<TrustManager>? = null
            // With no streams this returns null, which routes buildSslConfig to the fallback
            // manager.
            if (certificates.isNotEmpty()) {
                try {
                    val certificateFactory: CertificateFactory = CertificateFactory.getInstance("X.509")

                    val keyStore = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
                        load(null) // 初始化 KeyStore
                    }

                    // Each certificate gets its position as its alias, e.g. two streams become
                    // entries "0" and "1".
                    var index = 0
                    for (certificate in certificates) {
                        keyStore.setCertificateEntry("${index++}", certificateFactory.generateCertificate(certificate))
                        // Streams are closed once read here, and again in finally, so they are
                        // also closed when parsing fails partway.
                        certificate?.let {
                            try {
                                it.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply {
                        init(keyStore)
                    }

                    trustManagers = trustManagerFactory.trustManagers

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    certificates.forEach {
                        try {
                            it?.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return trustManagers
        }

        private fun loadKeyManagers(bksFile: InputStream?, password: String?): Array<KeyManager>? {
            var keyManagers: Array<KeyManager>? = null
            // Needs both a BKS stream and a password, since the same password opens the store and
            // unlocks its keys. Any failure yields null.
            if (bksFile != null && password != null) {
                try {
                    val clientKeyStore = KeyStore.getInstance("BKS").apply{
                        load(bksFile, password.toCharArray())
                    }
                    val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply{
                        init(clientKeyStore, password.toCharArray())
                    }
                    keyManagers = keyManagerFactory.keyManagers
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return keyManagers
        }

        fun create(vararg certificates: InputStream?): SslConfig {
            // Passes no explicit manager and no client key store, so only the supplied
            // certificates shape trust.
            return buildSslConfig(null, null,null,*certificates)

        }

        fun defaultTrustManager(): X509TrustManager {
            return fallbackTrustManager
        }
    }
}
