/*
 * Device and version strings start empty until assigned. The running instance is published
 * statically in onCreate, and reading it before then throws.
 */
package lib.common.base

import teacher.grade.activities.App

/**
 * Application基类: 公共请求头所需的设备与版本信息
 */
open class BaseApplication : App() {

    var version: String = ""
    var uid: String = ""
    var brand: String = ""
    var model: String = ""
    var systemVersion: String = ""

    override fun onCreate() {
        super.onCreate()
        baseAppContext = this
    }

    companion object {
        lateinit var baseAppContext: BaseApplication
            private set

        /**
         * The rename keeps this from clashing with the property's own generated getter, and Java
         * calls it as baseApplication().
         */
        @JvmName("baseApplication")
        fun getBaseAppContext(): BaseApplication = baseAppContext
    }
}
