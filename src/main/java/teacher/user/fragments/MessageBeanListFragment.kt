/*
 * Lists messages in a vertical RecyclerView and groups them by date. Each row shows its text, and
 * the date label appears on the first row and wherever the date changes from the row above. The
 * fragment supplies BaseListDataFragment with a LinearLayoutManager and its own adapter, and it
 * stores a ListOnActionListener. That listener's load and update hooks default to empty bodies, so
 * implementers need to provide only onItemClick.
 */
package teacher.user.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter

import teacher.user.R
import teacher.user.bean.MessageBean

class MessageBeanListFragment : BaseListDataFragment<MessageBean>(null) {

    private var mAction: ListOnActionListener? = null

    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {

        }

        override fun onUpdateListData(fragment: BaseFragment) {

        }

        fun onItemClick(data: MessageBean)
    }

    init {
        setLoadOn(false)
        setUploadOn(false)
    }

    /**
     * Overridden with the narrower listener type, so callers get access to onItemClick without
     * casting.
     */
    override fun getMAction(): ListOnActionListener? {
        return mAction
    }

    fun setMAction(mAction: ListOnActionListener?) {
        this.mAction = mAction
    }

    fun setOnActionListener(action: ListOnActionListener) {
        setMAction(action)
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(getMContext())
    }

    override fun listAdapter(): BaseRecyclerAdapter<MessageBean>? {
        // Requires an attached context; the !! throws if getMContext() returns null.
        return ListDataAdapter(getMContext()!!)
    }

    inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<MessageBean>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(getMContext()).inflate(R.layout.tu_item_user_message, parent, false))
        }

        override fun onBindViewHolder(holder: BaseRecyclerAdapter.ViewHolder<in MessageBean>, position: Int, viewType: Int) {
            // The cast holds because onCreateViewHolder always creates an MViewHolder.
            var holder: MViewHolder = holder as MViewHolder
            // Throws if mData is null; bindData runs before resetViewStatus, and the two steps set
            // separate properties.
            holder.bindData(mData?.get(position)!!)

            holder.itemView.setOnClickListener {
            }

            resetViewStatus(holder, mData, position)
        }

        /**
         * Dates are compared as nullable values with ==, so two null dates also hide the label.
         * For dates Mon, Mon and Tue, positions 0, 1 and 2 show, hide and show it.
         */
        fun resetViewStatus(mViewHolder: MViewHolder, mData: ArrayList<MessageBean>?, position: Int) {
            // The first row has no predecessor, so its date always shows.
            if (position == 0) {
                mViewHolder.tvTime.visibility = View.VISIBLE
                return
            }
            if (mData?.get(position)?.date == mData?.get(position - 1)?.date) {
                mViewHolder.tvTime.visibility = View.GONE
            } else {
                // VISIBLE must be set explicitly because a recycled holder may still be GONE from
                // an earlier row.
                mViewHolder.tvTime.visibility = View.VISIBLE
            }
        }


        inner class MViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<MessageBean>(view) {
            lateinit var tvTime: TextView
            lateinit var tvContent: TextView
            override fun initView(view: View) {
                tvTime = view.findViewById(R.id.tvTime)
                tvContent = view.findViewById(R.id.tvContent)
            }

            override fun bindData(data: MessageBean) {
                tvTime.text = data.date
                tvContent.text = data.message
            }
        }
    }

}
