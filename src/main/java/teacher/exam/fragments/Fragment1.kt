/*
 * Shows one three-option exam question taken from the serialized "subject" argument, can play its
 * audio, and builds a JSON answer that goes to the host through onButtonClick when the button is
 * tapped. setupViews reads the argument and wires the listeners, and initialized uses the
 * examSubject that setupViews stored to seed the answer and lay out the question by subjectType.
 * Checking an option enables the button and records the choice with a score of 100 or 0. The
 * shared VoicePlayerTool singleton is released when the answer is submitted and when the fragment
 * is destroyed.
 */
package teacher.exam.fragments

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import lib.common.base.BaseFragment
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import teacher.exam.R
import teacher.exam.beans.ExamSubjectList

class Fragment1 : BaseFragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    override fun getLayoutID(): Int {
        return R.layout.fragment1
    }

    /**
     * Must be set by the host before the button is tapped, because the click handler dereferences
     * it with !!.
     */
    var onButtonClick: OnButtonClick? = null

    /**
     * Replaced in setupViews by the "subject" argument, so a value assigned from outside before
     * then does not survive.
     */
    var examSubject: ExamSubjectList? = null

    private var btn: Button? = null
    private var tvTitle: TextView? = null


    /**
     * Set only by chooseType for types 1002 and 1011, and replayed when the play icon is tapped.
     */
    private var mVoiceUrl: String? = null

    // 动画
    private lateinit var mAudioAnimation: AnimationDrawable

    /**
     * One object shared by initialized and verifyScore, and passed as it stands to onButtonClick.
     */
    private var answerJson: JSONObject = JSONObject()

    override fun setupViews(view: View?) {
        btn = view!!.findViewById(R.id.btn_1)
        tvTitle = view!!.findViewById(R.id.tv_title)
        examSubject = (arguments?.getSerializable("subject") as ExamSubjectList?)
        tvTitle!!.setText(examSubject!!.requirement)
        // Pausing playback and then releasing the player keeps the question audio from running on
        // after the answer is submitted.
        btn!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    VoicePlayerTool.getInstance().startOrPause()
                }
                VoicePlayerTool.getInstance().release()
                onButtonClick!!.onClick(btn, answerJson)
            }
        })
        val rg_exam_listen = requireView().findViewById<RadioGroup>(R.id.rg_exam_listen)
        rg_exam_listen!!.setOnCheckedChangeListener(this)

        requireView().findViewById<ImageView>(R.id.iv_play_word).setOnClickListener(this)
    }

    /**
     * The base fields start at zero, and userSelect and score are added only when an option is
     * checked. Options are read at indexes 0 to 2, so the subject needs at least three options.
     */
    override fun initialized() {
        //初始化答案
        answerJson.put("practiceId", examSubject!!.practiceId)
        answerJson.put("practiceType", examSubject!!.practiceType)
        answerJson.put("integrityScore", 0)
        answerJson.put("accuracyScore", 0)
        answerJson.put("fluencyScore", 0)
        chooseType(examSubject!!.subjectType)

        val rb_exam_item_l = requireView().findViewById<RadioButton>(R.id.rb_exam_item_l)
        rb_exam_item_l.setText(examSubject!!.subjectInfo.options[0].option)
        val rb_exam_item_2 = requireView().findViewById<RadioButton>(R.id.rb_exam_item_2)
        rb_exam_item_2.setText(examSubject!!.subjectInfo.options[1].option)
        val rb_exam_item_3 = requireView().findViewById<RadioButton>(R.id.rb_exam_item_3)
        rb_exam_item_3.setText(examSubject!!.subjectInfo.options[2].option)
    }

    /**
     * With 1002 the stems value is played as audio and the text is hidden. With 1003 only the text
     * shows, and each "@" becomes a line break, so "A@B" shows on two lines. With 1011 the text
     * shows and the separate audio field plays. Any other value leaves the layout defaults and
     * mVoiceUrl null.
     */
    private fun chooseType(subjectType: Int) {
        when (subjectType) {
            1002 -> {
                requireView().findViewById<ImageView>(R.id.iv_play_word).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_word_quest).setVisibility(View.GONE)
                requireView().findViewById<ImageView>(R.id.iv_play_word)
                    .setImageResource(R.drawable.sl_anim_voice_play)
                // This cast needs the sl_anim_voice_play drawable to be an AnimationDrawable.
                mAudioAnimation =
                    requireView().findViewById<ImageView>(R.id.iv_play_word).drawable as AnimationDrawable
                mVoiceUrl = examSubject!!.subjectInfo.stems
                VoicePlayerTool.getInstance().playNetVoice(
                    mVoiceUrl!!,
                    mContext
                )
                // The callback goes on the shared singleton. It runs the icon animation while
                // audio plays, and selectDrawable(0) puts the icon back on its first frame.
                VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                    override fun onStart(voiceDuration4NS: Int) {
                        mAudioAnimation.start()
                    }

                    override fun onEnd() {
                        mAudioAnimation.stop()
                        mAudioAnimation.selectDrawable(0)
                    }
                })
            }
            1003 -> {
                requireView().findViewById<ImageView>(R.id.iv_play_word).setVisibility(View.GONE)
                requireView().findViewById<TextView>(R.id.tv_word_quest).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_word_quest)
                    .setText(examSubject!!.subjectInfo.stems.replace("@", "\n"))
            }
            1011 -> {
                requireView().findViewById<ImageView>(R.id.iv_play_word).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_word_quest).setVisibility(View.VISIBLE)
                requireView().findViewById<TextView>(R.id.tv_word_quest)
                    .setText(examSubject!!.subjectInfo.stems.replace("@", "\n"))
                requireView().findViewById<ImageView>(R.id.iv_play_word)
                    .setImageResource(R.drawable.sl_anim_voice_play)
                mAudioAnimation =
                    requireView().findViewById<ImageView>(R.id.iv_play_word).drawable as AnimationDrawable
                mVoiceUrl = examSubject!!.subjectInfo.audio
                VoicePlayerTool.getInstance().playNetVoice(
                    mVoiceUrl!!,
                    mContext
                )
                VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                    override fun onStart(voiceDuration4NS: Int) {
                        mAudioAnimation.start()
                    }

                    override fun onEnd() {
                        mAudioAnimation.stop()
                        mAudioAnimation.selectDrawable(0)
                    }
                })
            }
        }
    }

    /**
     * Registered only on the play icon, so any other view is ignored.
     */
    override fun onClick(v: View?) {
        if (v!! == requireView().findViewById<ImageView>(R.id.iv_play_word)) {
            VoicePlayerTool.getInstance().playNetVoice(
                mVoiceUrl!!,
                mContext
            )
        }
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // The button stays inactive until the first option is checked.
        btn!!.background = ContextCompat.getDrawable(activity!!, R.drawable.shape_btn_bg)
        btn!!.isEnabled = true
        if (checkedId == R.id.rb_exam_item_l) {
            verifyScore("1")
        } else if (checkedId == R.id.rb_exam_item_2) {
            verifyScore("2")
        } else if (checkedId == R.id.rb_exam_item_3) {
            verifyScore("3")
        }
    }

    /**
     * The subject's answer must be "1", "2" or "3" to match. If the answer is "2" and
     * rb_exam_item_2 is checked, the score is 100. Changing the choice overwrites both keys.
     */
    private fun verifyScore(answer: String) {
        //判断答案
        answerJson.put("userSelect", answer)
        if (answer == examSubject!!.subjectInfo.answer) {
            answerJson.put("score", 100)
        } else {
            answerJson.put("score", 0)
        }
    }

    interface OnButtonClick {
        fun onClick(view: View?, answer: JSONObject?)
    }

    override fun onDestroy() {
        super.onDestroy()
        VoicePlayerTool.getInstance().release()
    }
}
