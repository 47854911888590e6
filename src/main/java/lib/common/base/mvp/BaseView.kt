/*
 * Declares the callbacks a presenter uses to reach its screen: login failure, hint text and
 * progress display. userErr does nothing by default.
 */
package lib.common.base.mvp

interface BaseView {

    /**
     * 登录失效处理
     */
    fun userErr(text: String) {}

    /**
     * 空方法可通过文字自定义提示  toast/WarnDialog
     */
    fun showHintText(text: String, isWarn: Boolean = false, code: Int = -1)

    /**
     * 显示进度框
     */
    fun showProgress(text: String = "", type: Int = -1)

    /**
     * 隐藏进度框
     */
    fun hideProgress()
}
