/*
 * Fetches one homework part's detail from a TaskPartDetailParamsBean, with a new variant that adds
 * an integer section id. Results arrive as a TaskPartBean and errors as a Throwable.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailParamsBean

interface TaskPartDetailEntente {
    interface IModel {
        /**
         * 请求作业部件详情接口
         */
        fun getHomeworkPartInfo(data: TaskPartDetailParamsBean)
        /**
         * 请求新鲁教作业部件详情接口
         */
        fun getNewHomeworkPartInfo(data: TaskPartDetailParamsBean,sectionId :Int)
    }

    interface IView : BaseTeacherView {
        /**
         * 请求作业部件详情接口 回调函数
         */
        fun getHomeworkPartInfo(data: TaskPartBean)

        /**
         * 请求作业部件详情接口 失败 回调函数
         */
        fun onFailure(e: Throwable)

        /**
         * OSS数据获取成功回调函数
         */
        fun onSuccessOssData(result: String?) {}
    }
}
