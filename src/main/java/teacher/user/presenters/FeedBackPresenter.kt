/*
 * Sends user feedback and fetches an OSS upload path through UserApi for one view. initialized()
 * must run first, because it fills the lateinit API and the userId read from the app's stored
 * user, and both requests send that userId. Results come back through ServiceObserver callbacks
 * that hide progress and notify the view.
 */
package teacher.user.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import lib.teacher.beans.OssPathBean
import teacher.user.ententes.FeedBackEntentes
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class FeedBackPresenter(ui: FeedBackEntentes.IView) : BaseTeacherPresenter<FeedBackEntentes.IView>(ui), FeedBackEntentes.IModel {
    private lateinit var mUser: UserApi
    private lateinit var userId: String
    private val ids = longArrayOf(1L, 2L, 3L)

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
        userId = BaseTeacherApplication.appContext.user.userId
    }

    override fun addFeedback(content: String, imgFileStr: String) {
        mUI.showProgress("数据校验中", 1)
        addSubscribe(mUser.addFeedback(appId,userId,content,imgFileStr, os,version),AddFeedbackObservable())
    }

    override fun updatePath(type: Int) {
        // The view receives the path only through getOssPath, and the type argument is passed to
        // the server unchanged.
        addSubscribe(mUser.getUpdatePath(appId,userId,type,2, os,version),object :ServiceObserver<OssPathBean>(mUI){
            override fun onComplete(data: OssPathBean) {
                mUI.hideProgress()
                mUI.getOssPath(data)
            }
        })
    }

    private inner class AddFeedbackObservable: ServiceObserver<EmptyData>(mUI){
        override fun onComplete(data: EmptyData) {
            LL.d("onComplete && $data")
            mUI.hideProgress()
            mUI.addFeedbackSuc()
        }

        /**
         * Ends the same way as onComplete after the base handling runs, so the view gets
         * addFeedbackSuc on both paths.
         */
        override fun onError4CodeWin() {
            LL.d("onError4CodeWin")
            super.onError4CodeWin()
            mUI.hideProgress()
            mUI.addFeedbackSuc()
        }
    }

}
