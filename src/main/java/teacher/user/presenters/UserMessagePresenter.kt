/*
 * Loads the message list for the current user and hands the view a flat list. The userId is read
 * again on each getMessageData call. An empty userId ends the call with no progress shown and no
 * request sent.
 */
package teacher.user.presenters

import android.text.TextUtils
import lib.common.net.ServiceObserver
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherPresenter
import teacher.user.bean.MessageBean
import teacher.user.bean.UserMessageListBean
import teacher.user.ententes.UserMessageEntentes
import teacher.user.net.ApiManage
import teacher.user.net.UserApi

class UserMessagePresenter(ui: UserMessageEntentes.IView) : BaseTeacherPresenter<UserMessageEntentes.IView>(ui), UserMessageEntentes.IModel {

    private lateinit var mUser: UserApi

    override fun initialized() {
        mUser = ApiManage.instance.userApi()
    }

    override fun getMessageData() {
        val userId = BaseTeacherApplication.appContext.user.userId
        if (TextUtils.isEmpty(userId)){
            return
        }
        mUI.showProgress("数据加载中...")
        addSubscribe(mUser.getMessageList(appId,userId),object :ServiceObserver<UserMessageListBean>(mUI){
            override fun onComplete(data: UserMessageListBean) {
                mUI.hideProgress()
                // Flatten the per-date groups, tagging each message with its group's date
                val list: ArrayList<MessageBean> = ArrayList()
                // Keeps the server's order: groups with 2 and 3 messages give a list of 5, with
                // the first group's two messages first.
                data.messageDate.forEach {
                    it.messageList.forEach { bean: MessageBean ->
                        bean.date = it.date
                        list.add(bean)
                    }
                }
                // Each completion passes a newly built list, which is empty when there are no
                // groups.
                mUI.updateMessageData(list)
            }
        })
    }

    override fun getMoreMessageData() {
    }

}
