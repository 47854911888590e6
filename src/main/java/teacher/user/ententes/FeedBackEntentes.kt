/*
 * Contract in which the model fetches an OSS path by type and posts feedback with image URLs,
 * reporting results to the view.
 */
package teacher.user.ententes

import lib.teacher.base.mvp.BaseTeacherView
import lib.teacher.beans.OssPathBean

interface FeedBackEntentes {
    interface IModel {
        fun updatePath(type: Int)
        fun addFeedback(content: String, imgFileUrls: String)
    }

    interface IView : BaseTeacherView {
        fun getOssPath(data: OssPathBean)
        fun addFeedbackSuc()
    }
}
