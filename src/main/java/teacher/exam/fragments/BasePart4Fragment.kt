/*
 * Base class for part-4 question fragments. setData stores a Part4Bean and calls the subclass's
 * updateSubjectData, and the subclass reports each chosen answer through
 * OnNextCallBack.onOptionEnd.
 */
package teacher.exam.fragments

import lib.common.base.BaseFragment

import teacher.exam.beans.Part4Bean

abstract class BasePart4Fragment : BaseFragment() {

    protected var mCallBack: OnNextCallBack? = null
    protected lateinit var mData: Part4Bean

    fun setData(data: Part4Bean?) {
        this.mData = data!!
        updateSubjectData()
    }


    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    // 设置数据后调用此方法，更新题目数据
    abstract fun updateSubjectData()

    override fun initialized() {
    }

    interface OnNextCallBack {

        fun onOptionEnd(isRight: Boolean, pId: String)
    }
}
