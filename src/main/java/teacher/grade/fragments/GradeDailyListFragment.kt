/*
 * Shows LessonBean items as a vertical RecyclerView list of text rows and passes a tapped row's
 * bean to the listener. The init block turns the base list's load and upload switches off. The
 * listener interface gives empty bodies for the base load and update hooks. ListDataAdapter binds
 * each bean to one text row and calls the listener's onItemClick on a tap.
 */
package teacher.grade.fragments

import android.content.Context
import android.text.TextUtils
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
import teacher.grade.bean.LessonBean

class GradeDailyListFragment : BaseListDataFragment<LessonBean>(null) {
    private var mAction: ListOnActionListener? = null

    /**
     * Returns the listener given to setOnActionListener, or null before that call.
     */
    override fun getMAction(): ListOnActionListener? = mAction

    init {
        setLoadOn(false)
        setUploadOn(false)

    }

    fun setOnActionListener(action: ListOnActionListener) {
        this.mAction = action
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<LessonBean>? {
        return ListDataAdapter(mContext!!)
    }

    interface ListOnActionListener : OnActionListener {
        fun onItemClick(data: LessonBean)

        /**
         * Empty defaults mean an implementer only has to write onItemClick.
         */
        override fun onLoadListData(fragment: BaseFragment) {}

        override fun onUpdateListData(fragment: BaseFragment) {}
    }

    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<LessonBean>(mContext) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_grade_daily, parent, false))
        }

        override fun onBindViewHolder(
            holder: BaseRecyclerAdapter.ViewHolder<in LessonBean>,
            position: Int,
            viewType: Int
        ) {
            // The !! throws if the adapter's list is null or holds null at this position.
            val bean = mData?.get(position)!!
            (holder as MViewHolder).bindData(bean)
            // The listener is read when the click happens, not at bind time, so one set later
            // still gets taps; with none set, a tap does nothing.
            holder.itemView.setOnClickListener { v -> mAction?.onItemClick(bean) }
        }

        private inner class MViewHolder(itemView: View) : ViewHolder<LessonBean>(itemView) {
            lateinit var tvText: TextView

            override fun initView(view: View) {
                tvText = view.findViewById(R.id.tvText)
            }

            /**
             * With title "Unit 1" and name "Reading" the row shows "Unit 1-Reading"; a null or
             * empty title shows just "Reading".
             */
            override fun bindData(data: LessonBean) {
                tvText.text =
                    if (TextUtils.isEmpty(data.lessonTitle)) data.lessonName else data.lessonTitle + "-" + data.lessonName
            }
        }
    }
}
