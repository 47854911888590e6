/*
 * Shows a reading-choice question in review mode: the question text is cut into list rows, the
 * correct and user answers go to the adapter, and each answer is marked right or wrong before the
 * list is shown. All of this happens in initialized, which reads mData, so mData must be set by
 * then. A per-answer score is worked out from the number of answers and added up for each match.
 * The back button stays hidden while the list is built and reports to the callback when tapped.
 */
package teacher.grade.fragments

import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.teacher.utils.SpaceItemDecoration
import teacher.grade.R
import teacher.grade.adapter.MidReadChoose21Adapter
import teacher.grade.bean.TestBean
import teacher.grade.bean.optionsBean

class Part17Type21Fragment : BaseErrorFragment<TestBean>(), View.OnClickListener,
    MidReadChoose21Adapter.OnItemClickLitener {
    private lateinit var lists: MutableList<String>
    private lateinit var chooseAdapter21: MidReadChoose21Adapter
    private lateinit var answerList: MutableList<String>
    private var score = 0.0
    private var sumScore = 0.0
    override fun getLayoutID(): Int {
        return R.layout.fragment_read_5
    }
    private var isLoad = false
    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    override fun initialized() {
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).visibility = View.GONE
        lists = ArrayList()

        // Example: content "a]b]c" splits into "a", "b" and "c", which become "a]", "b]" and "c]".
        // The last row then loses its bracket and becomes "c". Content ending in "]" leaves an
        // empty last piece, and that row ends up empty.
        var str = mData!!.content
        str = str.replace("@", "\n")
        val str1=str.split("]").toTypedArray()
        for(s in str1){
            lists.add("$s]")
        }
        lists[lists.size-1] =lists[lists.size-1].replace("]","")
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).layoutManager =
            LinearLayoutManager(activity!!.applicationContext)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose)
            .addItemDecoration(SpaceItemDecoration(0, 1))
        var answers = mData!!.answer.split(",")
        var userAnswer = mData!!.userAnswer.split(",")
        var options: List<optionsBean> = mData!!.options
        chooseAdapter21 = MidReadChoose21Adapter(lists, options, answers, userAnswer, activity!!)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).adapter = chooseAdapter21
        chooseAdapter21.setOnItemClickLitener(this)
        answerList = ArrayList()
        // Copies the user's answer for each correct answer by index, so userAnswer needs at least
        // as many comma-separated entries as answer.
        for (i in answers.indices) {
            answerList.add(userAnswer[i])
        }
        // Every answer weighs the same, so four answers give 25.0 each.
        score = 100.0 / answers.size
        requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21).visibility = View.VISIBLE
        chooseAdapter21.setItemColor(getresult())
        chooseAdapter21.notifyDataSetChanged()
        for (j in lists.indices) {
            chooseAdapter21.notifyItemChanged(j)
        }
        chooseAdapter21.setOnItemClickLitener(null)
    }

    private fun updateSubjectData() {
        if (!isLoad) {
            return
        }
    }

    override fun onItemClick(view: View, position: Int, answerId: String) {
        answerList[position] = answerId
        for (i in answerList) {
            if ("".equals(i)) return
        }

    }

    private fun getresult(): List<Boolean> {
        var resultList = ArrayList<Boolean>()
        var answers: List<String> = mData!!.answer.split(",")
        for (i in answers.indices) {
            if (answers[i].equals(answerList[i])) {
                resultList.add(true)
                sumScore += score
            } else {
                resultList.add(false)
            }
        }
        // The list ends with one extra false, so it has one more entry than there are answers.
        resultList.add(false)
        return resultList
    }

    override fun onClick(v: View?) {
        when (v!!) {
            requireView().findViewById<ImageButton>(R.id.fbtn_back_content_21) -> {
                mCallBack!!.onNext(-2)
            }
        }
    }
}
