/*
 * Declares the view contract for fast correction. It extends the base homework-correction view
 * with one callback for a loaded student list and one for the ApiException of a failed load.
 */
package teacher.grade.v2.homework.correction.fast

import lib.common.net.ApiException
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.v2.homework.correction.HomeworkCorrectContract

interface Contract {
    interface FastView : HomeworkCorrectContract.View {

        fun loadStudentListSuccess(studentList: List<TaskDetailStudentBean>)

        fun loadStudentListFailed(ex:ApiException)
    }
}
