/*
 * Model and view contracts for an exam QR code: the model loads it for a class id, and the view
 * receives the code or a failure message.
 */
package teacher.exam.entente

import lib.teacher.base.mvp.BaseTeacherView

import teacher.exam.beans.ExamQRCode

interface ExamQRCodeEntente {

    interface IModel {
        fun loadExamQRCode(classId: Int)

    }

    interface IView : BaseTeacherView {
        fun getExamQRCode(data: ExamQRCode)

        fun loadFailed(msg: String)

        override fun userErr(text: String) {
            super.userErr(text)
        }

    }
}
