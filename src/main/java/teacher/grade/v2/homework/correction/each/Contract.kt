/*
 * Extends the correction view contract for the screen that corrects one student's homework. It
 * adds callbacks for showing that homework's data or reporting a failure to load it.
 */
package teacher.grade.v2.homework.correction.each

import lib.common.net.ApiException

import teacher.grade.bean.TaskModifyBean
import teacher.grade.v2.homework.correction.HomeworkCorrectContract

interface Contract {
    interface EachView : HomeworkCorrectContract.View {
        /**
         * 显示作业信息
         */
        fun showHomeworkInfo(data: TaskModifyBean)

        /**
         * 获取作业信息失败
         */
        fun loadHomeworkInfoFailed(ex: ApiException)
    }
}
