/*
 * Shows students as rows of avatar and name, and tracks which rows the teacher has picked by their
 * positions in the data list. Tapping a row toggles its position, reports whether every row is now
 * picked, and then hands the tapped student to the callback. setAllSelect picks or clears all rows
 * at once. The picks are read back as a comma-joined id string or as a count.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseAdapter
import lib.common.utils.LoadTool

import teacher.grade.R
import teacher.grade.bean.TaskDetailStudentBean

class TaskStudentAdapter(mContext: Context) : BaseAdapter<TaskDetailStudentBean>(mContext) {
    /**
     * Set through setOnActionCallBack; while it is null, taps still toggle the pick but nothing is
     * reported.
     */
    private var mCallBack: OnActionCallBack? = null
    /**
     * Holds positions, not ids, in tap order, and that order decides the order of ids in
     * getSelectIds.
     */
    private var mSelectIndexList = ArrayList<Int>()

    interface OnActionCallBack {
        fun onCallBack(isAll: Boolean)
        fun onClick(data: TaskDetailStudentBean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TaskDetailStudentBean> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tg_item_task_student, parent, false)
        return MViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder<TaskDetailStudentBean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        val vh = holder as MViewHolder
        vh.itemView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!mSelectIndexList.contains(position)) {
                    mSelectIndexList.add(position)
                } else {
                    mSelectIndexList.remove(position)
                }
                // Reports true only when the picked count equals the list size, e.g. 3 picked of 3
                // rows.
                mCallBack?.onCallBack(mSelectIndexList.size == mData!!.size)
                // Rebinds every row so that each row's updateState shows the new picks before the
                // tapped student is passed on.
                notifyDataSetChanged()
                mCallBack?.onClick(mData!![position])
            }
        })
        vh.updateState(mSelectIndexList.contains(position))
    }

    /**
     * A false flag picks every index from 0 to size-1, while true leaves nothing picked.
     */
    fun setAllSelect(isClear: Boolean) {
        mSelectIndexList.clear()
        if (!isClear) {
            for (index in mData!!.indices) {
                mSelectIndexList.add(index)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Joins the uid of each picked student with commas and drops the trailing comma, so taps on
     * positions 2 then 0 with uids 9 and 5 give "9,5". No picks give an empty string.
     */
    fun getSelectIds(): String {
        val buffer = StringBuffer()
        for (index in mSelectIndexList) {
            buffer.append(mData!![index].uid)
            buffer.append(",")
        }
        if (buffer.length > 1) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        return buffer.toString()
    }

    fun setOnActionCallBack(callBack: OnActionCallBack) {
        mCallBack = callBack
    }

    fun getSelectStudentCount(): Int = mSelectIndexList.size

    private inner class MViewHolder(view: View) : BaseAdapter.ViewHolder<TaskDetailStudentBean>(view) {
        lateinit var ivPic: ImageView
        lateinit var tvName: TextView

        override fun initView(view: View) {
            ivPic = view.findViewById(R.id.ivPic)
            tvName = view.findViewById(R.id.tvName)
        }

        override fun bindData(data: TaskDetailStudentBean) {
            LoadTool.loadCirclePicture(mContext, data.uImg, ivPic, R.drawable.tg_default_usericon, R.drawable.tg_default_usericon)
            tvName.text = data.uName
        }

        /*更新状态*/
        fun updateState(isSelect: Boolean) {
            ivPic.isSelected = isSelect
        }
    }
}
