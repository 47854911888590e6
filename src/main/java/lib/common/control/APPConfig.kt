/*
 * Shared constants: server response codes, build type names and the service and privacy policy
 * page URLs.
 */
package lib.common.control

object APPConfig {
    const val USER_ERR_CODE                    = 505
    const val WITHDRAW_ERR_CODE                = 100004
    //网络成功状态码
    const val NET_WIN_CODE                     = 200
    //----------------//
    // build type
    const val BUILD_TYPE_DEBUG: String = "debug"
    const val BUILD_TYPE_RELEASE: String = "release"
    const val BUILD_TYPE_NC: String = "nc"
    const val BUILD_TYPE_EXPERIENCE: String = "experience"
    //----------------//
    // url
    const val SERVICE_POLICY_URL = "http://share.teacher-app.example/teacher/"
    /**
     * Same base page as the service policy URL, with a route after the hash.
     */
    const val PRIVACY_POLICY_URL = "http://share.teacher-app.example/teacher/#/secort"
}
