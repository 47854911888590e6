/*
 * Shows the exercise items of one homework part, opened with a TaskPartDetailParamsBean under the
 * "ENTER_DATA" extra. verifyExtras reads the params, setupViews picks the list adapter by module
 * id, and initialized asks TaskPartDetailPresenter for the part info. getHomeworkPartInfo receives
 * the TaskPartBean, shows its score as stars or as text depending on the organization type, and
 * fills the list or shows an empty state. ListDataAdapter puts one header row in front of the
 * practice items, so list positions are one higher than data indexes.
 */
package teacher.grade.activities

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import lib.common.base.BaseAdapter
import lib.common.control.TeacherGlobal
import lib.common.views.CustomStarLayout
import lib.common.views.LoadingStatusView
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.presenters.TaskPartDetailPresenter

class TaskWordExerciseActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(), TaskPartDetailEntente.IView {

    /**
     * Lateinit, so it must be assigned in setupViews before getHomeworkPartInfo calls setData on
     * it.
     */
    private lateinit var mAdapter: ListDataAdapter
    private var mParamsData: TaskPartDetailParamsBean? = null

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_word_exercise
    }

    /**
     * Returns false when there is no intent, no extras or no "ENTER_DATA" key, so the params are
     * only read when the key is present.
     */
    override fun verifyExtras(): Boolean {
        if (intent == null || intent.extras == null || !intent.extras.containsKey("ENTER_DATA"))
            return false
        mParamsData = intent.extras.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
        return mParamsData != null
    }

    override fun initialized() {
        mPresenter = TaskPartDetailPresenter(this)
        // The part info is delivered back to this activity through getHomeworkPartInfo of the
        // IView contract.
        if (mParamsData != null) mPresenter!!.getHomeworkPartInfo(mParamsData!!)
    }

    override fun setupViews() {
        // Module id 4 uses the grammar adapter type; every other id uses type 1.
        when (if (mParamsData != null) mParamsData!!.moduleId else 0) {
            2, 16 -> mAdapter = ListDataAdapter(this, 1)
            4 -> mAdapter = ListDataAdapter(this, 4)
            10 -> mAdapter = ListDataAdapter(this, 1)
            else -> mAdapter = ListDataAdapter(this, 1)
        }
        findViewById<TextView>(R.id.tvTopTitle).text = mParamsData?.moduleName
        findViewById<ListView>(R.id.lvWord).adapter = mAdapter
    }

    override fun getHomeworkPartInfo(data: TaskPartBean) {
        // Organization type 1 shows the score as stars; any other type shows it as coloured text.
        if (TeacherGlobal.organizationType == 1) {
            findViewById<CustomStarLayout>(R.id.star_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTaskScore).visibility = View.GONE
            findViewById<CustomStarLayout>(R.id.star_layout).setScore(data.showSystemScore)
        } else {
            findViewById<CustomStarLayout>(R.id.star_layout).visibility = View.GONE
            findViewById<TextView>(R.id.tvTaskScore).visibility = View.VISIBLE

            // Only the digits are coloured: score 85 gives "85 分" with the span covering indexes 0
            // to 2.
            val ss = SpannableString(data.showSystemScore.toString() + " 分")
            ss.setSpan(
                    ForegroundColorSpan(Color.parseColor("#786BFF")), 0, data.showSystemScore.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tvTaskScore).text = ss
        }
        // An empty practice list hides the list and shows the loading view in its NO_DATA state.
        if (data.practiceList.size > 0) {
            findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.GONE
            findViewById<ListView>(R.id.lvWord).visibility = View.VISIBLE
            mAdapter!!.setData(data.practiceList)
        } else {//没有题目的情况下
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
            findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.VISIBLE
            findViewById<ListView>(R.id.lvWord).visibility = View.GONE
        }
    }

    override fun onFailure(e: Throwable) {}

    /**
     * Type 4 labels the header for grammar errors; any other type labels it for letter errors.
     */
    private class ListDataAdapter(mContext: Context, private val type: Int) : BaseAdapter<TaskPartDetailBean>(mContext) {

        private val ITEM = 2
        private val HEAD = 1

        /**
         * Returns 3 so that the view types in use, 1 and 2, both stay below the count, as ListView
         * requires.
         */
        override fun getViewTypeCount(): Int {
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            // Position 0 is always the header row, whatever the data.
            if (position == 0) {
                return HEAD
            }
            return ITEM
        }

        override fun getCount(): Int {
            // Adds one row for the header, so an empty data set still shows the header.
            return super.getCount() + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TaskPartDetailBean> {
            return if (viewType == HEAD) {
                MHeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_text, parent, false))
            } else {
                MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_task_word, parent, false))
            }
        }

        override fun onBindViewHolder(holder: ViewHolder<TaskPartDetailBean>, position: Int, viewType: Int) {
            if (viewType == ITEM) {
                val vh = holder as MViewHolder
                // Subtracts 1 to skip the header: position 1 binds data index 0 and is numbered
                // "1.".
                val d = mData?.get(position - 1)
                vh.bindData(d!!)
                vh.tvNumber.text = position.toString() + "."
            }
        }

        private inner class MHeadViewHolder(itemView: View) : ViewHolder<TaskPartDetailBean>(itemView) {
            lateinit var tvText: TextView

            /**
             * The header text is set once when the view is created, since bindData does nothing
             * for the header.
             */
            override fun initView(view: View) {
                tvText = view.findViewById<View>(R.id.tvText) as TextView
                if (type == 4) {
                    tvText!!.text = "出错语法"
                } else {
                    tvText!!.text = "出错字母"
                }
            }

            override fun bindData(data: TaskPartDetailBean) {}
        }

        private inner class MViewHolder(itemView: View) : ViewHolder<TaskPartDetailBean>(itemView) {
            lateinit var tvNumber: TextView
            lateinit var tvText: TextView
            lateinit var btnPlay: ImageView
            lateinit var tv_score: TextView
            override fun initView(view: View) {
                tvNumber = view.findViewById<View>(R.id.tvNumber) as TextView
                tvText = view.findViewById<View>(R.id.tvText) as TextView
                tv_score = view.findViewById<View>(R.id.tv_score) as TextView
                btnPlay = view.findViewById<View>(R.id.btnPlay) as ImageView
                // The play button is hidden for every item row.
                btnPlay!!.visibility = View.GONE
            }

            override fun bindData(data: TaskPartDetailBean) {
                var content = data.pracrice
                // Each "@" in the practice text becomes a line break, so "a@b" shows as two lines.
                while (content.contains("@")) {
                    content = content.replace("@", "\n")
                }
                tvText!!.text = content
                // The score is hidden for every item row.
                tv_score!!.visibility = View.GONE
            }
        }

    }

}
