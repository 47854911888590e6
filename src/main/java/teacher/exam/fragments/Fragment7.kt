/*
 * Shows a fill-in-the-blank exam question and scores each blank as it is answered. initialized
 * finds every five-underscore run in the stem and hands those ranges to the FillBlankView,
 * registering this fragment for its item callbacks. Each onItemClick checks the entered text
 * against that blank's expected entry, stores a per-blank score, and rewrites score and userSelect
 * in answerJson. The three audio sub-scores stay fixed at 0, and submit passes answerJson to
 * onButtonClick.
 */
package teacher.exam.fragments

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.common.base.BaseFragment

import org.json.JSONObject

import teacher.exam.R
import teacher.exam.beans.ExamSubjectList
import teacher.grade.utils.AnswerRange
import teacher.exam.utils.FillBlankView

class Fragment7 : BaseFragment(), View.OnClickListener ,FillBlankView.OnItemClickLitener {
    override fun getLayoutID(): Int {
        return R.layout.fragment7
    }
    var onButtonClick:OnButtonClick?=null
    private var btn: Button? = null
    private var tvTitle : TextView?=null
    var examSubject: ExamSubjectList? = null
    var flag =0
    private var answerJson = JSONObject()
    /**
     * Holds every answer entered, comma-joined in entry order. Answering a blank again appends a
     * new entry rather than replacing the old one.
     */
    private var answers = StringBuffer()
    override fun setupViews(view: View?) {
        btn = view!!.findViewById(R.id.btn_7)
        btn!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onButtonClick!!.onClick(btn,answerJson)
            }
        })
        tvTitle = view.findViewById(R.id.tv_title)
        examSubject = arguments?.getSerializable("subject") as ExamSubjectList?
        tvTitle!!.text=examSubject!!.requirement
    }

    override fun initialized() {

        val list1 = getRangeList(examSubject!!.subjectInfo.stems)
        // Swapping "@" for "\n" keeps the string length the same, so ranges computed on the raw
        // stem still line up with the shown text.
        requireView().findViewById<FillBlankView>(R.id.fbv_content).setData(examSubject!!.subjectInfo.stems.replace("@","\n"), list1)
        answerJson.put("practiceId",examSubject!!.practiceId)
        answerJson.put("practiceType",examSubject!!.practiceType)
        answerJson.put("integrityScore", 0)
        answerJson.put("accuracyScore", 0)
        answerJson.put("fluencyScore",0)
        requireView().findViewById<FillBlankView>(R.id.fbv_content).setOnItemClickLitener(this)

    }

    /**
     * The number of blanks. It grows on each getRangeList call and is the divisor in onItemClick,
     * so a stem with no blanks makes that division throw.
     */
    private var count = 0
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var index = 0
        var startIndex = 0
        var endIndex = 0

        while (index != -1) {
            // For example, "I _____ a _____." gives ranges (2,7) and (10,15) and a count of 2. The
            // search resumes after each match, so ten underscores in a row count as two blanks.
            index = content.indexOf("_____", startIndex)
            if (index == -1) {
                break
            } else {
                startIndex = index

                endIndex = index + 5

                list.add(AnswerRange(startIndex, endIndex))

                startIndex = endIndex

                count++
            }
        }

        return list
    }
    private var currentScore = 0
    private val blankScores = HashMap<Int, Int>()

    override fun onItemClick(answer: String?,position: Int) {

        var allScore = 100
        // This is integer division, so with 3 blanks each correct one is worth 33.
        var score = allScore/count

        val listAnswer = ArrayList<String>()
        // Resetting first means a new answer to the same blank replaces its earlier score instead
        // of adding to it.
        blankScores[position] = 0
         if(examSubject!!.subjectInfo.answer.contains("@")){
            val spX = examSubject!!.subjectInfo.answer.split("@")
         // any of the alternative answer sets counts, scored once
         for (it in spX) {
           listAnswer.add(it)
            val cc = it.split(",")
            // Each alternative set must hold an entry at this position, or the indexing throws.
            if (answer!! == cc[position] ){
                blankScores[position] = score
                break
            }
        }
       }else{
            listAnswer.add(examSubject!!.subjectInfo.answer)
         val answerX = examSubject!!.subjectInfo.answer.split(",")
         if (answer!! == answerX[position]){
             blankScores[position] = score
         }
        }

        answers.append("$answer,")
        currentScore = blankScores.values.sum()
        // This makes up for rounding: 3 correct blanks sum to 99, which equals 33*3, so 100 is
        // stored.
        if (currentScore>=score*count){

            answerJson.put("score",100)
        }else{
            answerJson.put("score", currentScore)

        }
        // Drops the trailing comma, so "go,went," becomes "go,went".
        var ss =  answers.toString().substring(0,answers.toString().length-1)
        answerJson.put("userSelect",ss)
        // Submit is enabled after the first blank is answered, whether or not the answer was
        // right.
        btn!!.background=ContextCompat.getDrawable(activity!!,R.drawable.shape_btn_bg)
        btn!!.isEnabled = true

    }

    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }





    interface  OnButtonClick{
        fun onClick(view: View?, answer: JSONObject?)
    }





}
