package lib.common.net

// 服务器返回统一数据格式

data class ServiceData<D>(
    val result: D,
    val error: String,
    val code: Int
)
