/*
 * Loads a student's homework-entry part data for the bound view and downloads question content
 * from OSS storage. initialized() sets the API handle and the user id that both part requests
 * read, so it must run first. Both part requests report success through the same view callback and
 * failure through onFailure. The OSS path derives bucket and object names from the url and passes
 * back either text or an error message.
 */
package teacher.grade.presenters

import android.text.TextUtils

import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.common.utils.MyOSSUtils
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter

import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.net.ApiManage
import teacher.grade.net.GradeApi

class TaskPartDetailPresenter(ui: TaskPartDetailEntente.IView) :
    BaseTeacherPresenter<TaskPartDetailEntente.IView>(ui), TaskPartDetailEntente.IModel {

    private lateinit var mGrade: GradeApi
    private lateinit var userId: String

    override fun initialized() {
        // The !! throws if gradeApi() returns null.
        mGrade = ApiManage.getInstance().gradeApi()!!
        userId = BaseTeacherApplication.appContext.user.getUserId()
    }

    /**
     * 获取作业录入的部分信息-旧版
     * @param data TaskPartDetailParamsBean
     */
    override fun getHomeworkPartInfo(data: TaskPartDetailParamsBean) {
        addSubscribe(mGrade.getHomeworkPartInfo(appId, userId
                ,data.homeworkId,data.moduleId,data.studentUid,
            data.bookId,data.levelId,data.lessonId)
            , object :ServiceObserver<TaskPartBean>(mUI) {
                override fun onComplete(data: TaskPartBean) {
                    mUI.getHomeworkPartInfo(data)
                }
                override fun onError(errText: String, errCode: Int) {
                    // The base handling runs first, then the view gets the server text wrapped in
                    // a Throwable.
                    super.onError(errText, errCode)
                    mUI.onFailure(Throwable(errText))
                }
            })
    }

    /**
     * 获取作业录入的部分信息-新版
     * @param data TaskPartDetailParamsBean
     */
    override fun getNewHomeworkPartInfo(data: TaskPartDetailParamsBean,sectionId:Int) {
        // Same flow as the old request, with sectionId placed between levelId and lessonId; since
        // both use one success callback, the view cannot tell which request answered.
        addSubscribe(mGrade.getNewHomeworkPartInfo(appId, userId
            ,data.homeworkId,data.moduleId,data.studentUid,
            data.bookId,data.levelId,sectionId,data.lessonId)
            , object :ServiceObserver<TaskPartBean>(mUI) {
                override fun onComplete(data: TaskPartBean) {
                    mUI.getHomeworkPartInfo(data)
                }
                override fun onError(errText: String, errCode: Int) {
                    super.onError(errText, errCode)
                    mUI.onFailure(Throwable(errText))
                }
            })
    }

    //请求Oss 文件下载
    fun getQuestionContentByOss(url: String) {
        // An empty url fails at once with a blank message and starts no download.
        if (TextUtils.isEmpty(url)){
            mUI.onFailure(Throwable(""))
            return
        }
        val fileName = url.substring(url.indexOf("com/") + 4,url.indexOf("json") + 4)
        val pName = url.substring(url.indexOf("//") + 2,url.indexOf(".oss"))
        LL.e("url:${url}+fileName:+${fileName}+pName:${pName}")
        MyOSSUtils.getInstance(pName,fileName).downloadFile(BaseTeacherApplication.appContext, object :
            MyOSSUtils.OssDownCallback {
            override fun FailedFile(msg: String) {
                mUI.onFailure(Throwable(msg))
            }
            override fun successFile(result: String) {
                mUI.onSuccessOssData(result)
            }
        })
    }

}
