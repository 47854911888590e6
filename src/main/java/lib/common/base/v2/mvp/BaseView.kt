/*
 * Calls a screen answers: show or dismiss loading, and the 506 and 505 cases with their message.
 */
package lib.common.base.v2.mvp

interface BaseView {
    fun showLoading()

    fun dismissLoading()

    /**
     * 版本过低 (506)
     */
    fun versionUpgrade(message: String?)

    /**
     * 账号在其他地方登录 (505)
     */
    fun remoteLogin(message: String?)
}
