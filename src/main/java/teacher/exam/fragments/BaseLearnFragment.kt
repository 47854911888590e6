/*
 * Collects one answer per question for a subclass fragment and reports them together as a
 * SubjectResultBean. A subclass calls saveResult once per question, which adds a result string and
 * a practice id to two parallel lists. At the end it calls learnEnd, which measures the seconds
 * since initialized, joins both lists with commas, sets the part id, lets addOtherResult add
 * fields, and passes the bean to the callback's onFinish. setData either reports onNullData or
 * stores the data and calls updateSubjectData, and in both cases it clears the two lists so that a
 * new data set starts with no results.
 */
package teacher.exam.fragments

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import lib.common.base.BaseFragment

import teacher.exam.R
import teacher.exam.beans.SubjectResultBean

import teacher.exam.utils.LearnChooseTool

/** 学情分析学练测的父类Fragment，主要作用是抽象每道题的点击逻辑，以及最后的保存
 * 1. 所有数据传递，均为String
 * 2. 注意职责，声音播放、作答只管上传文件和保存结果，不需要处理回调，那些空的回调函数请不要覆写。
 * ===============================================================
 */
abstract class BaseLearnFragment<D> : BaseFragment() {

    protected var mCallBack: OnActionCallBack? = null // 回调函数
    protected lateinit var mData: ArrayList<D> // 总的数据
    /**
     * learnEnd measures from this value, so the reported time covers everything since initialized,
     * not just the time spent answering.
     */
    private var mStartTime: Long = 0L // 开始做答的时间
    private var mUseTime: Long = 0L // 用户做答的时间
    private val mLearnChooseTool = LearnChooseTool.instance

    /**
     * mResultList and mPracticeList are parallel. Entry i of each comes from the same saveResult
     * call, and only saveResult and setData change them.
     */
    private val mResultList = ArrayList<String>() // 结果集
    private val mPracticeList = ArrayList<String>() // 题目Id集

    /**
     * Stays -1 until setPartId is called, and learnEnd then reports it as the string "-1".
     */
    protected var mPartId = -1


    override fun initialized() {
        // 当前时间
        mStartTime = System.currentTimeMillis()
        mUseTime = 0L
    }

    /**
     * 设置partId
     */
    fun setPartId(id: Int) {
        mPartId = id
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 若版本不低于6.0，则加载Res里的背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor(int) requires API 23, which is why this call is guarded by the
            // version check.
            view!!.setBackgroundColor(mContext!!.getColor(R.color.SLBackground12))
        }
    }

    /**
     * 设置数据，用来管理数据和重置数据
     */
    fun setData (data: ArrayList<D>?) {
        if (data == null) {
            // With null data, mData keeps whatever it held before, and updateSubjectData is not
            // called.
            mCallBack?.onNullData(this)
        }else {
            this.mData = data
            updateSubjectData()
        }
        // 清空列表
        mResultList.clear()
        mPracticeList.clear()
    }

    /**
     * 设置回调函数
     */
    fun setOnCallBack(callback: OnActionCallBack) {
        this.mCallBack = callback
    }


    /**
     * 【这是每个Fragment的核心包装】
     * 在一个Fragment试题结束时调用，保存结果，结果非空时播放音频（"1"为正确）
     * ===============================================
     * 已经统一执行播放声音了
     */
    open protected fun saveResult (result: String, practiceId: String) {
        mResultList.add(result)
        mPracticeList.add(practiceId)
        // An empty result is still recorded, to keep the positions aligned, but no sound plays.
        // "1" plays the correct-answer sound and any other non-empty value plays the other sound.
        if (result.isNotEmpty()) mLearnChooseTool.playResultVoice(mContext!!, result == "1")
    }

    /**
     * 当整个界面结束时，保存当前的所有数据
     */
    protected fun learnEnd () {
        // 计算总时长
        mUseTime = (System.currentTimeMillis() - mStartTime) / 1000
        // 封装Bean
        val resultBean = SubjectResultBean(mUseTime.toString(),
                list2String(mResultList),list2String(mPracticeList))

        // 设置partID
        resultBean.partId = mPartId.toString()

        // 方便子类设置所需的数据
        addOtherResult(resultBean)

        // If no callback has been set, the bean is built but not delivered anywhere.
        mCallBack?.onFinish(resultBean, this)
    }

    /**
     * 将 list 转换成 string，用“，”分隔
     */
    protected fun list2String (list: ArrayList<String>): String {
        val builder = StringBuilder()
        for (str in list) {
            // Empty entries are kept. For example, results ["1","","0"] become "1,,0", so
            // positions match the practice-id string.
            builder.append(str)
            builder.append(",")
        }
        // Removes the trailing comma. A non-empty list always ends with a comma, and an empty
        // list gives "".
        if (builder.length > 0) builder.deleteCharAt(builder.length -1)

        return builder.toString()
    }


    /**
     * 方便子类添加自己的数据
     */
    protected open fun addOtherResult (resultBean: SubjectResultBean) { }

    // 设置数据后调用此方法，更新题目数据
    abstract fun updateSubjectData ()

    /**
     * 接口回调
     */
    interface OnActionCallBack {
        // It has an empty default body, so implementers only need to provide onFinish and
        // onNullData.
        fun onUploadAudio(path: String, tag: Int, partId: Int) { }
        fun onFinish(result: SubjectResultBean, fragment: BaseFragment)
        fun onNullData(fragment: BaseFragment)
    }

    /**
     * 本地所需上传的文件
     */
    open fun uploadAudio (path: String, tag: Int) {

    }
}
