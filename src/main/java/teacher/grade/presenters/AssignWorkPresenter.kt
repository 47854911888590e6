/*
 * Validates a TaskAssignBean and submits it as homework through GradeApi, either to the original
 * endpoint or to a newer one that also takes a sectionId. Both submit methods share checkValue,
 * build the same multipart text parts and report through the same callbacks. A normal completion,
 * the onError4CodeWin path and an MJSONException carrying APPConfig.NET_WIN_CODE all end in
 * submitSuccess; any other error goes to updataFailed. initialized() must run before either
 * submit, because it fills the lateinit API and user id.
 */
package teacher.grade.presenters

import android.text.TextUtils
import android.util.Log

import lib.common.control.APPConfig
import lib.common.net.EmptyData
import lib.common.net.MJSONException
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import teacher.grade.bean.TaskAssignBean
import teacher.grade.ententes.AssignWorkkEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

/**
 * The two submit methods differ only in the GradeApi call and sectionId, so any change to the
 * parts or the callbacks has to be made in both.
 */
class AssignWorkPresenter constructor(ui: AssignWorkkEntente.IView) : BaseTeacherPresenter<AssignWorkkEntente.IView>(ui), AssignWorkkEntente.IModel {

    private lateinit var mGrade: GradeApi
    /**
     * Read once in initialized() from the application's current user, then reused by every submit.
     */
    private lateinit var userId: String

    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    /**
     * 提交作业
     * **/
    override fun submitWorkData(bean: TaskAssignBean) {
        // checkValue has already shown the specific hint, so the failure callback gets an empty
        // message and no request is sent.
        if (!checkValue(bean)) {
            mUI.updataFailed("")
            return
        }
        // Every field goes as a multipart/form-data text part. The appId and audioTime values are
        // fixed here and are not taken from the bean.
        val fAppId = appId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fUserId = userId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fBookId = bean.bookId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fLevelId = bean.levelId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fLessonId = bean.lessonId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fModuleId = bean.moduleIds.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fTitle = bean.title.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fRequestment = bean.requirement.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fAudioTime = "0".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fStartTime = bean.startTime.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fEndTime = bean.endTime.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fClazzIds = bean.classIds.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The string template sends the toString() of type, so a value of 2 goes out as the text
        // 2; evaluationType is handled the same way.
        val fTypeAssign = "${bean.type}".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fEvaluationType = "${bean.evaluationType}".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Each override below calls its super handler first, so the base ServiceObserver behaviour
        // still runs before the view is updated.
        addSubscribe(
            mGrade.generateTalkHomeworkNullAudio(fAppId, fUserId, fBookId, fLevelId, fLessonId, fModuleId,
                fTitle, fRequestment, fAudioTime, fStartTime, fEndTime, fClazzIds, fTypeAssign, fEvaluationType
            )
            , object : ServiceObserver<EmptyData>(mUI) {
                // Normal success hides the progress indicator, then tells the view the homework
                // was submitted.
                override fun onComplete(data: EmptyData) {
                    mUI.hideProgress()
                    mUI.submitSuccess()
                }

                // This callback is treated as a success rather than an error, so the view goes
                // through the same hide-and-success steps as onComplete.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    Log.e("tag","---------onError4CodeWin")
                    mUI.hideProgress()
                    mUI.submitSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A JSON error whose code equals APPConfig.NET_WIN_CODE still counts as
                    // success; this branch calls submitSuccess without calling hideProgress
                    // itself.
                    if (e is MJSONException && e.code == APPConfig.NET_WIN_CODE) {
                        mUI.submitSuccess()
                    } else {
                        // Any other error passes its message as text; a null message becomes the
                        // string null through toString().
                        mUI.updataFailed(e.message.toString())
                    }
                }
            })
    }

    /**
     * 提交作业（新接口，带 sectionId）
     * **/
    override fun submitNewWorkData(bean: TaskAssignBean,sectionId:Int) {
        // Same validation and parts as submitWorkData; sectionId is the only addition, and it
        // reaches the API as a plain Int rather than as a multipart body.
        if (!checkValue(bean)) {
            mUI.updataFailed("")
            return
        }
        val fAppId = appId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fUserId = userId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fBookId = bean.bookId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fLevelId = bean.levelId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fLessonId = bean.lessonId.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fModuleId = bean.moduleIds.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fTitle = bean.title.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fRequestment = bean.requirement.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fAudioTime = "0".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fStartTime = bean.startTime.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fEndTime = bean.endTime.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fClazzIds = bean.classIds.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fTypeAssign = "${bean.type}".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val fEvaluationType = "${bean.evaluationType}".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        addSubscribe(
            mGrade.generateTalkNewHomeworkNullAudio(fAppId, fUserId, fBookId, fLevelId, fLessonId, fModuleId,
                fTitle, fRequestment, fAudioTime, fStartTime, fEndTime, fClazzIds, fTypeAssign, fEvaluationType,sectionId
            )
            , object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {
                    mUI.hideProgress()
                    mUI.submitSuccess()
                }

                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    Log.e("tag","---------onError4CodeWin")
                    mUI.hideProgress()
                    mUI.submitSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (e is MJSONException && e.code == APPConfig.NET_WIN_CODE) {
                        mUI.submitSuccess()
                    } else {
                        mUI.updataFailed(e.message.toString())
                    }
                }
            })
    }

    /**
     * Checks fields in a fixed order and stops at the first problem, showing a single hint for it;
     * it returns true only when every check passes. For example, a bean with an empty title and
     * empty classIds shows only the title hint.
     */
    private fun checkValue(data: TaskAssignBean): Boolean {
        var result = false
        when {
            TextUtils.isEmpty(data.title) -> {
                mUI.showHintText("请输入标题")
            }
            // If endTime still contains the placeholder text anywhere, no deadline was picked, so
            // the check fails.
            data.endTime.indexOf("选择时间") != -1 -> {
                mUI.showHintText("请选择截止时间")
            }
            TextUtils.isEmpty(data.classIds) -> {
                mUI.showHintText("请选择班级")
            }
            // Requirement text and audioPath may each be empty, but not both; audioPath is checked
            // here but is not sent by either submit.
            TextUtils.isEmpty(data.requirement) && TextUtils.isEmpty(data.audioPath)-> {
                mUI.showHintText("作业要求不能都为空")
            }
            else -> result = true
        }
        return result
    }
}
