package lib.teacher.base.mvp

import lib.common.base.mvp.BaseView

interface BaseTeacherView : BaseView {
    /**
     * Only delegates to the BaseView default. The teacher activity and fragment override it to add
     * the logout broadcast.
     */
    override fun userErr(text: String) {
        super.userErr(text)
    }
}
