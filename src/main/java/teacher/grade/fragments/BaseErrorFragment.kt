/*
 * Abstract base for fragments that show one item of type D. The host passes the item in with
 * setData and a listener with setOnCallBack, and subclasses read both, plus mCurrentIndex, through
 * the protected fields.
 */
package teacher.grade.fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import lib.teacher.base.BaseTeacherFragment
import teacher.grade.R

abstract class BaseErrorFragment<D> : BaseTeacherFragment() {
    protected var mData: D? = null

    protected var mCallBack: OnActionCallBack? = null

    protected var mCurrentIndex = 0

    override fun initialized() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Context.getColor(int) exists only from API 23, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= 23) {
            view.setBackgroundColor(mContext!!.getColor(R.color.TGText09))
        }
    }

    fun setData(testBean: D) {
        mData = testBean
    }

    fun setOnCallBack(callback: OnActionCallBack) {
        mCallBack = callback
    }

    interface OnActionCallBack {
        fun onNext(flag: Int)
    }
}
