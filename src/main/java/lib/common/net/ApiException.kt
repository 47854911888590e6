/*
 * Holds a numeric error code with an optional message, and names the code values used across the
 * network layer: the 4xx and 5xx ones match HTTP status numbers, while 505, 506, 1001 and 1002 are
 * outside that standard set.
 */
package lib.common.net

/**
 * Not a Throwable, so instances carry code and message as plain values and cannot be thrown.
 */
class ApiException(val code: Int, val message: String?){

    companion object {

        /**
         * 未知其它错误
         */
        const val UN_KNOW = 1002

        /**
         * 解析错误
         */
        const val PARSE_JSON_EXCEPTION = 1001

        /**
         * 用户信息异常
         */
        const val USER_CODE_ERROR = 505

        const val VERSION_UPGRADE = 506
        const val BAD_GATEWAY = 502
        const val SERVICE_UNAVAILABLE = 503
        const val GATEWAY_TIMEOUT = 504

        /**
         * 未授权请求
         */
        const val UNAUTHORIZED = 401

        /**
         * 禁止访问
         */
        const val FORBIDDEN = 403


        /**
         * 资源未找到
         */
        const val NOT_FOUND = 404

        /**
         * 请求超时
         */
        const val REQUEST_TIMEOUT = 408

        /**
         * 内部服务器错误
         */
        const val INTERNAL_SERVER_ERROR = 500

    }
}
