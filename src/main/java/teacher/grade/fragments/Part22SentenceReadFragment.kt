/*
 * Lists a question's sentences and plays the recorded answer audio for a row when it is tapped,
 * using the shared VoicePlayerTool player. The fragment remembers the tapped play button, its
 * sentence and the running animation, and uses them to decide whether a tap starts, stops or
 * switches playback. The player's end and error callbacks stop the animation. Hiding the fragment
 * stops the audio and forgets the button, and showing it registers the fragment as the callback
 * again. The question must come in through newInstance, because both loaders cast the argument
 * without a null check.
 */
package teacher.grade.fragments

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import lib.common.utils.VoicePlayerTool
import lib.teacher.base.BaseTeacherFragment
import teacher.grade.R
import teacher.grade.adapter.PartSentenceReadAdapter
import teacher.grade.bean.DialogReadingList
import teacher.grade.bean.TaskQuestionBean

class Part22SentenceReadFragment : BaseTeacherFragment(), VoicePlayerTool.OnPlayCallBack {
    private var playVoice: ImageView? = null
    private var playData: DialogReadingList? = null
    private var voiceAnimation: AnimationDrawable? = null

    companion object {
        private var ARG_PARAM1 = "ARG_PARAM1"
        /**
         * Stores the question as a Serializable argument under ARG_PARAM1, which initialized and
         * firstLoadData read back.
         */
        fun newInstance(questionBean: TaskQuestionBean): Part22SentenceReadFragment {
            var fragment = Part22SentenceReadFragment()
            var bundle = Bundle()
            bundle.putSerializable(ARG_PARAM1, questionBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The Int parameter makes this the player's callback, not the lifecycle onPause. It forwards
     * to the interface's default implementation.
     */
    override fun onPause(play_duration: Int) {
        super<VoicePlayerTool.OnPlayCallBack>.onPause(play_duration)
    }

    override fun updateProgress(playDuration: Int) {
        super.updateProgress(playDuration)
    }

    override fun onStart(voiceDuration4NS: Int) {
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_part22_sentence_read
    }

    override fun setupViews(view: View) {

    }


    override fun initialized() {
        var questionBean = arguments?.getSerializable(ARG_PARAM1) as TaskQuestionBean
        // Starts empty; the rows are filled once the click listener is attached.
        val mAdapter = PartSentenceReadAdapter(null)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_list)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = mAdapter
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                val readingList: DialogReadingList =
                    adapter?.getItem(position) as DialogReadingList
                // Resets the image of the button tapped before, ahead of handling the new tap.
                playVoice?.setImageResource(R.drawable.tg_btn_play_02)
                val btnPlay = view?.findViewById<ImageView>(R.id.btnPlay)
                switchPlayVoiceStatus(btnPlay!!, readingList)
            }

        })

        mAdapter.setNewData(questionBean.dialogReadingList)

    }

    /**
     * Called each time the sentence tab is shown: lists the question's sentences again, every row
     * with its resting play button.
     */
    fun firstLoadData() {
        val questionBean = arguments?.getSerializable(ARG_PARAM1) as TaskQuestionBean
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view_list) ?: return
        (recyclerView.adapter as PartSentenceReadAdapter).setNewData(questionBean.dialogReadingList)
    }

    /**
     * True while the remembered row is playing; it decides whether a second tap on that row stops
     * it or plays it again.
     */
    private var isPlayVoice: Boolean = true
    /**
     * Example: the first tap on row A plays it. Tapping A again stops it, and a third tap plays it
     * again. Tapping row B while A plays stops A and plays B.
     */
    private fun switchPlayVoiceStatus(btnPlay: ImageView, readingList: DialogReadingList) {
        if (playVoice == null) {
            // 第一个条目播放
            isPlayVoice = true
            playVoice = btnPlay
            playData = readingList
            startVoiceAnimation()
            VoicePlayerTool.getInstance().playNetVoice(readingList.userAnswerAudio, mContext)
            return
        }
        if (playVoice != btnPlay || playData !== readingList) {
            // 切换条目
            VoicePlayerTool.getInstance().stop()
            isPlayVoice = true
            playVoice = btnPlay
            playData = readingList
            startVoiceAnimation()
            VoicePlayerTool.getInstance().playNetVoice(readingList.userAnswerAudio, mContext)
        } else if (isPlayVoice) {
            isPlayVoice = false
            VoicePlayerTool.getInstance().stop()
            stopVoiceAnimation()
        } else {
            isPlayVoice = true
            startVoiceAnimation()
            VoicePlayerTool.getInstance().playNetVoice(readingList.userAnswerAudio, mContext)
        }
    }

    private fun startVoiceAnimation() {
        playVoice?.setImageResource(R.drawable.tg_part_voice_play_bg)
        // Relies on tg_part_voice_play_bg being an animation drawable; the cast fails otherwise.
        voiceAnimation = playVoice?.drawable as AnimationDrawable
        voiceAnimation?.start()
    }

    private fun stopVoiceAnimation() {
        voiceAnimation?.stop()
        // Leaves the image on the frame at index 2 of the animation.
        voiceAnimation?.selectDrawable(2)
        playVoice?.clearAnimation()
    }

    override fun onErr(hint: String) {
        super.onErr(hint)
        isPlayVoice = false
        stopVoiceAnimation()
    }

    override fun onEnd() {
        // Clearing the flag lets the next tap on the same row play again instead of stopping.
        isPlayVoice = false
        stopVoiceAnimation()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Forgetting the button makes the next tap take the first-play path.
            playVoice?.setImageResource(R.drawable.tg_btn_play_02)
            VoicePlayerTool.getInstance().stop()
            playVoice = null
        } else {
            // Registers again so that end and error events reach this fragment.
            VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopVoiceAnimation()
        // Releases the shared player instance when the view is destroyed.
        VoicePlayerTool.getInstance().release()

    }

}
