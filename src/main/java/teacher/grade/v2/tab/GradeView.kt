/*
 * Callbacks for the grade tab: one receives the list of class types and the other a list of
 * classes.
 */
package teacher.grade.v2.tab

import lib.common.base.v2.mvp.BaseView
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeTypeBean

interface GradeView :BaseView{
    fun onSuccessGradeType(data:MutableList<GradeTypeBean>)
    fun onSuccessGradeList(data:MutableList<GradeBean>)
}
