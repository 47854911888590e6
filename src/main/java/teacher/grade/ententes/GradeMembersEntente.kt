/*
 * Both member-list requests, updateMembersList and updateXDFMembersList, take no argument, so the
 * class id comes only through setGradeId. Their results reach the view's single list callback.
 */
package teacher.grade.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.GradeMembersBean

interface GradeMembersEntente {
    interface IModel {
        fun setGradeId(gId: String)

        fun updateMembersList()

        fun updateXDFMembersList()
    }

    interface IView : BaseTeacherView {
        fun updateMembersList(data: ArrayList<GradeMembersBean>)
    }
}
