package lib.teacher.base.mvp

import lib.common.base.mvp.BaseView

/**
 * userErr keeps the BaseView default; the teacher activity and fragment override it to add the
 * logout broadcast (an override here as well would leave their subclasses two to choose from).
 */
interface BaseTeacherView : BaseView
