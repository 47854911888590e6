/*
 * Shows one true/false question, either as a rounded image or as word text depending on the
 * subject type, and plays its audio when shown and again when the play icon is tapped. setupViews
 * must run before initialized, because it reads the "subject" argument that initialized uses to
 * seed answerJson, bind the play-icon animation to the shared VoicePlayerTool callback and choose
 * the layout. Each radio change enables the submit button and overwrites userSelect and score in
 * answerJson. The button stops and releases audio, then hands answerJson to onButtonClick.
 */
package teacher.exam.fragments

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import lib.common.base.BaseFragment
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import org.json.JSONObject

import teacher.exam.R
import teacher.exam.beans.ExamSubjectList

/**
 * 支持 1004 和 1010 两种题型
 */
class Fragment5 : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    private var btn: Button? = null
    private var tvTitle: TextView? = null
    /**
     * A single object for the whole question, so a later radio pick overwrites the earlier
     * userSelect and score keys.
     */
    private var answerJson = JSONObject()
    private var examSubject: ExamSubjectList? = null
    /**
     * Assigned in initialized before the playback callback that starts and stops it is registered.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    private var mVoiceUrl: String? = null //播放音频链接
    /**
     * Must be set by the host before the submit button is tapped, or the non-null assertion there
     * throws.
     */
    var onButtonClick: OnButtonClick? = null

    private var mIsClick = false

    override fun getLayoutID(): Int {
        return R.layout.fragment5
    }

    override fun setupViews(view: View?) {
        btn = view!!.findViewById<Button>(R.id.btn_5)
        // Pauses any playing audio and releases the player before reporting, so sound does not
        // continue past this question.
        btn!!.setOnClickListener {
            // 停止播放音频
            if (VoicePlayerTool.getInstance().getIsPlaying()) {
                VoicePlayerTool.getInstance().startOrPause()
            }
            VoicePlayerTool.getInstance().release()
            onButtonClick!!.onClick(btn!!, answerJson)
        }
        tvTitle = view.findViewById(R.id.tv_title)
        val arguments = arguments
        // A missing "subject" argument leaves examSubject null and the next line throws.
        examSubject = arguments?.getSerializable("subject") as ExamSubjectList?
        tvTitle!!.text = examSubject!!.requirement
        requireView().findViewById<ImageView>(R.id.iv_play_word04).setOnClickListener(this)
        requireView().findViewById<RadioGroup>(R.id.rg_exam_t_f).setOnCheckedChangeListener(this)
    }


    override fun initialized() {

        // The three sub-scores stay 0, and only the score key is graded, by verifyScore.
        answerJson.put("practiceId", examSubject!!.practiceId)
        answerJson.put("practiceType", examSubject!!.practiceType)
        answerJson.put("integrityScore", 0) // 完整度评分
        answerJson.put("accuracyScore", 0) // 准确度评分
        answerJson.put("fluencyScore", 0) // 流畅度评分

        // 设置音频播放图标
        mVoiceUrl = examSubject!!.subjectInfo.audio // 音频地址
        requireView().findViewById<ImageView>(R.id.iv_play_word04).setImageResource(R.drawable.sl_anim_voice_play)
        val imgV = requireView().findViewById<ImageView>(R.id.iv_play_word04)
        // This cast relies on the resource set just above being an animation drawable; any other
        // drawable throws ClassCastException.
        mAudioAnimation = imgV.drawable as AnimationDrawable
        // VoicePlayerTool is shared through getInstance, so this replaces any callback registered
        // earlier on it.
        VoicePlayerTool.getInstance()
            .setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
                override fun onErr(hint: String) {
                    super.onErr(hint)
                }

                override fun onPause(position: Int) {
                    super.onPause(position)
                }

                override fun updateProgress(progress: Int) {
                    super.updateProgress(progress)
                }

                override fun onStart(voiceDuration4NS: Int) {
                    mAudioAnimation.start()
                }

                override fun onEnd() {
                    mAudioAnimation.stop()
                    // Rewinds the icon to its first frame so it looks idle after playback ends.
                    mAudioAnimation.selectDrawable(0)
                }
            })

        // 根据题型展示 UI
        chooseType(examSubject!!.subjectType)
    }

    /**
     * 根据题型展示不同 UI 布局
     * 1004 - 图片显示 + 播放音频
     * 1010 - 单词文本显示 + 播放音频
     */
    private fun chooseType(type: Int) {
        // Any type other than 1004 or 1010 changes neither view's visibility and plays no audio.
        when (type) {
            // 1004 - 图片 + 音频
            1004 -> {
                val ivPic = requireView().findViewById<ImageView>(R.id.iv_pic_04)
                ivPic.visibility = View.VISIBLE
                val tvWord = requireView().findViewById<TextView>(R.id.tv_word_10)
                tvWord.visibility = View.GONE
                LoadTool.loadCirclePicture(
                    activity!!, examSubject!!.subjectInfo.stems,
                    requireView().findViewById(R.id.iv_pic_04),
                    15f
                )
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl!!, mContext)
            }

            // 1010 - 单词文本 + 音频
            1010 -> {
                val ivPic = requireView().findViewById<ImageView>(R.id.iv_pic_04)
                ivPic.visibility = View.GONE
                val tvWord = requireView().findViewById<TextView>(R.id.tv_word_10)
                tvWord.visibility = View.VISIBLE
                tvWord.text = examSubject!!.subjectInfo.stems
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl!!, mContext)
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        requireView().findViewById<Button>(R.id.btn_5)
            .background = ContextCompat.getDrawable(activity!!, R.drawable.shape_btn_bg)
        requireView().findViewById<Button>(R.id.btn_5).isEnabled = true
        // Maps the choice to a code through option order. With options "T","F", picking true gives
        // "1" and picking false gives "2". If options[0] is not "T", true yields "2", and if
        // options[1] is not "F", false yields "1".
        if (checkedId == R.id.rb_exam_true) {
            if ("T" == examSubject!!.subjectInfo.options[0].option) {
                verifyScore("1")
            } else {
                verifyScore("2")
            }
            return
        }
        if (checkedId == R.id.rb_exam_false) {
            if ("F" == examSubject!!.subjectInfo.options[1].option) {
                verifyScore("2")
                return
            }
            verifyScore("1")
        }
    }

    /**
     * Full marks only on an exact string match, so with answer "1" a pick coded "1" scores 100 and
     * "2" scores 0.
     */
    private fun verifyScore(s: String) {
        answerJson.put("userSelect", s)
        if (s == examSubject!!.subjectInfo.answer) {
            answerJson.put("score", 100)
        } else {
            answerJson.put("score", 0)
        }
    }

    override fun onClick(v: View) {
        // Compares by identity against the play icon, and a tap there replays the question audio
        // from mVoiceUrl.
        if (v === requireView().findViewById<View>(R.id.iv_play_word04)) {
            VoicePlayerTool.getInstance().playNetVoice(
                mVoiceUrl!!,
                mContext
            )
        }
    }

    /**
     * Releasing here stops playback from outliving the fragment when it is destroyed without the
     * submit button being tapped.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 停止播放音频
        VoicePlayerTool.getInstance().release()
    }


    interface OnButtonClick {
        fun onClick(view: View?, answer: JSONObject?)
    }
}
