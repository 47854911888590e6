package teacher.grade.fragments

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseFragment
import lib.common.utils.VoicePlayerTool
import lib.common.views.CustomStarLayout

import teacher.grade.R
import teacher.grade.bean.TextReading

class Part22TextReadFragment : BaseFragment(), VoicePlayerTool.OnPlayCallBack {
    private var userAnswerAudio: String? = null
    private var voiceAnimation: AnimationDrawable? = null
    /**
     * True when the next tap on mImage starts playback. It is false while playing, so that tap
     * stops playback instead.
     */
    private var isPlayVoice = true

    override fun getLayoutID(): Int = R.layout.fragment_part22_text_read

    override fun setupViews(view: View) {
        // Registered before any tap, so onEnd and onErr can stop the animation.
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        if (null != arguments) {
            val part22TextReadBean = arguments?.getSerializable(ARG_PARAM1) as TextReading
            userAnswerAudio = part22TextReadBean.userAnswerAudio
            showData(part22TextReadBean, arguments!!.getInt(ARG_PARAM2))
        }

        requireView().findViewById<ImageView>(R.id.mImage).setOnClickListener {
            if (isPlayVoice) {
                isPlayVoice = false
                startVoiceAnimation()
                VoicePlayerTool.getInstance().playNetVoice(userAnswerAudio ?: "", mContext)
            } else {
                isPlayVoice = true
                stopVoiceAnimation()
                VoicePlayerTool.getInstance().stop()
            }
        }
    }

    override fun initialized() {
    }

    private fun showData(model: TextReading, userAnswerTwoModule: Int) {
        // Replacing "@" with "\n" keeps the length the same, so the offsets in scoreInfo still
        // match the text shown.
        val string = SpannableString(model.text.replace("@", "\n"))
        if (!TextUtils.isEmpty(model.userAnswerScore.scoreInfo)) {
            // Each entry is "start end"; highlight that range of the text
            val array = model.userAnswerScore.scoreInfo.split(",").toTypedArray()
            for (n in array.indices) {
                if (array[n].isNotEmpty()) {
                    // An entry with fewer than two space-separated numbers is skipped. Empty
                    // entries come from a trailing or doubled comma.
                    val array2 = array[n].split(" ").toTypedArray()
                    if (array2.size > 1) {
                        // The second number plus 2 is the exclusive end, clamped to the text
                        // length. "3 7" on a 20-character text colours indexes 3 to 8; on an
                        // 8-character text it colours 3 to 7.
                        var end = array2[1].toInt() + 2
                        if (end > string.length) {
                            end = string.length
                        }
                        string.setSpan(
                            ForegroundColorSpan(Color.parseColor("#ff715a")),
                            array2[0].toInt(),
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
        }
        val mTextView = requireView().findViewById<TextView>(R.id.text_data)
        mTextView.text = string
        // Stars appear only when the value passed to newInstance is positive. The overall score is
        // shown as a float.
        if (userAnswerTwoModule > 0) {
            requireView().findViewById<CustomStarLayout>(R.id.star_layout).visibility = View.VISIBLE
            requireView().findViewById<CustomStarLayout>(R.id.star_layout)
                .setScore(model.userAnswerScore.overall)
        } else {
            requireView().findViewById<CustomStarLayout>(R.id.star_layout).visibility = View.GONE
        }
    }

    private fun startVoiceAnimation() {
        requireView().findViewById<ImageView>(R.id.mImage)
            .setImageResource(R.drawable.tg_voice_play_anim)
        // The cast holds only because tg_voice_play_anim was set just above. The drawable is kept
        // so stopVoiceAnimation can reach it later.
        voiceAnimation = requireView().findViewById<ImageView>(R.id.mImage).drawable as AnimationDrawable
        voiceAnimation!!.start()
    }

    private fun stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation!!.stop()
            // Leaves frame 2 showing rather than whichever frame was current when stopped.
            voiceAnimation!!.selectDrawable(2)
        }
        if (requireView().findViewById<ImageView>(R.id.mImage) != null) {
            requireView().findViewById<ImageView>(R.id.mImage).clearAnimation()
        }
    }


    override fun onStart(voiceDuration4NS: Int) {

    }

    override fun onPause(i: Int) {
        super<VoicePlayerTool.OnPlayCallBack>.onPause(i)
    }

    override fun updateProgress(i: Int) {
        super<VoicePlayerTool.OnPlayCallBack>.updateProgress(i)
    }

    override fun onErr(hint: String) {
        super<VoicePlayerTool.OnPlayCallBack>.onErr(hint)
        isPlayVoice = true
        stopVoiceAnimation()
    }

    override fun onEnd() {
        isPlayVoice = true
        stopVoiceAnimation()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding returns to the idle state: the next tap plays again, the static icon comes back
        // and playback stops.
        if (hidden) {
            isPlayVoice = true
            stopVoiceAnimation()
            requireView().findViewById<ImageView>(R.id.mImage)
                .setImageResource(R.drawable.bw2_fraction_play_wode_t3)
            VoicePlayerTool.getInstance().stop()
        } else {
            // Registers again when shown so the shared player reports to this fragment.
            VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player comes from getInstance and is released together with this view.
        VoicePlayerTool.getInstance().release()
    }

    companion object {
        private var ARG_PARAM1 = "ARG_PARAM1"
        private var ARG_PARAM2 = "ARG_PARAM2"

        fun newInstance(textReading: TextReading, userAnswerTwoModule: Int): Part22TextReadFragment =
            Part22TextReadFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_PARAM1, textReading)
                    putInt(ARG_PARAM2, userAnswerTwoModule)
                }
            }
    }
}
