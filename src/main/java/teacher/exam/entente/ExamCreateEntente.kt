/*
 * Declares model and view contracts for creating an exam: the model sends a finished exam as JSON
 * for a class and fetches exam types by user and grade, while the view receives the send result,
 * type list and a finish action.
 */
package teacher.exam.entente

import org.json.JSONObject

import lib.teacher.base.mvp.BaseTeacherView

import teacher.exam.beans.ExamResult
import teacher.exam.beans.SendExam

interface ExamCreateEntente {

    interface IModel {
        fun sendExamResult(finishResultJSONString: JSONObject, classId:Int)
        fun getExamType(userId:Int,grade:Int)
    }

    interface IView : BaseTeacherView {


        /**
         * 发送试卷成功的回调
         */
        fun getExamResult(sendExam: SendExam)

        fun finishActivity(action:String)
        fun getExamTypeList(data:ExamResult)

        /**
         * Only delegates to the BaseTeacherView default.
         */
        override fun userErr(text:String) {
            super.userErr(text)
        }

    }
}
