/*
 * Loads the teacher's class list and submits a new homework assignment built from a
 * TaskAssignBean. submitAssign first runs checkValue, which shows a hint and stops at the first
 * missing field. It then picks one of two GradeApi calls, depending on whether an audio recording
 * path is set. Both paths hide progress and call generateTalkHomeWorkSuc on completion or on
 * onError4CodeWin, and they call submitFailed on error.
 */
package teacher.grade.presenters

import android.text.TextUtils
import android.util.Log

import java.io.File

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import teacher.grade.bean.GradeListData
import teacher.grade.bean.TaskAssignBean
import teacher.grade.ententes.TaskAssignEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskAssignPresenter(iView: TaskAssignEntente.IView) :
        BaseTeacherPresenter<TaskAssignEntente.IView>(iView), TaskAssignEntente.IModel {

    private lateinit var userId: String

    private lateinit var mGrade: GradeApi

    override fun initialized() {
        mGrade = ApiManage.instance.gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.userId

    }

    override fun getGradeData() {
        addSubscribe(mGrade.getGradeList(userId), object : ServiceObserver<GradeListData>(mUI) {
            override fun onComplete(data: GradeListData) {
                mUI?.hideProgress()
                mUI?.updateGradeDataList(data.classList)
            }
        })
    }


    override fun submitAssign(bean: TaskAssignBean) {
        // A failed check has already shown its own hint, so the view only gets submitFailed here
        // and nothing is sent.
        if (!checkValue(bean)) {
            mUI?.submitFailed()
            return
        }

        // With a recording, the file, title and requirement travel in one multipart form body and
        // the other fields go as separate arguments. Without a recording, every field is wrapped
        // on its own.
        if (!TextUtils.isEmpty(bean.audioPath)) {
            val audioFile = File(bean.audioPath)
            // The audio is attached as application/octet-stream under the file's own name. OkHttp
            // reads the file when the body is written, so the path must still point to the
            // recording at that time.
            val filePart = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("homeworkRequirementAudio", audioFile.name, RequestBody.create("application/octet-stream".toMediaTypeOrNull(), audioFile))
                    .addFormDataPart("homeworkTitle", bean.title)
                    .addFormDataPart("homeworkRequirement", bean.requirement).build()

            addSubscribe(mGrade.generateTalkHomework(appId, userId, bean.bookId, bean.levelId, bean.lessonId, bean.moduleIds
                    , filePart, bean.audioTime, bean.startTime, bean.endTime, bean.classIds, bean.type,bean.evaluationType), object : ServiceObserver<EmptyData>(mUI) {
                override fun onComplete(data: EmptyData) {

                    mUI?.hideProgress()
                    mUI?.generateTalkHomeWorkSuc()

                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI?.submitFailed()
                }

                // Handled like onComplete: progress is hidden and the view is told the homework
                // was generated.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    mUI?.hideProgress()
                    mUI?.generateTalkHomeWorkSuc()
                }
            })

        } else {

            // Each value becomes its own part typed multipart/form-data, including the numeric
            // type and evaluationType through toString.
            val appIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), appId);
            val sidPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), userId);
            val bookIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.bookId);
            val levelIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.levelId);
            val lessonIdPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.lessonId);
            val moduleIdsPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.moduleIds);
            val homeworkTitlePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.title);
            val homeworkRequirementPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.requirement);
            // This path has no recording, so the audio length is sent as a fixed "0".
            val audioTimePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), "0");
            val startTimePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.startTime);
            val endTimePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.endTime);
            val classIdsPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.classIds);
            val homeworkTypePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.type.toString());
            val evaluationTypePart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), bean.evaluationType.toString());

            addSubscribe(mGrade.generateTalkHomeworkNullAudio(appIdPart, sidPart, bookIdPart, levelIdPart, lessonIdPart, moduleIdsPart, homeworkTitlePart,
                    homeworkRequirementPart, audioTimePart, startTimePart, endTimePart, classIdsPart, homeworkTypePart,evaluationTypePart), object : ServiceObserver<EmptyData>(mUI) {

                override fun onComplete(data: EmptyData) {
                    Log.e("tag","-------------t:" + data);
                    mUI?.hideProgress()
                    mUI?.generateTalkHomeWorkSuc()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    mUI?.submitFailed()
                }

                // As in the audio branch, onError4CodeWin is reported to the view as a successful
                // submission.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    mUI?.hideProgress()
                    mUI?.generateTalkHomeWorkSuc()
                }
            })

        }

    }


    /**
     * Checks the fields in a fixed order and stops at the first failure, showing only that hint.
     * For example, an empty title reports the title hint even when classIds is also empty.
     */
    private fun checkValue(data: TaskAssignBean): Boolean {
        return when {
            TextUtils.isEmpty(data.title) -> {
                mUI?.showHintText("请输入标题")
                false
            }
            // If endTime still contains the picker's placeholder text, no deadline has been chosen
            // yet.
            data.endTime.indexOf("选择时间") != -1 -> {
                mUI?.showHintText("请选择截止时间")
                false
            }
            TextUtils.isEmpty(data.classIds) -> {
                mUI?.showHintText("请选择班级")
                false
            }
            // Either a written requirement or a recording is enough, and only both missing fails.
            // For example, an empty requirement with audioPath set passes and takes the audio
            // branch in submitAssign.
            TextUtils.isEmpty(data.requirement) && TextUtils.isEmpty(data.audioPath) -> {
                mUI?.showHintText("作业要求与录音不能都为空")
                false
            }
            else -> {
                true
            }
        }
    }

}
