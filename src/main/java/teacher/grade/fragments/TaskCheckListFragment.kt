/*
 * Shows a list of homework-check entries in a RecyclerView and passes a tapped entry to a
 * registered listener. Each row shows a class, a lesson, a finished-versus-total count, an end
 * time and a status tag. The fragment gives its list base class a layout manager and an inner
 * adapter. The adapter inflates one item layout per row, and its holder fills the views from the
 * bean. Rows are grouped by date, with a date header shown only where an item's date differs from
 * the one before it. One field holds the listener: both setters write it, and clicks read it when
 * they happen.
 */
package teacher.grade.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter

import teacher.grade.R
import teacher.grade.bean.TaskCheckHomeWorkBean

class TaskCheckListFragment : BaseListDataFragment<TaskCheckHomeWorkBean>(null) {


    /**
     * Assigned in setupViews, so calling listScrollTop before that throws because the lateinit
     * field is still unset.
     */
    private lateinit var rvList: RecyclerView

    /**
     * Read at click time rather than at bind time, so a listener set after rows are bound still
     * gets clicks. While it is null, clicks do nothing.
     */
    private var mAction: TaskOnActionListener? = null
    /**
     * Returns the same listener that setMAction and setOnActionListener both store.
     */
    override fun getMAction(): TaskOnActionListener? {
        return mAction
    }

    override fun setupViews(view: View?) {
        super.setupViews(view)
        // The view passed in must be non-null here, since a null view throws.
        rvList = view!!.findViewById<RecyclerView>(R.id.rvList)
        rvList.isNestedScrollingEnabled = false
        rvList.scrollToPosition(0);
    }

    fun setMAction(mAction: TaskOnActionListener?) {
        this.mAction = mAction
    }

    init {
        setLoadOn(false)
        setUploadOn(false)
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(getMContext())
    }

    override fun listAdapter(): BaseRecyclerAdapter<TaskCheckHomeWorkBean>? {
        // Throws if the fragment has no context at the moment the base class asks for the adapter.
        return ListDataAdapter(getMContext()!!)
    }


    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<TaskCheckHomeWorkBean>(mContext) {

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(getMContext()).inflate(R.layout.tg_item_task_check, parent, false)
            return MViewHolder(view)
        }

        override fun onBindViewHolder(holder: BaseRecyclerAdapter.ViewHolder<in TaskCheckHomeWorkBean>, position: Int, viewType: Int) {
            val holder1 = holder as MViewHolder

            // mData must be non-null and hold this position whenever a row is bound, otherwise
            // this throws.
            val bean = mData!![position]
            holder1.bindData(bean)
            val date = bean.date
            // The first row always shows its header, since there is no previous row to compare its
            // date with.
            if (position == 0) {
                holder1.llDate.visibility = View.VISIBLE
            } else {
                // the date header is only shown when the date changes from the previous item
                val bean2 = mData!![position - 1]
                val date2 = bean2.date
                // Works only if items with equal dates sit next to each other. For dates A, A, B
                // the header shows at rows 0 and 2 and hides at row 1. Both outcomes are set
                // explicitly, so a recycled holder never keeps the previous row's header state.
                holder1.llDate.visibility = if (date2 == date) View.GONE else View.VISIBLE
                if (bean.classTypeId == 3) {
                    holder1.tv_is_experience.visibility = View.VISIBLE
                } else {
                    holder1.tv_is_experience.visibility = View.GONE
                }
            }

            // A new click listener is set on each bind, replacing the one left from the item this
            // holder showed before.
            holder1.itemView.setOnClickListener {
                if (mAction != null) {
                    mAction!!.onItemClick(bean)
                }
            }
        }


        private inner class MViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<TaskCheckHomeWorkBean>(view) {

            lateinit var llDate: LinearLayout
            lateinit var tvDate: TextView
            lateinit var tvTitle: TextView
            lateinit var tvGradeName: TextView
            lateinit var tv_is_experience: TextView
            lateinit var tvNumber: TextView
            lateinit var tvSum: TextView
            lateinit var tvTagState: TextView
            lateinit var tvEndTime: TextView

            override fun initView(view: View) {
                llDate = view.findViewById<LinearLayout>(R.id.llDate)
                tvDate = view.findViewById<TextView>(R.id.tvDate)
                tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                tvGradeName = view.findViewById<TextView>(R.id.tvGradeName)
                tv_is_experience = view.findViewById<TextView>(R.id.tv_is_experience)
                tvNumber = view.findViewById<TextView>(R.id.tvNumber)
                tvSum = view.findViewById<TextView>(R.id.tvSum)
                tvTagState = view.findViewById<TextView>(R.id.tvTagState)
                tvEndTime = view.findViewById<TextView>(R.id.tvEndTime)
            }

            override fun bindData(data: TaskCheckHomeWorkBean) {
                tvDate.text = data.date
                tvTitle.text = data.lessonName
                tvGradeName.text = data.className
                if (data.classTypeId == 3) {
                    tv_is_experience.visibility = View.VISIBLE
                } else {
                    tv_is_experience.visibility = View.GONE
                }

                // Filled even when the label is hidden, so the text is always the class type in
                // parentheses.
                tv_is_experience.text = "(" + data.classType + ")"
                tvNumber.text = data.finishedNum.toString()
                // With finishedNum 12 and classStudentCount 30, the row shows "12" beside "/30".
                tvSum.text = "/" + data.classStudentCount
                tvEndTime.text = data.endTime
                updateTag(data.auditStatus)
            }

            private fun updateTag(type: Int) {
                // Each of the values 1, 2 and 3 picks a background, a text color and a fixed
                // label. Any other value changes nothing, so a recycled holder keeps the tag of
                // the item it showed before.
                when (type) {
                    1 -> {
                        tvTagState.setBackgroundResource(R.drawable.tg_task_tag_00)
                        tvTagState.setTextColor(mContext.resources.getColor(R.color.TGText01))
                        tvTagState.text = "未提交"
                    }
                    2 -> {
                        tvTagState.setBackgroundResource(R.drawable.tg_task_tag_01)
                        tvTagState.setTextColor(mContext.resources.getColor(R.color.TGText01))
                        tvTagState.text = "待批改"
                    }
                    3 -> {
                        tvTagState.setBackgroundResource(R.drawable.tg_task_tag_02)
                        tvTagState.setTextColor(mContext.resources.getColor(R.color.TGText02))
                        tvTagState.text = "已批改"
                    }
                }
            }
        }
    }

    fun listScrollTop() {
        rvList.scrollToPosition(0)
    }


    /**
     * Writes the same field as setMAction.
     */
    fun setOnActionListener(action: TaskOnActionListener) {
        mAction = action
    }

    /**
     * Gives empty defaults for the two list-data callbacks, so an implementation only has to
     * supply onItemClick.
     */
    interface TaskOnActionListener : OnActionListener {

        public override fun onLoadListData(fragment: BaseFragment) {
        }

        public override fun onUpdateListData(fragment: BaseFragment) {
        }

        fun onItemClick(data: TaskCheckHomeWorkBean)

    }



}
