/*
 * Loads the class list and the teacher's homework list, filtered by class and finished status, for
 * the task check screen. updateTaskList resets nowPage to 0 and nextTaskList advances it. Both
 * then go through getTaskList, which flattens the server's date groups into one list and passes
 * the result to the view with the isFirstLoad flag.
 */
package teacher.grade.presenters

import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.GradeListData
import teacher.grade.bean.TaskCheckBean
import teacher.grade.bean.TaskCheckHomeWorkBean
import teacher.grade.ententes.TaskCheckEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskCheckPresenter(iView: TaskCheckEntente.IView) : BaseTeacherPresenter<TaskCheckEntente.IView>(iView), TaskCheckEntente.IModel {
    private lateinit var userId: String
    private lateinit var mGrade: GradeApi

    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId

    }

    private var nowPage = 0


    override fun updateTaskList(classId: Int, finishedStatus: Int, isFirstLoad: Boolean) {
        // A refresh starts the page count over, so a later nextTaskList call counts from 1.
        nowPage = 0
        getTaskList(classId, finishedStatus, isFirstLoad)
    }

    override fun nextTaskList(classId: Int, finishedStatus: Int) {
        nowPage++
        getTaskList(classId, finishedStatus, false)
    }

    override fun getTaskClassList() {
        addSubscribe(mGrade.getGradeList(userId), object : ServiceObserver<GradeListData>(mUI) {
            override fun onComplete(data: GradeListData) {
                mUI?.hideProgress()
                mUI?.updateClassList(data.classList)
            }
        })
    }


    private fun getTaskList(classId: Int, finishedStatus: Int, isFirstLoad: Boolean) {
        addSubscribe(mGrade.getHomeworkList(appId, userId, classId, finishedStatus), object : ServiceObserver<TaskCheckBean>(mUI) {
            override fun onComplete(data: TaskCheckBean) {
                val homeWorkList = ArrayList<TaskCheckHomeWorkBean>()

                // Flatten the per-date groups into one list, tagging each homework with its date
                data.homeworkInfo.run {
                    // For groups D1 with [a, b] and D2 with [c], the result is [a, b, c], with a
                    // and b dated D1 and c dated D2.
                    forEach {
                        it.homeworkList.forEach { homeWork ->
                            homeWork.date = it.date
                            homeWorkList.add(homeWork)
                        }
                    }
                }

                // Replaces whatever homeWorkList the response carried, so the view reads the
                // flattened list.
                data.homeWorkList = homeWorkList

                mUI?.updateTaskList(data, isFirstLoad)
                LL.d("data = $data")
            }
        })

    }

}
