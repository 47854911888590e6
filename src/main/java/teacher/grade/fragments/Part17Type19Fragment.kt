/*
 * Displays a graded review of a fill-in-the-blank passage held in mData.content, with each blank
 * written as a bracketed span. initialized finds those spans and passes the text, ranges and items
 * to ChooseBlankView. For every item it records the correct option in an analysis line and a
 * comma-joined answer string, and writes the user's chosen option into that item's blank.
 * getresult then compares each blank with the answer string, and the view is coloured with the
 * resulting flags. A separate list shows two fixed captions.
 */
package teacher.grade.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import teacher.grade.R
import teacher.grade.adapter.Part17_19_Adapter
import teacher.grade.bean.TestBean
import teacher.grade.utils.AnswerRange
import teacher.grade.utils.ChooseBlankView

class Part17Type19Fragment : BaseErrorFragment<TestBean>(), View.OnClickListener {

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_1;
    }

    private var isLoad: Boolean = false

    override fun setupViews(view: View) {

        isLoad = true
        updateSubjectData()
    }

    private var list: ArrayList<String>? = null
    private lateinit var answerList: StringBuffer
    private lateinit var selectList: MutableList<String>
    private var score = 0.0 // 每个填空的分数
    private var sumScore = 0.0 // 总分

    override fun initialized() {

        list = ArrayList()
        // The image list always gets exactly two captions, regardless of mData.
        for (i in 1..2) {
            val s = "我是图片$i"
            list!!.add(s)
        }

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.tv_read_image).layoutManager = layoutManager
        val partFiveAdapter = Part17_19_Adapter(activity, list)
        requireView().findViewById<RecyclerView>(R.id.tv_read_image).adapter = partFiveAdapter
        // Ranges come from the raw content, before "@" becomes "\n"; both are single characters,
        // so the offsets still fit the displayed text.
        val lists = getRangeList(mData!!.content)
        requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setData(mData!!.content.replace("@", "\n"), lists, mData!!.dataArr!!)

        // 每道题目的分数
        score = 100.0 / requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList.size


        /**
         * 解析
         */
        val analyze = StringBuffer()
        answerList = StringBuffer()
        var selectCount = 0;
        // Each answer entry and each filled blank uses the item's index, so answerList, the view's
        // blanks and dataArr line up by position. The analysis prefixes the 1-based item number to
        // the option text minus its first character.
        for (dataArrBean in mData!!.dataArr!!) {
            for (option in dataArrBean.options) {
                if (option.id == dataArrBean.answer) {
                    analyze.append((selectCount + 1).toString() + option.option.substring(1) + "  ")
                    answerList.append(option.option.substring(3) + ",")
                }
                if (option.id == dataArrBean.userAnswer) {
                    requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).fillAnswer((selectCount + 1).toString() + option.option.substring(1), selectCount)
                }
            }
            // One blank per item, so an unanswered item leaves its own blank empty.
            selectCount += 1
        }

        requireView().findViewById<TextView>(R.id.tv_read_answer_01).text = analyze.toString()
        requireView().findViewById<LinearLayout>(R.id.ll_read_answer_01).visibility = View.VISIBLE
        requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setOnItemClickLitener(null)
        // getresult reads the blanks' current text, so it must run after the fillAnswer calls
        // above.
        requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setTextColor(getresult())
    }


    private fun updateSubjectData() {
        if (!isLoad) {
            return
        }

    }

    /**
     * 获取填空位置 开始 - 结束
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val lists = ArrayList<AnswerRange>()
        var i = 0
        // Each pass finds the next "[" from i and the "]" after it, storing an end-exclusive
        // range; e.g. "a[b]c[d]" yields (1,4) then (5,8). The loop stops once no "[" remains.
        while (i != -1) {
            val s = content.indexOf("[", i)
            i = content.indexOf("]", s)
            if (s == -1) { // 没有找到关键字
                break
            }
            val answerRange = AnswerRange(s, i + 1)
            lists.add(answerRange)
        }
        return lists
    }

    /**
     * 自动对比填空题
     */
    private fun getresult(): List<Boolean> {
        val result: MutableList<Boolean> = ArrayList()

        // Rebuilt on every call; sumScore, by contrast, keeps adding across calls.
        selectList = ArrayList()

        // The trailing comma leaves an empty last element, so entries match blanks by index only.
        val split = answerList.split(",")
        for (i in 0 until requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList.size) {
            selectList.add(i, "1")
            // The first two characters of the blank's text are dropped before the comparison. A
            // match adds one blank's score to sumScore and records the item's answer id.
            if (split[i] == requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList[i].drop(2)) { // 填写答案正确
                sumScore += score
                selectList.set(i, mData!!.dataArr!!.get(i).answer)
                result.add(true)
            } else {
                // When there is no match, the id of any option whose text contains the blank's
                // text is recorded, with the last such option winning. If none does, the
                // placeholder "1" stays.
                for (j in 0 until mData!!.dataArr!!.get(i).options.size) {
                    if (mData!!.dataArr!!.get(i).options.get(j).option.contains(requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList[i])) {
                        selectList.set(i, mData!!.dataArr!!.get(i).options.get(j).id)
                    }
                }
                result.add(false)
            }
        }
        return result
    }

    override fun onClick(v: View?) {
        // No click is handled; a null view throws here.
        v!!
    }
}
