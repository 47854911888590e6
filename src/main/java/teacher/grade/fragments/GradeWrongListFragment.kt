/*
 * Lists GradeWrongBean rows, each showing the practice text, the accuracy percentage and the error
 * count. Tapping a row's info text opens a bottom popup for that item. The init block passes false
 * to setLoadOn and setUploadOn. The base list class obtains its layout manager and adapter from
 * the listLayoutManager and listAdapter overrides, and gets its action listener through
 * getMAction. ListOnActionListener supplies empty load and update callbacks, so implementers only
 * add the two click handlers.
 */
package teacher.grade.fragments

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter

import teacher.grade.R
import teacher.grade.bean.GradeWrongBean
import teacher.grade.utils.Allpoupwindow

class GradeWrongListFragment : BaseListDataFragment<GradeWrongBean>(null) {

    init {
        setLoadOn(false)
        setUploadOn(false)
    }

    private var mAction: ListOnActionListener? = null

    override fun getMAction(): ListOnActionListener? {
        return mAction
    }

    fun setMAction(mAction: ListOnActionListener?) {
        this.mAction = mAction
    }

    /**
     * Same effect as setMAction: it stores the listener that getMAction hands to the base class.
     */
    fun setOnActionListener(action: ListOnActionListener) {
        setMAction(action)
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(getMContext())
    }

    override fun listAdapter(): BaseRecyclerAdapter<GradeWrongBean> {
        // Asserts a non-null context, so this must be called while the fragment is attached.
        return ListDataAdapter(getMContext()!!)
    }

    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<GradeWrongBean>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(getMContext()).inflate(R.layout.tg_item_grade_wrong, parent, false))
        }

        override fun onBindViewHolder(_holder: BaseRecyclerAdapter.ViewHolder<in GradeWrongBean>, position: Int, viewType: Int) {
            val holder = _holder as MViewHolder
            // The item at this position is asserted non-null.
            val data = mData?.get(position)!!
            holder.bindData(data)

            // The listener is set again on every bind so it captures this row's bean rather than
            // one from a recycled position.
            holder.tvTextInfo.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    showBottomPoup(data)
                }
            })
        }

        fun showBottomPoup(data: GradeWrongBean) {
            // The fragment's context is cast to Activity before the popup is built and shown at
            // the bottom.
            val allpoupwindow = Allpoupwindow(this@GradeWrongListFragment.context as Activity)
            allpoupwindow.initBottom(data)
            allpoupwindow.show(Gravity.BOTTOM)
        }

        private inner class MViewHolder(itemView: View) : BaseRecyclerAdapter.ViewHolder<GradeWrongBean>(itemView) {
            lateinit var tvTitle: TextView
            lateinit var tvTextPercent: TextView
            lateinit var tvTextNumber: TextView
            lateinit var tvTextInfo: TextView

            override fun initView(itemView: View) {
                tvTitle = itemView.findViewById(R.id.tvTitle)
                tvTextPercent = itemView.findViewById(R.id.tvTextPercent)
                tvTextNumber = itemView.findViewById(R.id.tvTextNumber)
                tvTextInfo = itemView.findViewById(R.id.tvTextInfo)

            }

            override fun bindData(data: GradeWrongBean) {

                val text = data.practice
                // Each "@" becomes a line break, so "A@B" shows as two lines.
                val result = text.replace("@", "\n")

                tvTitle.text = result
                // For example, accuracy 85 and errorNum 3 display as "85%" and "3人".
                tvTextPercent.text = data.accuracy.toString() +"%"
                tvTextNumber.text = data.errorNum.toString()+"人"
            }
        }
    }

    /**
     * Load and update default to no-ops, leaving only onItemClick and
     * onTwoRecyclerViewAdapterClick for implementers to write.
     */
    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {
        }

        override fun onUpdateListData(fragment: BaseFragment) {
        }

        fun onItemClick(data: GradeWrongBean?)

        fun onTwoRecyclerViewAdapterClick(position: Int)
    }
}
