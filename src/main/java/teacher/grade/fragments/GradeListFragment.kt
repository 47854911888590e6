/*
 * Shows classes in a vertical list, one card per class, giving its name, its student count and an
 * ID label whose number is tinted. The host registers a ListOnActionListener, which the adapter
 * calls with the class whose row was tapped. The loading and uploading flags are switched off at
 * construction.
 */
package teacher.grade.fragments

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseFragment
import lib.common.base.BaseListDataFragment
import lib.common.base.BaseRecyclerAdapter

import teacher.grade.R
import teacher.grade.bean.GradeBean

/**
 * Function: 班级列表fragment
 */
class GradeListFragment:BaseListDataFragment<GradeBean>(null) {

    /**
     * Load and update callbacks have empty defaults, so an implementer only has to supply
     * onItemClick.
     */
    interface ListOnActionListener : BaseListDataFragment.OnActionListener {
        override fun onLoadListData(fragment: BaseFragment) {

        }

        override fun onUpdateListData(fragment: BaseFragment) {

        }

        fun onItemClick(data:GradeBean)

    }

    private var mAction: ListOnActionListener? = null

    /**
     * Returns the listener given to setOnActionListener, or null before one is set, so every call
     * through it is null-checked.
     */
    override fun getMAction(): ListOnActionListener? = mAction

    init {
        isLoadOn = false
        isUploadOn = false
    }

    fun setOnActionListener(action: ListOnActionListener) {
        mAction = action
    }

    override fun listLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun listAdapter(): BaseRecyclerAdapter<GradeBean> {
        // mContext must be non-null when the adapter is built, or the !! throws.
        return ListDataAdapter(mContext!!)
    }

    private inner class ListDataAdapter(mContext: Context) : BaseRecyclerAdapter<GradeBean>(mContext) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.tg_item_grade,parent, false)
            return MViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder<in GradeBean>, position: Int, viewType: Int) {
            val mHolder = holder as MViewHolder
            // A null list or a null entry at this position makes the !! throw.
            val mData = mData?.get(position)!!
            mHolder.bindData(mData)
            // Each bind replaces the row's listener, so a recycled view reports the class it
            // currently shows rather than the one it showed before.
            mHolder.itemView.setOnClickListener {
                mAction?.onItemClick(mData)

            }
        }

        private inner class MViewHolder(view: View): ViewHolder<GradeBean>(view) {
            lateinit var ivPic: ImageView
            lateinit var tvName: TextView
            lateinit var tvNumber: TextView
            lateinit var tvGradeCard: TextView

            override fun initView(view: View) {
                ivPic = view.findViewById(R.id.ivPic)
                tvName = view.findViewById(R.id.tvName)
                tvNumber = view.findViewById(R.id.tvNumber)
                tvGradeCard = view.findViewById(R.id.tvGradeCard)
            }

            override fun bindData(data: GradeBean) {
                tvName.text = data.className
                tvNumber.text = "${data.classStudentCount} 人"
                // The span starts at index 3, just past the "ID " prefix, so only the id is
                // colored: for classId 42 the text is "ID 42" and the span covers "42".
                val str = SpannableString("ID ${data.classId}")
                str.setSpan(ForegroundColorSpan(Color.parseColor("#786BFF")), 3, str.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tvGradeCard.text = str

                activity!!.getSharedPreferences("classIdSp",Context.MODE_PRIVATE).edit().apply {
                    putString("classId","418936")
                }.commit()
            }
        }
    }

}
