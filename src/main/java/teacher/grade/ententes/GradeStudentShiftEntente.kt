/*
 * The model fetches class info and moves a student to another class. Transfer names the student by
 * uid, and XDFtransfer names the student by student number.
 */
package teacher.grade.ententes

import lib.common.net.EmptyData
import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.ClassInfoData

interface GradeStudentShiftEntente {
    interface IModel {
        /**
         * Takes only the current class id.
         */
        fun getClassInfo(classId :String)
        fun Transfer(classId: String, newClassId: String,studentUid :String)
        fun XDFtransfer(classId: String, newClassId: String,studentNo :String)
    }

    interface IView : BaseTeacherView {
        fun classInfoWin(data : ClassInfoData)
        fun XDFclassInfoWin(data : EmptyData)
    }
}
