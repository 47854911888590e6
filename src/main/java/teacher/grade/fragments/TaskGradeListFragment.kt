/*
 * Shows a teacher's list of students for one task as a RecyclerView, with one header row
 * describing the task followed by one row per student. The init block turns off the base class's
 * load and upload switches. setOntherData supplies the task detail for the header, and
 * setOnActionListener supplies the row-click listener. listAdapter hands the base class a
 * ListDataAdapter tied to the fragment's context. The adapter reserves position 0 for the header,
 * so each student row maps to data index position minus one, both when binding and when reporting
 * clicks.
 */
package teacher.grade.fragments

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter
import lib.common.utils.LoadTool

import teacher.grade.R
import teacher.grade.bean.TaskAssignModuleBean
import teacher.grade.bean.TaskDetailBean
import teacher.grade.bean.TaskDetailStudentBean

class TaskGradeListFragment : BaseListDataFragment<TaskDetailStudentBean>(null) {
    init {
        // Both switches are set in the initializer, so they already hold when the fragment is
        // constructed.
        setLoadOn(false)
        setUploadOn(false)
    }
    /**
     * Task detail drawn in the header row; while it is null the header is never bound and shows
     * only its inflated layout.
     */
    private var detailData: TaskDetailBean? = null
    private var mAction: TaskOnActionListener? = null
    override fun getMAction(): TaskOnActionListener? {
        return mAction
    }

    fun setMAction(mAction: TaskOnActionListener?) {
        this.mAction = mAction
    }
    /**
     * Same effect as setMAction, but it only accepts a non-null listener.
     */
    fun setOnActionListener(action: TaskOnActionListener) {
        setMAction(action)
    }
    fun setOntherData(data: TaskDetailBean) {
        this.detailData = data
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * Builds an adapter only when mContext is non-null, otherwise it throws NullPointerException,
     * so the base class must call this after the fragment has a context.
     */
    override fun listAdapter(): BaseRecyclerAdapter<TaskDetailStudentBean> {

        // The return inside run exits listAdapter itself, so the throw below is reached only when
        // mContext is null.
        this@TaskGradeListFragment.mContext?.run {
            return ListDataAdapter(this)
        }
        throw NullPointerException()
    }

    inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<TaskDetailStudentBean>(mContext) {
        /**
         * View-type codes: getItemViewType gives HEAD for position 0 and ITEM for every later
         * position, and onCreateViewHolder picks the layout and holder from them.
         */
        private val HEAD = 1
        private val ITEM = 2
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == HEAD) {
                val view = LayoutInflater.from(getMContext())
                        .inflate(R.layout.tg_item_task_grade_head, parent, false)
                holder = MHeadViewHolder(view)
            } else {

                val view = LayoutInflater.from(getMContext())
                        .inflate(R.layout.tg_item_task_grade, parent, false)
                holder = MViewHolder(view)
            }

            return holder
        }

        override fun getItemViewType(position: Int): Int {
            if (position == 0) {
                return HEAD
            } else {
                return ITEM
            }

        }
        override fun getItemCount(): Int {
            // one extra row for the header
            return super.getItemCount() + 1
        }

        /**
         * Dispatches on viewType: ITEM rows read the student at position - 1 from mData and throw
         * NullPointerException if mData is null; any other type is cast to the header holder.
         */
        override fun onBindViewHolder(holder: ViewHolder<in TaskDetailStudentBean>, position: Int, viewType: Int) {
            if (viewType == ITEM) {
                val holder1 = holder as MViewHolder
                this@ListDataAdapter.mData?.let {
                    // position 0 is the header, so data indices are shifted by one
                    val bean = it.get(position - 1)!!
                    holder1.bindData(bean)
                    holder1.itemView.setOnClickListener {
                        // Reports the data index rather than the adapter position, e.g. a tap on
                        // adapter row 3 sends index 2 with the third student.
                        this@TaskGradeListFragment.getMAction()?.onItemClick(position - 1, bean)
                    }
                } ?: throw NullPointerException()



            } else {
                val holder1 = holder as MHeadViewHolder
                if (this@TaskGradeListFragment.detailData != null) {
                    val bean = this@TaskGradeListFragment.detailData!!
                    holder1.bindData(bean)
                }

            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<TaskDetailStudentBean>(view) {
            lateinit var ivPic: ImageView
            lateinit var tvName:TextView
            lateinit var tvTime:TextView
            lateinit var tvTagState:TextView

            override fun initView(view: View) {
                ivPic = view.findViewById(R.id.ivPic)
                tvName=view.findViewById(R.id.tvName)
                tvTime=view.findViewById(R.id.tvTime)
                tvTagState=view.findViewById(R.id.tvTagState)
            }

            /**
             * Fills name and finish time, loads the avatar as a circle at size 60f with a default
             * user icon, then sets the status tag from auditStatus.
             */
            override fun bindData(data: TaskDetailStudentBean) {
                tvName.text=data.uName
                tvTime.text=data.finishedTime
                LoadTool.loadCirclePicture(this@ListDataAdapter.mContext, data.uImg, ivPic, 60f, R.drawable.tg_default_usericon)
                updateTag(data.auditStatus)
            }

            /**
             * Maps auditStatus 1, 2 and 3 to a tag background, a text colour and a label; 1 and 2
             * share the TGText01 colour. Any other value leaves the tag's background, colour and
             * text as they already were.
             */
            private fun updateTag(type:Int) {
                when(type){
                    1->{
                        tvTagState.setBackgroundResource(R.drawable.tg_task_tag_00)
                        tvTagState.setTextColor(this@ListDataAdapter.mContext.resources.getColor(R.color.TGText01))
                        tvTagState.text="未提交"
                    }
                    2->{
                        tvTagState.setBackgroundResource(R.drawable.tg_task_tag_01)
                        tvTagState.setTextColor(this@ListDataAdapter.mContext.resources.getColor(R.color.TGText01))
                        tvTagState.text="待批改"
                    }
                    3->{
                        tvTagState.setBackgroundResource(R.drawable.tg_task_tag_02)
                        tvTagState.setTextColor(this@ListDataAdapter.mContext.resources.getColor(R.color.TGText02))
                        tvTagState.text="已批改"
                    }
                }
            }

        }

        private inner class MHeadViewHolder(view: View) : BaseRecyclerAdapter.ViewHolder<TaskDetailBean>(view) {
            lateinit var tvTitle: TextView
            lateinit var tvTime: TextView
            lateinit var tvNumber: TextView
            lateinit var tvSum: TextView
            lateinit var llTag: LinearLayout

            override fun initView(view: View) {
                tvTitle = view.findViewById(R.id.tvTitle)
                tvTime = view.findViewById(R.id.tvTime)
                tvNumber = view.findViewById(R.id.tvNumber)
                tvSum = view.findViewById(R.id.tvSum)
                llTag = view.findViewById(R.id.llTag)
            }

            override fun bindData(data: TaskDetailBean) {
                tvTitle.text = data.lessonName
                tvTime.text = data.endTime
                // Count and total are split across two views, e.g. a finishedNum of 12 and a
                // classStudentCount of 30 show as "12" and "/30".
                tvNumber.text = data.finishedNum.toString()
                tvSum.text = "/" + data.classStudentCount
                addTag(data.moduleList)
            }

            /**
             * A null or empty list hides the tag row. Otherwise the row is cleared first so
             * rebinding does not pile up old tags, then one inflated TextView per module is added
             * in list order.
             */
            fun addTag(moduleList: ArrayList<TaskAssignModuleBean>?) {
                if (moduleList==null||moduleList.size==0){
                    llTag.visibility=View.GONE

                }else{
                    llTag.visibility=View.VISIBLE
                    llTag.removeAllViews()
                    moduleList.run {
                        forEach {
                           var view = LayoutInflater.from(this@ListDataAdapter.mContext)
                                    .inflate(R.layout.tg_item_task_grade_head_tag, llTag, false) as TextView
                            view.text = it.moduleName
                            llTag.addView(view)
                        }

                    }
                }
            }

        }
    }

    /**
     * Supplies empty defaults for the base listener's load and update callbacks, so an implementer
     * only has to write onItemClick.
     */
    interface TaskOnActionListener : BaseListDataFragment.OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {

        }
        override fun onUpdateListData(fragment: BaseFragment) {

        }
        fun onItemClick(position: Int, data:TaskDetailStudentBean)
    }
}
