package app.error

/**
 * 返回内容不是 JSON 对象或数组
 */
class NotJsonException : ApiException(-1002, "数据格式错误")
