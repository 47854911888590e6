/*
 * The model loads a test result by integer homework id and string sid, and the view receives the
 * TestResultBean.
 */
package teacher.grade.ententes

import lib.teacher.base.mvp.BaseTeacherView

import teacher.grade.bean.TestResultBean

interface TestResultEntente {
    interface IModel {
        fun LoadTestResult(homeworkId: Int, sid: String)
    }

    interface IView : BaseTeacherView {
        fun getTestResult(data : TestResultBean)
    }
}
