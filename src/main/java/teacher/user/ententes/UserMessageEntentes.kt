/*
 * Contract for messages in which the model loads messages or more messages, and the view receives
 * them as a MessageBean list.
 */
package teacher.user.ententes

import java.util.ArrayList

import lib.teacher.base.mvp.BaseTeacherView

import teacher.user.bean.MessageBean

interface UserMessageEntentes {
    interface IModel {
        fun getMessageData()
        fun getMoreMessageData()
    }

    interface IView : BaseTeacherView {
        fun updateMessageData(data: ArrayList<MessageBean>)
    }
}
