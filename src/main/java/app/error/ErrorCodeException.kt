package app.error

/**
 * HTTP 状态码不是 2xx，错误码即状态码
 */
class ErrorCodeException(code: Int) : ApiException(code, "网络请求失败($code)")
