/*
 * Fetches class details and moves a student from one class to another. getClassInfo passes
 * ClassInfoData to classInfoWin. The two transfer methods differ in the API call and in whether
 * the student is named by number or by uid. Both transfers report success to XDFclassInfoWin.
 * Every callback hides progress on success and in onError4CodeWin.
 */
package teacher.grade.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.grade.bean.ClassInfoData
import teacher.grade.ententes.GradeStudentShiftEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class GradeStudentShiftPresenter(
    ui: GradeStudentShiftEntente.IView
) : BaseTeacherPresenter<GradeStudentShiftEntente.IView>(ui), GradeStudentShiftEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String
    private var gradeId: String = ""

    override fun initialized() {
        // initialized must run before any request; otherwise reading the lateinit mGrade throws
        // UninitializedPropertyAccessException.
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId
    }

    override fun getClassInfo(classId: String) {
        addSubscribe(
            mGrade.classInfo(appId, userId, classId),
            object : ServiceObserver<ClassInfoData>(mUI) {
                override fun onComplete(data: ClassInfoData) {
                    mUI.hideProgress()
                    mUI.classInfoWin(data)
                }

                override fun onError4CodeWin() {
                    mUI.hideProgress()
                }
            }
        )
    }

    /**
     * The API takes the target class first, then the student, then the current class, which is not
     * this method's parameter order. Swapping the two class ids would move the student the wrong
     * way. For example, XDFtransfer("A", "B", "s1") calls XDFtransferGrade(appId, userId, "B",
     * "s1", "A").
     */
    override fun XDFtransfer(classId: String, newClassId: String, StudentNo: String) {
            addSubscribe(
                mGrade.XDFtransferGrade(appId, userId, newClassId, StudentNo, classId),
                object : ServiceObserver<EmptyData>(mUI) {
                    override fun onComplete(data: EmptyData) {
                        mUI.hideProgress()
                        mUI.XDFclassInfoWin(data)
                    }

                    override fun onError4CodeWin() {
                        mUI.hideProgress()
                    }
                }
            )
    }

    /**
     * Reorders its arguments the same way as XDFtransfer. Success also goes to XDFclassInfoWin, so
     * the view gets one success callback for both kinds of transfer.
     */
    override fun Transfer(classId: String, newClassId: String, studentUid: String) {
        addSubscribe(
            mGrade.transferGrade(appId, userId, newClassId, studentUid, classId),
            object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {
                    mUI.hideProgress()
                    mUI.XDFclassInfoWin(data)
                }

                override fun onError4CodeWin() {
                    mUI.hideProgress()
                }
            }
        )
    }
}
