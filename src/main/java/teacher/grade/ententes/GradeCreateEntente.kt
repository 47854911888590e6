/*
 * Extends the LevelListEntente pair, so a class-creation model can also request level lists and
 * its view must also accept them. Each of the three requests below has a view callback: check
 * results, a grade-type list, or createWin after creation.
 */
package teacher.grade.ententes

import java.util.ArrayList

import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeListData
import teacher.grade.bean.GradeTypeBean

interface GradeCreateEntente {
    interface IModel : LevelListEntente.IModel {
        /**
         * 班级升学年限 checkExamGrade接口请求
         */
        fun checkExamGrade(classType: Int)

        /**
         * 创建班级接口请求
         */
        fun submitCreate(data: GradeBean)

        /**
         * 班级升学年限 updateGradeType接口请求
         */
        fun updateGradeType()
    }

    /**
     * Two failure callbacks exist here: updateFailed and the inherited LoadFailed.
     */
    interface IView : LevelListEntente.IView {
        /**
         * 班级升学年限 checkExamGrade接口回调函数
         */
        fun checkGrade(data: GradeListData)

        /**
         * 班级升学年限 checkExamGrade接口失败回调函数
         */
        fun updateFailed(msg: String)

        /**
         * 班级升学年限 updateGradeType接口回调函数
         */
        fun updateGradeTypeList(data: ArrayList<GradeTypeBean>)

        /**
         * 创建班级成功回调函数
         */
        fun createWin()
    }
}
