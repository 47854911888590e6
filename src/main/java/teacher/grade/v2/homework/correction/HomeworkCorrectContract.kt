/*
 * Declares the callbacks the homework correction screen must offer to its presenter. These cover
 * cached comment templates, cached upload paths and the result of submitting a correction.
 */
package teacher.grade.v2.homework.correction

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.teacher.beans.OssPathBean

interface HomeworkCorrectContract {
    interface View : BaseView {
        /**
         * 缓存点评内容成功
         */
        fun cacheCorrectionsContent(data: Map<Int, String>)

        /**
         * 缓存OssBean
         */
        fun cacheOssBean(type: Int, data: OssPathBean)

        /**
         * 批改成功
         */
        fun correctionSuccess()

        /**
         * 批改失败
         */
        fun correctionFailed(ex: ApiException)
    }
}
