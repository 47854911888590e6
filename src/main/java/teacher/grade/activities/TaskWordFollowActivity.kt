/*
 * Shows the word read-along part of a homework report, with a score and a list of words whose
 * audio can be played. It reads a params bean and a section id from the intent, asks
 * TaskPartDetailPresenter for the part data by the new or the old request, and fills the score and
 * list views when getHomeworkPartInfo is called back. Tapping a row plays that row's audio through
 * the VoicePlayerTool singleton, which reports back through the OnPlayCallBack overrides here.
 * playVoice, playData and isPlayVoice track which row's button is animated and whether its audio
 * is playing. switchPlayVoiceStatus sets them, and onEnd and onErr reset the playing flag.
 */
package teacher.grade.activities

import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.tg_activity_task_word_follow.*

import lib.common.control.TeacherGlobal
import lib.common.utils.VoicePlayerTool
import lib.common.views.LoadingStatusView
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.adapter.TaskWordFollowAdapter
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.presenters.TaskPartDetailPresenter

/**
 * 报告中的单词跟读
 */
class TaskWordFollowActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(),
        TaskPartDetailEntente.IView, VoicePlayerTool.OnPlayCallBack {

    /**
     * Animation taken from the current play button's drawable; stopVoiceAnimation stops it and
     * leaves frame 2 showing.
     */
    private var voiceAnimation: AnimationDrawable? = null
    /**
     * Play button of the row tapped last; null until the first tap and not cleared again in this
     * class.
     */
    private var playVoice: ImageView? = null
    private var mParamsData: TaskPartDetailParamsBean? = null
    private lateinit var mAdapter: TaskWordFollowAdapter
    /**
     * Whether the tracked row's audio is meant to be playing; it only decides the outcome when the
     * same button and item are tapped again.
     */
    private var isPlayVoice: Boolean = true
    /**
     * Item whose audio was started last, compared by identity (!==) with the tapped item.
     */
    private var playData: TaskPartDetailBean? = null
    /**
     * Passed only to the new-interface request.
     */
    private var mSectionId: Int = 0

    override fun getLayoutID(): Int = R.layout.tg_activity_task_word_follow

    /**
     * Returns true only when the extras hold "ENTER_DATA" and it casts to a non-null params bean;
     * a missing intent, extras or key gives false.
     */
    override fun verifyExtras(): Boolean {
        intent?.let { intent ->
            intent.extras?.let { bundle ->
                if (bundle.containsKey("ENTER_DATA")) {
                    mParamsData = bundle.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
                    // "sectionId" is read only when "ENTER_DATA" is present, so without it the id
                    // stays 0.
                    mSectionId = bundle.getInt("sectionId", 0)
                    return mParamsData != null
                }
            }
        }
        return false
    }

    override fun setupViews() {
        tvTopTitle.text = mParamsData?.moduleName
    }

    override fun initialized() {
        // Registers this activity with the shared player before any audio starts, so onEnd and
        // onErr arrive here.
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        mPresenter = TaskPartDetailPresenter(this)

        // An isNewOrOldInterface of 1 selects the new request, which also takes the section id;
        // any other value selects the old request.
        if (mParamsData != null && mParamsData!!.isNewOrOldInterface == 1) {
            mPresenter.getNewHomeworkPartInfo(mParamsData!!, mSectionId)
        } else {
            mPresenter.getHomeworkPartInfo(mParamsData!!)
        }

        // The adapter starts empty and is filled later by getHomeworkPartInfo through setNewData.
        mAdapter = TaskWordFollowAdapter(null)
        recycler_view_list.layoutManager = LinearLayoutManager(this)
        recycler_view_list.adapter = mAdapter

        recycler_view_list.addOnItemTouchListener(object : OnItemClickListener(){
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // The cast assumes the adapter holds TaskPartDetailBean items.
                val data = adapter?.getItem(position) as TaskPartDetailBean
                // Puts the previous row's button back to its static icon first, so at most one row
                // shows the playing animation.
                playVoice?.setImageResource(R.drawable.tg_btn_play_02)
                val imageView = view?.findViewById<ImageView>(R.id.btnPlay)

                switchPlayVoiceStatus(imageView!!, data)
            }
        })
    }

    /**
     * 播放语音
     */
    private fun switchPlayVoiceStatus(imPlayVoice: ImageView, readingList: TaskPartDetailBean) {
        if (playVoice == null) {
            isPlayVoice = true
            playVoice = imPlayVoice
            playData = readingList
            startVoiceAnimation()
            VoicePlayerTool.getInstance().playNetVoice(readingList.audioUrl, this)
        } else if (playVoice != imPlayVoice || playData !== readingList) {
            VoicePlayerTool.getInstance().stop()
            isPlayVoice = true
            playVoice = imPlayVoice
            playData = readingList
            startVoiceAnimation()
            VoicePlayerTool.getInstance().playNetVoice(readingList.audioUrl, this)
        } else {
            if (isPlayVoice) {
                isPlayVoice = false
                VoicePlayerTool.getInstance().stop()
                stopVoiceAnimation()
            } else {
                isPlayVoice = true
                startVoiceAnimation()
                VoicePlayerTool.getInstance().playNetVoice(readingList.audioUrl, this)
            }
        }
    }

    /**
     * Builds the score text with only the number coloured; for example, a score of 85 gives "85 分"
     * with the span over characters 0 to 2.
     */
    override fun getHomeworkPartInfo(data: TaskPartBean) {
        val content = SpannableString("${data.showSystemScore} 分")
        content.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.TGText03)), 0, "${data.showSystemScore}".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // organizationType 1 shows the score as stars; any other value shows the coloured text.
        if (TeacherGlobal.organizationType == 1) {
            tvTaskScore.visibility = View.GONE
            star_layout.visibility = View.VISIBLE

            star_layout.setScore(data.showSystemScore)
        } else {
            tvTaskScore.visibility = View.VISIBLE
            star_layout.visibility = View.GONE

            tvTaskScore.text = content
        }

        // An empty practiceList shows the NO_DATA status and hides the list instead.
        if (data.practiceList.size > 0) {
            loading_view.visibility = View.GONE
            recycler_view_list.visibility = View.VISIBLE
            mAdapter.setNewData(data.practiceList)
        } else {
            loading_view.setStatusType(LoadingStatusView.NO_DATA)
            loading_view.visibility = View.VISIBLE
            recycler_view_list.visibility = View.GONE
        }
    }

    /**
     * Swaps the button image for the animation drawable and starts it; this relies on
     * tg_part_voice_play_bg being an AnimationDrawable.
     */
    private fun startVoiceAnimation() {
        playVoice?.setImageResource(R.drawable.tg_part_voice_play_bg)
        voiceAnimation = playVoice?.drawable as AnimationDrawable
        voiceAnimation?.start()
    }

    /**
     * Does nothing to the animation if none has been started yet, so it can also run from
     * onDestroy and from the player callbacks.
     */
    private fun stopVoiceAnimation() {
        voiceAnimation?.let {
            it.stop()
            it.selectDrawable(2)
        }
        playVoice?.clearAnimation()
    }

    override fun onFailure(e: Throwable) {}

    override fun updateProgress(progress: Int) {
        super.updateProgress(progress)
    }

    /**
     * A player error marks the row as stopped, so the next tap on the same row plays it again.
     */
    override fun onErr(hint: String) {
        super.onErr(hint)
        isPlayVoice = false
        stopVoiceAnimation()
    }

    override fun onStart(duration4NS: Int) {}

    /**
     * When playback ends, the row is marked stopped, so tapping it again restarts the audio rather
     * than stopping it.
     */
    override fun onEnd() {
        isPlayVoice = false
        stopVoiceAnimation()
    }

    override fun onPause(result: Int) {
        // Calls the callback interface's own onPause(Int).
        super<VoicePlayerTool.OnPlayCallBack>.onPause(result)
    }

    override fun onSuccessOssData(result: String?) {
        super.onSuccessOssData(result)
    }

    /**
     * Stops the button animation and releases the shared player when the screen goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopVoiceAnimation()

        VoicePlayerTool.getInstance().release()
    }
}
