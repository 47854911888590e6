/*
 * Both model requests accept null book, level and lesson ids. Results arrive as a
 * workKnowledgeBean or, on failure, as a message string.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.workKnowledgeBean

interface WorkKnowledgeEntente {
    interface IModel {
        fun LoadKnowledgeData(bookId: String?, levelId: String?, lessonId: String?)
        /**
         * Same ids as LoadKnowledgeData plus a non-null section id.
         */
        fun LoadKnowNewedgeData(bookId: String?, levelId: String?, lessonId: String?, sectionId: String)
    }

    interface IView : BaseTeacherView {
        fun updataKnowledge(data: workKnowledgeBean)

        fun updataFailed(msg: String)
    }
}
