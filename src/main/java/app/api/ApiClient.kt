/*
 * Builds Retrofit service proxies through a lazily created singleton, caching one service and one
 * OkHttpClient per interface class. The create path goes through getInstance to createService,
 * which returns a cached service or asks getClient for a client with 120-second timeouts, two
 * interceptors and, when available, an SSL factory from SslHelper. The config and context are read
 * only the first time a class is seen. Later calls for the same class return the cached objects
 * whatever they pass. Both caches are plain HashMaps shared by every caller of the singleton.
 */
package app.api

import android.content.Context
import com.google.gson.Gson
import network.SslHelper
import network.HeaderInterceptor
import network.ResponseDataInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * API客户端，用于创建和管理网络请求服务
 */
class ApiClient private constructor() {

    companion object {
        /**
         * SYNCHRONIZED mode means concurrent first calls still construct only one ApiClient.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiClient() }

        /**
         * 获取单例实例
         */
        fun getInstance(): ApiClient = lazyInstance.value
        
        /**
         * 创建 API 服务实例
         * 
         * @param ctx Android Context
         * @param clz 服务接口类
         * @param config API 配置
         * @return API 服务实例
         */
        @JvmStatic
        fun <T> create(ctx: Context, clz: Class<out T>, config: ApiConfig): T {
            // Exposed to Java as a static method, and it delegates to the singleton so every
            // caller shares the same caches.
            return getInstance().createService(ctx, config, clz)
        }
    }
    
    // 服务实例缓存
    private val serviceCache: HashMap<Class<*>, Any?> = HashMap()
    // HTTP 客户端缓存
    private val clientCache: HashMap<Class<*>, OkHttpClient> = HashMap()
    
    /**
     * 创建配置拦截器
     */
    private fun createConfigInterceptor(context: Context, config: ApiConfig): Interceptor {
        return HeaderInterceptor(context, config)
    }
    
    /**
     * 创建请求拦截器
     */
    private fun createRequestInterceptor(config: ApiConfig): Interceptor {
        return ResponseDataInterceptor(config)
    }
    
    /**
     * 获取OkHttpClient实例
     */
    private fun getClient(context: Context, config: ApiConfig, clz: Class<*>): OkHttpClient {
        // Keyed only by service class, so a later call with a different config for that class
        // still gets the first client.
        if (clientCache.containsKey(clz)) {
            return clientCache[clz]!!
        }
        
        val builder = OkHttpClient.Builder()
            .connectTimeout(120, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
                
        // Interceptors run in the order added, so HeaderInterceptor sees each request before
        // ResponseDataInterceptor.
        builder.addInterceptor(createConfigInterceptor(context, config))
        builder.addInterceptor(createRequestInterceptor(config))
        
        try {
            val sslSocketFactory = SslHelper.create()

            // The custom SSL setup is applied only when both the socket factory and the trust
            // manager are non-null; otherwise OkHttp keeps its default TLS.
            if (sslSocketFactory.socketFactory != null && sslSocketFactory.trustManager != null) {
                builder.sslSocketFactory(sslSocketFactory.socketFactory!!, sslSocketFactory.trustManager!!)
            }
        } catch (e: Exception) {
            // An exception from SslHelper is only printed, and the client is still built and
            // cached with default SSL.
            e.printStackTrace()
        }
        
        val client = builder.build()
        clientCache[clz] = client
        
        return client
    }
    
    /**
     * 创建服务实例，按服务接口类缓存
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> createService(context: Context,  config: ApiConfig, clz: Class<out T>): T {
        // containsKey is used because the map's value type allows null.
        if (serviceCache.containsKey(clz)) {
            return serviceCache[clz] as T
        }
        
        val client = getClient(context, config, clz)
        val gson = Gson()
        // Bodies are decoded with a fresh Gson, and RxJava2 return types are allowed; Retrofit
        // rejects a base URL whose path does not end in a slash.
        val service = Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clz)
        
        // Caching here lets later calls skip building the client and Retrofit.
        serviceCache[clz] = service
        return service as T
    }
}
