/*
 * Shows a teacher the results of one pre-school exercise section. It displays a reading list, a
 * practice list and a score, shown as stars or as coloured text depending on organization type.
 * verifyExtras reads the parameter bean and section id from the launching intent. initialized then
 * registers this activity as the shared voice player's callback, asks the presenter for the
 * section data and builds both lists, which getHomeworkPartInfo fills when the data arrives. Every
 * audio tap goes through switchPlayVoiceStatus, which tracks one current button, url and play flag
 * and stops the previous clip before starting another.
 */
package teacher.grade.activities

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import lib.common.control.TeacherGlobal
import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.common.views.CustomStarLayout
import lib.common.views.LoadingStatusView
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.adapter.TaskEnlightenReadingAdapter
import teacher.grade.adapter.TaskSentenceExerciseAdapter
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.presenters.TaskPartDetailPresenter

//学前练习
class TaskEnlightenExerciseActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(),
    TaskPartDetailEntente.IView, VoicePlayerTool.OnPlayCallBack {

    /**
     * Set only in verifyExtras; initialized dereferences it with !!, so it must be filled before
     * initialized runs.
     */
    private var mParamsData: TaskPartDetailParamsBean? = null
    /**
     * Falls back to 0 when the extras carry no "sectionId".
     */
    private var mSectionId = 0
    private var mReadingAdapter: TaskEnlightenReadingAdapter? = null// 读单词，读句子
    private var mExerciseAdapter: TaskEnlightenReadingAdapter? = null // 练单词
    private var mAdapterSentence: TaskSentenceExerciseAdapter? = null
    private var voiceAnimation: AnimationDrawable? = null
    /**
     * The button whose clip is playing or was last paused, null until the first tap;
     * switchPlayVoiceStatus compares it by reference to tell a new button from a repeat tap.
     */
    private var playVoice: ImageView? = null//播放音频
    private var playUrl: String? = null
    /**
     * Read together with playVoice and playUrl; onEnd sets it false so the next tap on the same
     * button starts the clip again.
     */
    private var isPlayVoice: Boolean = true //true 播放  false 暂停

    override fun getLayoutID() = R.layout.tg_activity_task_enlighten_exercise

    /**
     * Returns true only when the extras contain "ENTER_DATA"; a missing intent, missing extras or
     * missing key all fall through to false.
     */
    override fun verifyExtras(): Boolean {
        intent?.run {
            extras?.let {
                if (it.containsKey("ENTER_DATA")) {
                    mParamsData = it.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
                    mSectionId = it.getInt("sectionId", 0)
                    return mParamsData != null
                }
            }
        }
        return false
    }

    /**
     * Only module ids 26 and 27 get section titles; any other id keeps whatever the layout
     * defines.
     */
    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = mParamsData?.moduleName
        when (mParamsData?.moduleId) {
            26 -> {
                findViewById<TextView>(R.id.tv_read_title).text = "读单词"
                findViewById<TextView>(R.id.tv_exercise_title).text = "练单词"
            }
            27 -> {
                findViewById<TextView>(R.id.tv_read_title).text = "读句子"
                findViewById<TextView>(R.id.tv_exercise_title).text = "练句子"
            }
        }
    }

    /**
     * getHomeworkPartInfo dereferences the adapters with !!, so both init calls must have built
     * them before that callback runs.
     */
    override fun initialized() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        mPresenter = TaskPartDetailPresenter(this)
        mPresenter.getNewHomeworkPartInfo(mParamsData!!, mSectionId)
        initReadRecycleView()
        initExerciseRecycleView()
    }

    /**
     * Starts with no data in mode 0; a missing module id falls back to 26.
     */
    private fun initReadRecycleView() {
        mReadingAdapter = TaskEnlightenReadingAdapter(
            null,
            0,
            mParamsData?.moduleId ?: 26
        )
        val recyclerViewRead = findViewById<RecyclerView>(R.id.recycle_view_read)
        recyclerViewRead.layoutManager = LinearLayoutManager(this)
        recyclerViewRead.adapter = mReadingAdapter
        mReadingAdapter?.run {
            recyclerViewRead.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    // A tap anywhere on a row plays that row's userAnswer and animates the row's
                    // btnPlay image; rows with an empty userAnswer ignore the tap.
                    with(adapter?.getItem(position) as TaskPartDetailBean) {
                        val playVoice = view?.findViewById<ImageView>(R.id.btnPlay)
                        //点击播放音频
                        if (!TextUtils.isEmpty(userAnswer))
                            switchPlayVoiceStatus(
                                playVoice!!,
                                userAnswer,
                                R.drawable.tg_part_voice_play_bg
                            )
                    }
                }
            })
        }
    }

    /**
     * Module 26 reuses the reading adapter in mode 1, while module 27 uses the sentence adapter;
     * for any other id neither is created and the exercise list gets no adapter.
     */
    private fun initExerciseRecycleView(){
        if(mParamsData?.moduleId==26){
            mExerciseAdapter = TaskEnlightenReadingAdapter(
                null,
                1,
                mParamsData?.moduleId ?: 26
            )
        }else if(mParamsData?.moduleId==27){
            mAdapterSentence = TaskSentenceExerciseAdapter(null)
            // Each of the three row buttons passes its own animation drawable. The default one is
            // for the stem audio, gray is for the reference answer and blue is for the student's
            // answer. Rows whose audio string is empty do nothing.
            mAdapterSentence?.setOnActionListener(object : TaskSentenceExerciseAdapter.OnActionListener {
                override fun playerTopicVoice(imageView: ImageView, item: TaskPartDetailBean?) {
                    if(!TextUtils.isEmpty(item?.stemsAudio)){
                        switchPlayVoiceStatus( imageView, item?.stemsAudio!!,R.drawable.tg_part_voice_play_bg )
                    }

                }

                override fun playerReferAnswer(imageView: ImageView, item: TaskPartDetailBean?) {
                    if(!TextUtils.isEmpty(item?.answer)){
                        switchPlayVoiceStatus(  imageView, item?.answer!!,R.drawable.tg_part_voice_gray_play_bg  )
                    }
                    LL.e("answer------>" + item?.answer)
                }

                override fun playerStudentAnswer(imageView: ImageView, item: TaskPartDetailBean?) {
                    if(!TextUtils.isEmpty(item?.userAnswer)){
                        switchPlayVoiceStatus( imageView, item?.userAnswer!!,  R.drawable.tg_part_voice_blue_play_bg )
                    }
                }
            })

        }
        val recyclerViewExercise = findViewById<RecyclerView>(R.id.recycler_view_exercise)
        recyclerViewExercise.layoutManager = LinearLayoutManager(this)
        if(mParamsData?.moduleId==26){
            recyclerViewExercise.adapter = mExerciseAdapter
        }else if(mParamsData?.moduleId==27){
            recyclerViewExercise.adapter = mAdapterSentence
        }

    }

    /**
     * organizationType 1 shows the score as stars; any other value hides the stars and shows a
     * text score instead.
     */
    override fun getHomeworkPartInfo(data: TaskPartBean) {
        if(TeacherGlobal.organizationType==1){
            findViewById<CustomStarLayout>(R.id.star_layout).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tvTaskScore).visibility=View.GONE
            //获取模块得分信息
            findViewById<CustomStarLayout>(R.id.star_layout).setScore(data.showSystemScore)
        }else{
            findViewById<CustomStarLayout>(R.id.star_layout).visibility=View.GONE
            findViewById<TextView>(R.id.tvTaskScore).visibility=View.VISIBLE
            //获取模块得分信息
            val tv_score_mark = SpannableString("${data.showSystemScore} 分")
            tv_score_mark.setSpan(
                ForegroundColorSpan(Color.parseColor("#786BFF")),
                0,
                data.showSystemScore.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvTaskScore).text = tv_score_mark

        }

        findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.GONE

        // Each list separately switches between its RecyclerView and its empty-state placeholder,
        // based on whether its own data is empty.
        if (data.readingList.size > 0) {
            findViewById<LinearLayout>(R.id.ll_no_read_data).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recycle_view_read).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.recycle_view_read).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_no_read_data).visibility = View.VISIBLE
        }

        if (data.practiceList.size > 0) {
            findViewById<LinearLayout>(R.id.ll_no_exercise_data).visibility=View.GONE
            findViewById<RecyclerView>(R.id.recycler_view_exercise).visibility=View.VISIBLE
        }else{
            findViewById<RecyclerView>(R.id.recycler_view_exercise).visibility=View.GONE
            findViewById<LinearLayout>(R.id.ll_no_exercise_data).visibility=View.VISIBLE
        }

        // Both modules feed the same reading adapter, and only module 26 shows the wrong-word
        // label.
        if(mParamsData?.moduleId==26){
            mReadingAdapter!!.setNewData(data.readingList)
            mExerciseAdapter!!.setNewData(data.practiceList)
            findViewById<TextView>(R.id.tv_wrong_word).visibility=View.VISIBLE
        }else if(mParamsData?.moduleId==27){
            mReadingAdapter!!.setNewData(data.readingList)
            mAdapterSentence!!.setNewData(data.practiceList)
        }

    }

    /**
     * 播放 暂停
     */
    private fun switchPlayVoiceStatus(
        imageView: ImageView,
        audioUrl: String,
        drawable: Int
    ) {

      // Three cases. On the first tap, it remembers the button and url and starts playback. A tap
      // on a different button or url stops the current clip and animation before switching. A
      // repeat tap on the same button and url toggles: it stops when playing, or calls
      // playNetVoice again when stopped.
      if(playVoice==null){
          isPlayVoice=true
          playVoice=imageView
          playUrl=audioUrl
          startVoiceAnimation(drawable)
          VoicePlayerTool.getInstance().playNetVoice(audioUrl,this)
      }else if(playVoice!=imageView || playUrl!=audioUrl){
          stopVoiceAnimation()
          VoicePlayerTool.getInstance().stop()
          isPlayVoice=true
          playVoice=imageView
          playUrl=audioUrl
          startVoiceAnimation(drawable)
          VoicePlayerTool.getInstance().playNetVoice(audioUrl,this)
      }else{
          if(isPlayVoice){
              isPlayVoice=false
              VoicePlayerTool.getInstance().stop()
              stopVoiceAnimation()
          }else{
              isPlayVoice=true
              startVoiceAnimation(drawable)
              VoicePlayerTool.getInstance().playNetVoice(audioUrl,this)
          }
      }
    }

    /**
     * @Description: 开始播放音频动画
     */
    private fun startVoiceAnimation(drawable: Int) {
        playVoice?.setImageResource(drawable)
        voiceAnimation = playVoice?.drawable as AnimationDrawable
        voiceAnimation!!.start()
    }

    /**
     * @Description: 停止音频动画
     */
    private fun stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation!!.stop()
            voiceAnimation!!.selectDrawable(2)
        }
        if (playVoice != null) playVoice!!.clearAnimation()
    }


    override fun onFailure(e: Throwable) {

    }

    override fun onStart(voiceDuration4NS: Int) {

    }

    /**
     * Runs the interface's default handling first, then resets the button image; the play flag and
     * current button are left as they were.
     */
    override fun onErr(hint: String) {
        super<VoicePlayerTool.OnPlayCallBack>.onErr(hint)
        stopVoiceAnimation()
    }

    /**
     * Clearing the flag means the next tap on the same button goes to the replay branch of
     * switchPlayVoiceStatus.
     */
    override fun onEnd() {
        isPlayVoice=false
        stopVoiceAnimation()
    }

    /**
     * Releases the shared player instance and then resets the button animation, so no clip or
     * animation outlives the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        VoicePlayerTool.getInstance().release()
        stopVoiceAnimation()
    }

}
