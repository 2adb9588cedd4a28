package app.error

/**
 * 返回码成功但没有 data 字段
 */
class NoDataException : ApiException(-1003, "暂无数据")
