/*
 * In both requests, book and level ids select the chapters. Results come back as a LessonBean list
 * or, for the new variant, a LuJiaoRankResponse. GradeWrongEntente extends this pair.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.LessonBean
import teacher.grade.bean.LuJiaoRankResponse

interface LessonListEntente {
    interface IModel {
        /**
         * 请求章节列表接口
         */
        fun getLessonList(bookId: String, levelId: String)
        /**
         * 请求新鲁教章节列表接口
         */
        fun getNewLessonList(bookId: String, levelId: String)
    }

    interface IView : BaseTeacherView {
        /**
         * 更新章节列表回调函数
         */
        fun updateLessonListData(data: ArrayList<LessonBean>)

        /**
         * 更新新鲁教章节列表回调函数
         */
        fun updateNewLessonListData(data: LuJiaoRankResponse)
    }
}
