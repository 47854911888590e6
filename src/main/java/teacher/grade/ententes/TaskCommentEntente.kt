package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView
import lib.teacher.beans.OssPathBean

interface TaskCommentEntente {
    interface IModel {
        /**
         * The same type value comes back in getOssPath alongside the path data.
         */
        fun updatePath(type: Int)
    }

    interface IView : BaseTeacherView {
        /**
         * 根据上传文件的属性显示弹窗
         */
        fun getOssPath(type: Int, data: OssPathBean)
    }
}
