/*
 * Shows a homework part's reading practice to a teacher, either as a list of practices or as one
 * practice opened in a fragment. After verifyExtras reads the request parameters, initialized asks
 * the presenter for the part info, and the result arrives in getHomeworkPartInfo. With exactly one
 * practice, updateSubInfo downloads its JSON through MyOSSUtils, parses it into mReadBean and
 * shows the fragment for that subject type. Fragments report navigation through onNext with
 * negative flags, which swap the visible fragment in fl_read_error. With several practices, a list
 * is shown and a tap opens ReadExerciseActivity instead.
 */
package teacher.grade.activities

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson

import kotlinx.android.synthetic.main.tg_activity_task_read_exercise.*

import lib.common.base.BaseAdapter
import lib.common.utils.LL
import lib.common.utils.MyOSSUtils
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.bean.TestBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.fragments.BaseErrorFragment
import teacher.grade.fragments.Part17Type16Fragment
import teacher.grade.fragments.Part17Type17Fragment
import teacher.grade.fragments.Part17Type19Fragment
import teacher.grade.fragments.Part17Type21Fragment
import teacher.grade.fragments.PartReadContentFrag
import teacher.grade.presenters.TaskPartDetailPresenter

/**
 *
 *描述:阅读
 */
class TaskReadExerciseActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(), TaskPartDetailEntente.IView, BaseErrorFragment.OnActionCallBack {

    /**
     * Filled from the "ENTER_DATA" extra in verifyExtras; setupViews and initialized both read it,
     * so it must be set before either runs.
     */
    private lateinit var mParamsData: TaskPartDetailParamsBean
    private lateinit var mAdapter: ListDataAdapter
    /**
     * Practice list from the last getHomeworkPartInfo result; the download callback reads its
     * first entry.
     */
    private lateinit var mTaskDate: ArrayList<TaskPartDetailBean>
    /**
     * Parsed practice JSON that every fragment's setData receives, so it must be assigned before
     * any fragment is shown.
     */
    private lateinit var mReadBean: TestBean
    /**
     * Subject type of the first practice, kept so that a PartReadContentFrag created later by
     * onNext(-2) can be given it.
     */
    private var subjectType = 0
    /**
     * Each fragment reference is created lazily, added to fl_read_error once, and reused by show
     * while it stays non-null.
     */
    private var partReadContentFrag: PartReadContentFrag? = null
    private var part17Type16Frag: Part17Type16Fragment? = null
    private var part17Type17Frag: Part17Type17Fragment? = null
    private var part17Type19Frag: Part17Type19Fragment? = null
    private var part17Type21Frag: Part17Type21Fragment? = null

    override fun onSuccessOssData(s: String?) {
        super.onSuccessOssData(s)
    }

    override fun getLayoutID(): Int = R.layout.tg_activity_task_read_exercise
    override fun setupViews() {
        // The title and the adapter are set up only when moduleId is 17.
        if (mParamsData.moduleId == 17) {
            findViewById<TextView>(R.id.tvTopTitle).text = "阅读练习"
            mAdapter = ListDataAdapter(this, 1)
        }
        lvWord.adapter = mAdapter
    }

    override fun verifyExtras(): Boolean {
        val extras = intent?.extras
        if (extras != null && extras.containsKey("ENTER_DATA")) {
            mParamsData = extras.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
            return true
        }
        return false
    }

    override fun initialized() {
        mPresenter = TaskPartDetailPresenter(this)
        mPresenter.getHomeworkPartInfo(mParamsData)
    }

    override fun getHomeworkPartInfo(data: TaskPartBean) {
        mTaskDate = data.practiceList
        // The four label characters plus a space fill indices 0 to 4, so the score starts at index
        // 5.
        val string = SpannableString("系统评分 ${data.showSystemScore} 分")
        // The span covers indices 5 to 7; for a score of 100 it colors exactly "100".
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FFA70E")), 5, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTaskScore.text = string
        // A single practice opens directly in the fragment area; otherwise the list is made
        // visible and the fragment container is hidden.
        if (data.practiceList.size == 1) updateSubInfo(data.practiceList[0].audioUrl)
        else {
            lvWord.visibility = View.VISIBLE
            fl_read_error.visibility = View.GONE
            mAdapter.setData(data.practiceList)
            mAdapter.setOnItemClickLitener(object : ListDataAdapter.OnItemClickLitener {
                override fun onItemClick(view: View, position: Int) {
                    toast("点击的条目是：" + position)
                    val bundle = Bundle()
                    // Adapter positions count the header row at 0, so subtracting one maps
                    // position 1 to practiceList[0].
                    bundle.putInt("ENTER_TEXT", data.practiceList[position - 1].subjectType)
                    bundle.putString("subUrl", data.practiceList[position - 1].audioUrl)
                    toActivity(ReadExerciseActivity::class.java, bundle)
                }
            })
        }
    }

    fun updateSubInfo(url: String) {
        // fileName runs from just after "com/" through the end of "json", giving the object path
        // inside the bucket.
        val fileName = url.substring(url.indexOf("com/") + 4, url.indexOf("json") + 4)
        // pName is the text between "//" and ".oss", i.e. the host label before the storage
        // domain.
        val pName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        LL.e("url:$url+fileName:+$fileName+pName:$pName")
        MyOSSUtils.getInstance(pName, fileName)
                .downloadFile(this, object : MyOSSUtils.OssDownCallback {
                    override fun successFile(result: String?) {
                        LL.e("请求下来的json-------$result")
                        // Parsing must finish before firstShowReadFragment, because the fragment
                        // receives mReadBean immediately.
                        mReadBean = Gson().fromJson<TestBean>(result, TestBean::class.java)
                        firstShowReadFragment(mTaskDate[0].subjectType)
                        // This is assigned after the first fragment is shown, so the fragment
                        // shown first does not depend on it; only the later -2 case does.
                        subjectType = mTaskDate[0].subjectType
                    }

                    override fun FailedFile(msg: String?) {
                        toast(msg!!)
                    }
                })
    }

    /**
     * Maps subject types 19, 17, 16 and 21 to their fragments; for any other type the transaction
     * is committed empty and nothing appears. A fragment is created, given this activity as its
     * callback and added only once, then shown and fed the current mReadBean on each call.
     */
    fun firstShowReadFragment(type: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        when (type) {
            19 -> {
                if (part17Type19Frag == null) {
                    part17Type19Frag = Part17Type19Fragment()
                    part17Type19Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type19Frag!!)
                }
                transaction.show(part17Type19Frag!!)
                part17Type19Frag!!.setData(mReadBean)
            }
            17 -> {
                if (part17Type17Frag == null) {
                    part17Type17Frag = Part17Type17Fragment()
                    part17Type17Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type17Frag!!)
                }
                transaction.show(part17Type17Frag!!)
                part17Type17Frag!!.setData(mReadBean)
            }
            16 -> {
                if (part17Type16Frag == null) {
                    part17Type16Frag = Part17Type16Fragment()
                    part17Type16Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type16Frag!!)
                }
                transaction.show(part17Type16Frag!!)
                part17Type16Frag!!.setData(mReadBean)
            }
            21 -> {
                if (part17Type21Frag == null) {
                    part17Type21Frag = Part17Type21Fragment()
                    part17Type21Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type21Frag!!)
                }
                transaction.show(part17Type21Frag!!)
                part17Type21Frag!!.setData(mReadBean)
            }

        }

        // Committing with allowed state loss means the change is not blocked if it happens after
        // the activity's state was saved, such as when the download finishes late.
        transaction.commitAllowingStateLoss()


    }

    override fun onFailure(e: Throwable) {

    }

    /**
     * Fragments call this with a flag that selects the next fragment to display.
     */
    override fun onNext(flag: Int) {
        showReadFragment(flag)
    }

    /**
     * Flags map as -4 to the type 21 fragment, -3 to type 17, -2 to the reading content fragment
     * and -1 to type 16; other flags leave the area empty after hiding. hideAllFragment commits
     * its own transaction first, so the chosen fragment is the only one visible afterwards.
     */
    private fun showReadFragment(practice: Int) {
        hideAllFragment()
        val transaction = supportFragmentManager.beginTransaction()
        when (practice) {
            -4 -> {
                if (part17Type21Frag == null) {
                    part17Type21Frag = Part17Type21Fragment()
                    part17Type21Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type21Frag!!)
                }
                transaction.show(part17Type21Frag!!)
                part17Type21Frag!!.setData(mReadBean)

            }
            -3 -> {
                if (part17Type17Frag == null) {
                    part17Type17Frag = Part17Type17Fragment()
                    part17Type17Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type17Frag!!)
                }
                transaction.show(part17Type17Frag!!)
                part17Type17Frag!!.setData(mReadBean)
            }
            -2 -> {
                if (partReadContentFrag == null) {
                    partReadContentFrag = PartReadContentFrag()
                    partReadContentFrag?.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, partReadContentFrag!!)
                }
                transaction.show(partReadContentFrag!!)
                // The type must be set before setData so the content fragment receives the subject
                // type with the data.
                partReadContentFrag?.setType(subjectType)
                partReadContentFrag?.setData(mReadBean)
            }
            -1 -> {
                if (part17Type16Frag == null) {
                    part17Type16Frag = Part17Type16Fragment()
                    part17Type16Frag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_read_error, part17Type16Frag!!)
                }
                transaction.show(part17Type16Frag!!)
                part17Type16Frag!!.setData(mReadBean)
            }

        }
        transaction.commitAllowingStateLoss()

    }

    /**
     * The type fragments are only hidden and so keep their instances, while the content fragment
     * is dropped.
     */
    private fun hideAllFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        if (part17Type19Frag != null) {
            transaction.hide(part17Type19Frag!!)
        }
        if (part17Type16Frag != null) {
            transaction.hide(part17Type16Frag!!)
        }
        if (part17Type17Frag != null) {
            transaction.hide(part17Type17Frag!!)
        }
        if (part17Type21Frag != null) {
            transaction.hide(part17Type21Frag!!)
        }
        if (partReadContentFrag != null) {
            transaction.remove(partReadContentFrag!!)
            // Clearing the reference makes every -2 create and add a new PartReadContentFrag; the
            // previous one is removed from the manager.
            partReadContentFrag = null
        }
        transaction.commitAllowingStateLoss()
    }

    //适配器
    private class ListDataAdapter(mContext: Context, private val type: Int) : BaseAdapter<TaskPartDetailBean>(mContext) {
        interface OnItemClickLitener {
            fun onItemClick(view: View, position: Int)
        }

        private var mOnItemClickLitener: OnItemClickLitener? = null

        fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
            this.mOnItemClickLitener = mOnItemClickLitener
        }

        /**
         * View type ids returned by getItemViewType and checked in onCreateViewHolder and
         * onBindViewHolder.
         */
        private val HEAD = 1
        private val ITEM = 2
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TaskPartDetailBean> {
            var holder: ViewHolder<TaskPartDetailBean>
            if (viewType == HEAD) {
                holder = MHeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_text, parent, false))
            } else {
                holder = MViewHolder(LayoutInflater.from(mContext).inflate(R.layout.tg_item_task_word, parent, false))
            }
            return holder
        }

        override fun getViewTypeCount(): Int {
            return 3
        }

        /**
         * Only position 0 is the header; every later position is a practice row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position != 0) ITEM else HEAD
        }

        override fun getCount(): Int {
            // One more than the data size to make room for the header row.
            return super.getCount() + 1
        }

        override fun onBindViewHolder(holder: ViewHolder<TaskPartDetailBean>, position: Int, viewType: Int) {
            // Header rows bind nothing here; their text is set once in MHeadViewHolder.initView.
            if (viewType == ITEM) {
                holder as MViewHolder
                // Position 1 reads mData[0], matching the header offset in getCount.
                val data = mData!![position - 1]
                holder.bindData(data)
                // The row number equals the adapter position, so the first practice is labelled
                // "1.".
                holder.tvNumber.text = "$position."
                // A listener is attached only if one was registered when the row is bound; the
                // click passes the adapter position, which still includes the header.
                if (mOnItemClickLitener != null) {
                    holder.tvText.setOnClickListener { mOnItemClickLitener!!.onItemClick(holder.tvText, position) }
                }
            }
        }

        private inner class MViewHolder(view: View) : ViewHolder<TaskPartDetailBean>(view) {
            lateinit var tvNumber: TextView
            lateinit var tvText: TextView
            lateinit var btnPlay: ImageView

            override fun initView(view: View) {
                tvNumber = view.findViewById(R.id.tvNumber)
                tvText = view.findViewById(R.id.tvText)
                btnPlay = view.findViewById(R.id.btnPlay)
                // The play button in the shared row layout is always hidden for these rows.
                btnPlay.visibility = View.GONE
            }

            override fun bindData(data: TaskPartDetailBean) {
                tvText.text = data.pracrice
            }
        }

        private inner class MHeadViewHolder(view: View) : ViewHolder<TaskPartDetailBean>(view) {
            lateinit var tvText: TextView

            override fun initView(view: View) {
                tvText = view.findViewById(R.id.tvText)
                // The activity builds the adapter with type 1, so here the else branch supplies
                // the header text.
                when {
                    type == 4 -> tvText.text = "出错句型"
                    else -> tvText.text = "出错阅读"
                }
            }

            override fun bindData(data: TaskPartDetailBean) {
            }
        }

    }


}
