package teacher.grade.v2.homework.correction.fast

import lib.common.net.ApiException
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.v2.homework.correction.HomeworkCorrectContract

interface Contract {
    interface FastView : HomeworkCorrectContract.View {

        /**
         * studentList is nullable because the response's list is passed through unchanged, so
         * implementations must handle null.
         */
        fun loadStudentListSuccess(studentList: List<TaskDetailStudentBean>?)

        fun loadStudentListFailed(ex:ApiException)
    }
}
