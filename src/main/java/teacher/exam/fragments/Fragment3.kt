/*
 * Shows a two-picture choice question from the ExamSubjectList passed under the "subject" argument
 * and hands the learner's answer to the host through OnButtonClick. setupViews binds the views and
 * reads the subject. initialized then seeds answerJson with the practice id, practice type and
 * three zero scores, and fills in the title, stem and both pictures. Each picture tap marks that
 * picture, dims the other and writes userSelect and a score into the same answerJson, which the
 * submit button passes on.
 */
package teacher.exam.fragments

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.common.base.BaseFragment
import lib.common.utils.LoadTool

import org.json.JSONObject

import teacher.exam.R
import teacher.exam.beans.ExamSubjectList

/**
 * 题型三：根据题干从两张图片中选择
 */
class Fragment3 : BaseFragment(), View.OnClickListener {

    private lateinit var btn: Button
    private lateinit var tvTitle: TextView
    private var result: String? = null
    /**
     * One object serves the whole question, so a later picture tap overwrites userSelect and score
     * rather than adding entries.
     */
    private var answerJson = JSONObject()
    var examSubject: ExamSubjectList? = null
    /**
     * Assigned by the host; the submit click dereferences it with !!, so tapping submit while it
     * is still null throws.
     */
    var onButtonClick: OnButtonClick? = null

    override fun getLayoutID(): Int {
        return R.layout.fragment3
    }

    override fun setupViews(view: View?) {
        btn = view!!.findViewById(R.id.btn_3)
        tvTitle = view.findViewById(R.id.tv_title)
        // A missing argument leaves examSubject null and initialized throws on its first !!; an
        // argument of another type fails the cast here.
        val any = arguments?.getSerializable("subject")
        examSubject = any as ExamSubjectList?
        btn.setOnClickListener {
            onButtonClick!!.onClick(btn, answerJson!!)
        }
    }

    /**
     * Relies on setupViews having already stored examSubject; no code here changes the three zero
     * scores, so they are sent as 0.
     */
    override fun initialized() {
        answerJson!!.put("practiceId",examSubject!!.practiceId)
        answerJson!!.put("practiceType",examSubject!!.practiceType)
        answerJson!!.put("integrityScore",0)
        answerJson!!.put("accuracyScore",0)
        answerJson!!.put("fluencyScore",0)

        updataExams()

    }
    /**
     * Needs at least two entries in subjectInfo.options: option 0 feeds the first picture and
     * option 1 the second, and a shorter list throws IndexOutOfBoundsException.
     */
    private fun updataExams() {
        tvTitle.text = examSubject!!.requirement
        val tv_title_word = requireView().findViewById<TextView>(R.id.tv_word)
        tv_title_word.text = examSubject!!.subjectInfo.stems
        LoadTool.loadCirclePicture(
            requireActivity(),
            examSubject!!.subjectInfo.options[0].option,
            requireView().findViewById(R.id.ib_exam_pic1),
            15f
        )
        LoadTool.loadCirclePicture(
            requireActivity(),
            examSubject!!.subjectInfo.options[1].option,
            requireView().findViewById(R.id.ib_exam_pic2),
            15f
        )
        requireView().findViewById<ImageButton>(R.id.ib_exam_pic1).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.ib_exam_pic2).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Any picture tap gives the submit button its active background and enables it.
        btn.background = ContextCompat.getDrawable(requireActivity(),R.drawable.shape_btn_bg)
        btn.isEnabled = true
        when (v!!.id) {
            R.id.ib_exam_pic1 -> {
                requireView().findViewById<ImageButton>(R.id.ib_exam_pic1).background =
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.tg_circle_00_01_10
                    )
                requireView().findViewById<ImageButton>(R.id.ib_exam_pic2).background =
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.tg_circle_00_00_10
                    )
                // The stored choice is the picture's 1-based position, compared as a string with
                // subjectInfo.answer: if answer is "1", tapping the first picture scores 100 and
                // the second scores 0.
                answerJson!!.put("userSelect","1")
                if("1"==examSubject!!.subjectInfo.answer){
                    answerJson!!.put("score",100)
                }else{
                    answerJson!!.put("score",0)
                }
            }
            R.id.ib_exam_pic2 -> {
                requireView().findViewById<ImageButton>(R.id.ib_exam_pic2).background =
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.tg_circle_00_01_10
                    )
                requireView().findViewById<ImageButton>(R.id.ib_exam_pic1).background =
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.tg_circle_00_00_10
                    )
                answerJson!!.put("userSelect","2")
                if("2"==examSubject!!.subjectInfo.answer){
                    answerJson!!.put("score",100)
                }else{
                    answerJson!!.put("score",0)
                }
            }
        }
    }


    interface OnButtonClick {
        fun onClick(btn: View?, answerJson: JSONObject?)
    }

}
