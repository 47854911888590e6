/*
 * Both model requests take an integer class id, one for the student list and one for a QR code.
 * The view receives either result or a failure message.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.GradeStudentsBean
import teacher.grade.bean.QRCodeBean

interface ExamGradeEntente {
    interface IModel {
        fun getStudentList(classId: Int)
        fun getGradeCode(classId: Int)
    }

    interface IView : BaseTeacherView {
        fun updateStudentList(data: ArrayList<GradeStudentsBean>)
        fun updateQRCode(data: QRCodeBean)
        fun updateFailed(msg: String)
    }
}
