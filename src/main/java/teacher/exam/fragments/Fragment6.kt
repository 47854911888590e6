/*
 * Shows one spoken-answer exam question and turns the voice score into a JSON answer for the host.
 * setupViews reads the ExamSubjectList from the "subject" argument and binds the views.
 * initialized depends on that and must run afterwards: it seeds answerJson, shows or hides the
 * picture, and registers the scoring callback. Holding the record button records against the
 * subject's answer text, and releasing it stops or pauses the recording. When a scored result
 * arrives, its sub-scores and audio URL go into answerJson and submit is enabled, which passes
 * answerJson to onButtonClick.
 */
package teacher.exam.fragments

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.common.base.BaseFragment
import lib.common.utils.LoadTool
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import teacher.exam.R
import teacher.exam.beans.ExamSubjectList

class Fragment6 : BaseFragment(), View.OnClickListener,View.OnTouchListener{

    private var mNowScore=""
    /**
     * The host must set this before submit is tapped, because the click handler dereferences it
     * with !!.
     */
    var onButtonClick:OnButtonClick?=null
    private var btn: Button? = null
    private var tvTitle : TextView?=null
    private lateinit var   mVoiceAnimation: AnimationDrawable
    var examSubject: ExamSubjectList? = null
    /**
     * This one object is filled in by initialized and the scoring callbacks. The same instance is
     * passed on submit, so the receiver sees whatever keys are present at that moment.
     */
    private var answerJson = JSONObject()
    override fun getLayoutID(): Int {
        return R.layout.fragment6
    }
    override fun setupViews(view: View?) {
        btn = view!!.findViewById(R.id.btn_6)
        btn!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onButtonClick!!.onClick(btn,answerJson)
            }
        })
        tvTitle = view.findViewById(R.id.tv_title)
        // If the "subject" argument is missing, examSubject is null and the next line throws.
        examSubject = arguments?.getSerializable("subject") as ExamSubjectList?
        tvTitle!!.text=examSubject!!.requirement
        requireView().findViewById<ImageView>(R.id.iv_pic_05).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_exam_word_05).text = examSubject!!.subjectInfo.stems
        requireView().findViewById<Button>(R.id.btn_record_05).setOnTouchListener(this)
        requireView().findViewById<ImageView>(R.id.ivVoiceIcon).setImageResource(R.drawable.tg_voicerecord_show)
        // The cast holds only if tg_voicerecord_show is an animation-list. Because the field is
        // lateinit, this must run before startRecord or dismissVoiceAnimation.
        mVoiceAnimation = requireView().findViewById<ImageView>(R.id.ivVoiceIcon).drawable as AnimationDrawable
    }


    override fun initialized() {
        answerJson.put("practiceId",examSubject!!.practiceId)
        answerJson.put("practiceType",examSubject!!.practiceType)
            //没有图片
        if (1013 == examSubject!!.subjectType){
            // INVISIBLE keeps the placeholder's layout space, while GONE removes the picture
            // entirely.
            requireView().findViewById<ImageView>(R.id.iv_pic_05).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.iv_pic_gone).visibility=View.INVISIBLE
        }else{
                requireView().findViewById<ImageView>(R.id.iv_pic_05).visibility=View.VISIBLE
                LoadTool.loadCirclePicture(activity!!,examSubject!!.subjectInfo.stemsImg,requireView().findViewById<ImageView>(R.id.iv_pic_05),15f)
        }
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onEnd(score: String, file: String) {
                mNowScore = score
                answerJson.put("score",score)
            }

            override fun onErr(hint: String) {
            }

            override fun onStart(voiceDuration4NS: Long) {

            }

            override fun onEnd2(audioUrl: String, jsonResult: JSONObject) {
                // Expects a result object holding integrity, accuracy and a fluency object with
                // overall. getJSONObject throws JSONException if either object is absent.
                val result = jsonResult.getJSONObject("result")
                val fluency = result.getJSONObject("fluency")
                val overall =  fluency.get("overall")
                answerJson.put("integrityScore", result.get("integrity"))
                answerJson.put("accuracyScore", result.get("accuracy"))
                answerJson.put("fluencyScore",overall)
                answerJson.put("userSelect",audioUrl)
                // Submit is enabled here, once the sub-scores and audio URL are already in
                // answerJson.
                requireView().findViewById<Button>(R.id.btn_6).isEnabled=true
                requireView().findViewById<Button>(R.id.btn_6).background=ContextCompat.getDrawable(activity!!,R.drawable.shape_btn_bg)
            }

        })
    }

    override fun onClick(v: View?) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            // Returning true for ACTION_DOWN lets this view keep receiving the MOVE, UP and CANCEL
            // events of the same gesture.
            MotionEvent.ACTION_DOWN -> {
                oldTime = System.currentTimeMillis()
                startRecord()
            }
            MotionEvent.ACTION_UP -> {
                newTime = System.currentTimeMillis()
                // A press under 1000 ms shows a toast and ends the recording without a score.
                if (newTime - oldTime < 1000) {
                        toast ("录音时间过短")
                        VoiceScoreTool.getInstance().pauseRecord()
                } else {
                    VoiceScoreTool.getInstance().stopRecord()
                }
                dismissVoiceAnimation()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture always stops recording, with no short-press check like the
                // one on ACTION_UP.
                VoiceScoreTool.getInstance().stopRecord()
                dismissVoiceAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
            }
            else -> return false
        }

        return true
    }
    private fun startRecord(){
        // Passes the subject's answer text with the sentence mode constant. mContext must be
        // non-null at this point.
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN,examSubject!!.subjectInfo.answer,mContext!!,false)
        requireView().findViewById<LinearLayout>(R.id.llIsVoice).visibility = View.VISIBLE
        mVoiceAnimation.start()
    }

    fun dismissVoiceAnimation() {
        requireView().findViewById<LinearLayout>(R.id.llIsVoice).visibility = View.GONE
        mVoiceAnimation.stop()
        // Resetting to frame 0 stops the icon from being left on whatever frame showed when it was
        // stopped.
        mVoiceAnimation.selectDrawable(0)
    }
    /**
     * Press timestamps in milliseconds. Their difference decides the 1000 ms short-press rule.
     */
    private var oldTime: Long = 0
    private var newTime: Long = 0

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared recorder once this fragment is destroyed.
        VoiceScoreTool.getInstance().release()
    }

/**
 * Because it is nested in Fragment6, this is a separate type from Fragment7.OnButtonClick, even
 * though the signatures match.
 */
interface  OnButtonClick{
    fun onClick(view: View?, answer: JSONObject?)
}
}
