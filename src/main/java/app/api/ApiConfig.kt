package app.api

/**
 * API配置接口，定义应用需要的网络请求配置
 */
interface ApiConfig {
    /**
     * 获取基础URL
     */
    fun getBaseUrl(): String

    /**
     * 获取请求头，默认为空
     */
    fun getHeaders(): Map<String, String> = emptyMap()

    /**
     * 获取指定的请求头值
     * @param key 请求头键名
     * @return 请求头值
     */
    fun getHeader(key: String?): String

    /**
     * 获取查询参数，默认为空
     */
    fun getQueryParams(): Map<String, String> = emptyMap()
    
    /**
     * 获取成功响应码，默认为 200
     */
    fun getSuccessCode(): Int = 200
}
