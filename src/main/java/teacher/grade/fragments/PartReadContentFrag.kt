package teacher.grade.fragments

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import teacher.grade.R
import teacher.grade.adapter.Part17_19_Adapter
import teacher.grade.bean.TestBean
import teacher.grade.utils.AnswerRange
import teacher.grade.utils.FillBlankListView

class PartReadContentFrag : BaseErrorFragment<TestBean>(), View.OnClickListener {
    private var isLoad = false
    private var list: ArrayList<String>? = null
    private var subjectType = 0
    override fun getLayoutID(): Int = R.layout.fragment_read_content

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    private fun updateSubjectData() {
        if (!isLoad) return
    }

    /**
     * Collects every "[...]" span as a range ending just past "]". For example, "a[b]c[d]" gives
     * (1,4) and (5,8). Each search resumes at the previous "]", and the loop stops when no further
     * "[" is found.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val ranges = ArrayList<AnswerRange>()
        var start = 0
        while (start != -1) {
            val startBrac = content.indexOf("[", start)
            val endBrac = content.indexOf("]", startBrac)
            start = endBrac
            if (startBrac == -1) break
            else ranges.add(AnswerRange(startBrac, endBrac + 1))
        }
        return ranges
    }

    override fun initialized() {
        list = ArrayList()
        for (n in 1..2) {
            list!!.add("我是图片$n")
        }
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.tv_read_image).layoutManager = manager
        val adapter = Part17_19_Adapter(activity, list!!)
        requireView().findViewById<RecyclerView>(R.id.tv_read_image).adapter = adapter
        requireView().findViewById<FloatingActionButton>(R.id.fbtn_back).setOnClickListener(this)
        // Type 21 shows the passage with fillable blanks. Every other type shows it as plain text.
        when (subjectType) {
            21 -> {
                requireView().findViewById<FillBlankListView>(R.id.fblv_read_content)
                    .visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_read_content).visibility = View.GONE
                // Ranges come from the same "@"-replaced text passed to setData, so their offsets
                // match it.
                val ranges = getRangeList(mData!!.content.replace("@", "\n"))
                requireView().findViewById<FillBlankListView>(R.id.fblv_read_content)
                    .setData(mData!!.content.replace("@", "\n"), ranges)
                // Fill each blank with the text of the option chosen as its answer
                val mAnswers = mData!!.answer.split(",")
                // Answers are 1-based option numbers in blank order; "2,1" puts option 2 in the
                // first blank. There must be at least one answer per blank. substring(3) drops the
                // first three characters of the option text.
                for (n in ranges.indices) {
                    requireView().findViewById<FillBlankListView>(R.id.fblv_read_content)
                        .fillAnswer(
                            mData!!.options[mAnswers[n].toInt() - 1].option!!.substring(3), n
                        )
                }
            }
            else -> {
                requireView().findViewById<FillBlankListView>(R.id.fblv_read_content).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tv_read_content).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_read_content).text =
                    mData!!.content.replace("@", "\n")
            }
        }
        requireView().findViewById<TextView>(R.id.tv_read_content).setOnClickListener(this)

    }

    override fun onClick(v: View) {
        if (v == requireView().findViewById<FloatingActionButton>(R.id.fbtn_back)) {
            // Each subject type sends its own value to onNext. Types 17 and 18 share -3, and any
            // other type does nothing.
            when (subjectType) {
                16 -> {
                    mCallBack!!.onNext(-1)
                }
                17 -> {
                    mCallBack!!.onNext(-3)
                }
                18 -> {
                    mCallBack!!.onNext(-3)
                }
                21 -> {
                    mCallBack!!.onNext(-4)
                }
                else -> {

                }
            }
        } else if (v == requireView().findViewById<TextView>(R.id.tv_read_content)) {
            // Tapping the passage text shows or hides the back button.
            if (requireView().findViewById<FloatingActionButton>(R.id.fbtn_back).isShown) {
                requireView().findViewById<FloatingActionButton>(R.id.fbtn_back).visibility =
                    View.GONE
            } else {
                requireView().findViewById<FloatingActionButton>(R.id.fbtn_back).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Takes effect only if set before initialized runs, since that is where the layout and back
     * action are chosen.
     */
    fun setType(type: Int) {
        subjectType = type
    }
}
