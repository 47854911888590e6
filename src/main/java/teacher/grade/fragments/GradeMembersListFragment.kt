/*
 * Lists the members of a class, showing each one's round avatar and name in a swipe-menu row that
 * holds a delete button. A delete tap closes the menu, records the row's position in the adapter
 * and passes the student uid to the host's ListOnActionListener. The host then calls removeData,
 * which drops the recorded row. The loading and uploading flags are switched off at construction.
 */
package teacher.grade.fragments

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.LoadTool
import lib.teacher.view.SwipeMenuLayout

import teacher.grade.R
import teacher.grade.bean.GradeMembersBean

/**
 * Function: 学生列表fragment
 */
class GradeMembersListFragment:BaseListDataFragment<GradeMembersBean>(null) {

    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {

        }

        override fun onUpdateListData(fragment: BaseFragment) {

        }

        fun onItemDeleteClick(studentId:String)
    }

    private var mAction: ListOnActionListener? = null

    override fun getMAction(): ListOnActionListener? = mAction

    init {
        isLoadOn = false
        isUploadOn = false

    }

    fun setOnActionListener(action: ListOnActionListener) {
        mAction = action
    }

    /**
     * The row removed is the one whose delete button was last tapped, not one found by studentId.
     * If no tap is pending, nothing changes.
     */
    fun removeData(studentId: String) {
        (mAdapter as ListDataAdapter).removeData()
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<GradeMembersBean> {
        return ListDataAdapter(mContext!!)
    }

    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<GradeMembersBean>(mContext) {
        /**
         * Position of the row waiting to be removed; -1 means no delete is pending.
         */
        var nowPosition = -1
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.tg_item_grade_members, parent, false)
            return MViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder<in GradeMembersBean>, position: Int, viewType: Int) {
            val mHolder = holder as MViewHolder
            val mData = mData?.get(position)!!
            mHolder.bindData(mData)
            // position is the value captured at bind time, and it matches the row only while the
            // list has not changed since that bind.
            mHolder.btnDelete.setOnClickListener {
                mHolder.slMain.quickClose()
                nowPosition = position
                mAction?.onItemDeleteClick(mData.studentUid)
            }

        }

        /**
         * Removes the pending row and redraws the whole list, which rebinds every row so each
         * listener captures its new position. For example, tapping delete on row 2 and then
         * calling this removes item 2 and shifts the later items up. Resetting to -1 stops a
         * second call from removing another row.
         */
        fun removeData(){
            if (nowPosition < 0) return
            mData?.removeAt(nowPosition)
            notifyDataSetChanged()
            nowPosition = -1
        }

        inner class MViewHolder(view: View): ViewHolder<GradeMembersBean>(view) {
            lateinit var slMain: SwipeMenuLayout

            lateinit var ivPic: ImageView
            lateinit var tvName: TextView

            lateinit var btnDelete: Button


            override fun initView(view: View) {
                slMain = view.findViewById(R.id.slMain)

                ivPic = view.findViewById(R.id.ivPic)
                tvName = view.findViewById(R.id.tvName)

                btnDelete = view.findViewById(R.id.btnDelete)
            }

            override fun bindData(data: GradeMembersBean) {
                // Loads the student's picture, cropped to a circle, into the avatar view.
                LoadTool.loadCirclePicture(mContext,data.studentImg,ivPic)
                tvName.text = data.studentName
            }
        }
    }

}
