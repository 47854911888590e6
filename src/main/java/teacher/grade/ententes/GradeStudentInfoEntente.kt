/*
 * Two student-removal requests take student and class ids as strings. Success reaches the view
 * with a student number.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

interface GradeStudentInfoEntente {
    interface IModel {
        fun deleteMembers(studentId :String,classId :String)
        fun deleteXDFMembers(studentId :String,classId :String)
    }

    interface IView : BaseTeacherView {
        fun deleteMembersWin(studentNo: String)
    }
}
