package app.error

/**
 * 无网络时由请求头拦截器抛出，不发出请求
 */
class NoNetworkException : ApiException(-1001, "网络不可用，请检查网络连接")
