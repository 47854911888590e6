/*
 * Runs a timed exam: it loads a list of questions through the presenter, shows one question at a
 * time in a fragment chosen by subject type, gathers each answer into a JSON payload, and submits
 * the payload after the last answer. setupViews builds the presenter, asks for the question list,
 * seeds result with userId and the shared practiceList array, and starts a one-second timer that
 * posts tick messages to mHandler to advance the clock. getExamTypeList then shows the first
 * question. Each answer callback appends to element and then either shows the question at page or
 * sends the result with the elapsed seconds. A submission carrying a userUniqueId opens the report
 * screen, and the back key or the quit icon ask for confirmation before finishing.
 */
package teacher.exam.activities

import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.view.View

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_exam.*

import lib.common.base.BaseHandler
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.voice.VoiceScoreTool

import org.json.JSONArray
import org.json.JSONObject

import teacher.exam.R
import teacher.exam.assister.ExamQuitDialog
import teacher.exam.beans.ExamResult
import teacher.exam.beans.ExamSubjectList
import teacher.exam.beans.SendExam
import teacher.exam.beans.SubmissionBean
import teacher.exam.entente.ExamCreateEntente
import teacher.exam.fragments.Fragment1
import teacher.exam.fragments.Fragment2
import teacher.exam.fragments.Fragment3
import teacher.exam.fragments.Fragment4
import teacher.exam.fragments.Fragment5
import teacher.exam.fragments.Fragment6
import teacher.exam.fragments.Fragment7
import teacher.exam.presenter.ExamCreatePresenter

class ExamActivity : BaseTeacherActivity<ExamCreateEntente.IView, ExamCreatePresenter>() ,
        ExamCreateEntente.IView, View.OnClickListener,
        Fragment1.OnButtonClick, Fragment2.OnButtonClick,
        Fragment3.OnButtonClick, Fragment4.OnButtonClick,
        Fragment5.OnButtonClick, Fragment6.OnButtonClick,
        Fragment7.OnButtonClick{
    /**
     * Filled only by getExamTypeList; onClick and updateLearnDetail read it, so they must not run
     * before the question list arrives.
     */
    private lateinit var ExamData: ArrayList<ExamSubjectList>
    private var classId: Int? = null
    private var testName: String? = null
    private var frag1: Fragment1? = null
    private var frag2: Fragment2? = null
    private var frag3: Fragment3? = null
    private var frag4: Fragment4? = null
    private var frag5: Fragment5? = null
    private var frag6: Fragment6? = null
    private var frag7: Fragment7? = null
    /**
     * Index of the next question to show; updateLearnDetail increments it after showing question
     * i, leaving it at i+1.
     */
    private var page = 0
    private var tBean: SubmissionBean.ResultBean? = null
    private var timeTask: TimerTask? = null
    /**
     * Submission payload: userId (when a bean was passed), practiceList (the element array itself)
     * and useTime, which is added at submission.
     */
    private val result = JSONObject()
    private val element =JSONArray()
    private val timer = Timer()
    /**
     * Elapsed seconds, counted by handler ticks rather than read from a clock.
     */
    private var currentTime: Long = 0
    private val mHandler = MyHandler(this)
    private var quitDialog: ExamQuitDialog? = null

    companion object {
        const val TIMER_KEY = 1001
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_exam
    }

    override fun userErr(text: String) {
        super<BaseTeacherActivity>.userErr(text)
    }

    inner class MyHandler(activity: ExamActivity) : BaseHandler<ExamActivity>(activity) {

        override fun handMessage(msg: Message) {
            when (msg.what) {
                TIMER_KEY -> {
                    // Each TIMER_KEY message adds one second, then the label is redrawn.
                    currentTime++
                    tv_clock.text = getFormatHMS(currentTime)
                }
            }
        }
    }

    /**
     * Minutes are not folded into hours, so 3725 seconds formats as "62:05".
     */
    private fun getFormatHMS(time: Long): String {
        //时间单位:秒
        val s = time % 60     //秒
        val m = time / 60
        return String.format("%02d:%02d", m, s)
    }

    override fun getExamTypeList(data: ExamResult) {
        ExamData = data.entranceExamSubjectList
        // Each question is worth 10 progress units: with 5 questions max is 50, and showing the
        // third question (i = 2) sets progress to 30.
        pd_status.max = ExamData.size*10
        updateLearnDetail(page)
    }

    override fun finishActivity(action: String) {
        if (action.equals("finish")) finish()

    }

    override fun getExamResult(sendExam: SendExam) {
        val userUniqueId = sendExam.userUniqueId
        // Without a userUniqueId the screen stays open and nothing navigates.
        if(userUniqueId != null){
            val bundle = Bundle()
            bundle.putSerializable("ENTER_DATA", sendExam)
            bundle.putString("userName", testName)
            toActivity(ExamReportActivity::class.java, bundle)
            finish()
        }
    }

    override fun onClick(view: View?, answer: JSONObject?) {

        // The answer is appended before the end check, so the final answer is already in
        // practiceList when the payload is sent.
        element.put(answer)
        // page already points past the question just answered; with 3 questions it is 3 after the
        // third is shown, so the third answer triggers submission.
        if (page >= ExamData.size) {
            result.put("useTime", currentTime)
            mPresenter!!.sendExamResult(result,classId!!)
            toast("恭喜你完成测试！")
        } else {
            // Every listed button advances the same way; a view with any other id appends the
            // answer but shows no next question.
            when (view!!.id) {
                R.id.btn_1 -> {
                        updateLearnDetail(page)
                }
                R.id.btn_2 -> {
                        updateLearnDetail(page)
                }
                R.id.btn_3 -> {
                        updateLearnDetail(page)
                }
                R.id.btn_4 -> {
                        updateLearnDetail(page)
                }
                R.id.btn_5 -> {
                        updateLearnDetail(page)
                }
                R.id.btn_6 -> {
                        updateLearnDetail(page)
                }
                R.id.btn_7 -> {
                        updateLearnDetail(page)
                }
            }
        }
    }

    override fun setupViews() {
        if (intent.extras != null) {
            val bundle = intent.extras
            // classId comes from getInt, which gives 0 when the key is absent.
            tBean = bundle!!.getSerializable("key") as SubmissionBean.ResultBean?
            testName = bundle.getString("userName")
            classId = bundle.getInt("classId")
            mPresenter = ExamCreatePresenter(this)
            mPresenter.getExamType(tBean!!.userId,tBean!!.grade)
            Log.e("tag","userId:"+tBean!!.userId+"grade:"+tBean!!.grade)
        } else {
            // Without extras the list is requested with fixed arguments, and classId and tBean
            // stay null.
            mPresenter = ExamCreatePresenter(this)
            mPresenter.getExamType(561,1)
        }
        iv_quit.setOnClickListener(this)
        // userId is added only when a bean was passed in.
        tBean?.let { result.put("userId", it.userId) }
        // The array instance itself is stored, so answers put into element later appear in result.
        result.put("practiceList",element)
        // ticks the exam clock once per second
        val task = object : TimerTask() {
            override fun run() {
                val msg = Message.obtain()
                msg.what = TIMER_KEY
                mHandler.sendMessage(msg)
            }
        }
        timeTask = task
        // Delay 0 and period 1000 ms, so the first tick fires at once and the clock shows 00:01
        // straight away.
        timer.schedule(task, 0, 1000)
    }

    override fun initialized() {
        VoiceScoreTool.getInstance().init(this)
    }

    /**
     * hideAllFragment removes every fragment and nulls its field, so each null check below passes
     * and each question gets a fresh fragment built from its own subject.
     */
    private fun updateLearnDetail(i: Int) {
        hideAllFragment()
        val proInt = (i+1)*10
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // A subject type not listed here shows no fragment, but progress and page still advance;
        // Fragment2 and Fragment4 are never created in this method.
        when(ExamData.get(i).subjectType){
            1001->{
                if (frag3 == null) {
                    frag3 = Fragment3()
                    val bundle = Bundle()
                    bundle.putSerializable("subject",ExamData.get(i))
                    frag3!!.arguments = bundle
                    frag3!!.onButtonClick = this
                    ft.add(R.id.flMain, frag3!!)
                }
                ft.show(frag3!!)
            }
            1002,1003,1011->{

                if (frag1 == null) {
                frag1 = Fragment1()
                    val bundle = Bundle()
                    bundle.putSerializable("subject",ExamData.get(i))
                    frag1!!.arguments = bundle
                    frag1!!.onButtonClick = this
                    ft.add(R.id.flMain, frag1!!)
                }
                ft.show(frag1!!)
            }
            1004,1010->{
                if (frag5 == null) {
                    frag5 = Fragment5()
                    val bundle = Bundle()
                    bundle.putSerializable("subject",ExamData.get(i))
                    frag5!!.arguments = bundle
                    frag5!!.onButtonClick = this
                    ft.add(R.id.flMain, frag5!!)
                }
                ft.show(frag5!!)
            }
            1005,1006,1013->{
                if (frag6 == null) {
                    frag6 = Fragment6()
                    val bundle = Bundle()
                    bundle.putSerializable("subject",ExamData.get(i))
                    frag6!!.arguments = bundle
                    frag6!!.onButtonClick = this
                    ft.add(R.id.flMain, frag6!!)
                }
                ft.show(frag6!!)
            }
            1007,1008,1009->{
                if (frag7 == null) {
                    frag7 = Fragment7()
                    val bundle = Bundle()
                    bundle.putSerializable("subject",ExamData.get(i))
                    frag7!!.arguments = bundle
                    frag7!!.onButtonClick = this
                    ft.add(R.id.flMain, frag7!!)
                }
                ft.show(frag7!!)
            }
        }


        pd_status.progress = proInt
        // Advancing here, and not in onClick, keeps page equal to the number of questions shown so
        // far.
        page++

        ft.commitAllowingStateLoss()
    }

    /**
     * Despite its name this removes the fragments rather than hiding them, in a separate
     * transaction committed before updateLearnDetail adds the new one.
     */
    private fun hideAllFragment() {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        if (frag1 != null) {
            ft.remove(frag1!!)
            frag1 = null
        }
        if (frag2 != null) {
            ft.remove(frag2!!)
            frag2 = null
        }
        if (frag3 != null) {
            ft.remove(frag3!!)
            frag3 = null
        }
        if (frag4 != null) {
            ft.remove(frag4!!)
            frag4 = null
        }
        if (frag5 != null) {
            ft.remove(frag5!!)
            frag5 = null
        }
        if (frag6 != null) {
            ft.remove(frag6!!)
            frag6 = null
        }
        if (frag7 != null) {
            ft.remove(frag7!!)
            frag7 = null
        }
        ft.commitAllowingStateLoss()

    }

    /**
     * The dialog is built once and reused; only the confirm action finishes the activity, and
     * closing leaves the exam running.
     */
    private fun showQuitDialog() {
        if (quitDialog == null) {
            quitDialog = ExamQuitDialog(this)
            quitDialog?.setOnActionListener(object : ExamQuitDialog.OnActionListener {
                override fun onEstablishClick() {
                    finish()
                }

                override fun onCloseClick() {

                }
            })
        }
        quitDialog?.show()
    }

    override fun onClick(v: View?) {
        if (v!! == iv_quit) {
            showQuitDialog()
        }
    }

    /**
     * Only the back key opens the quit dialog; super is not called, and false is returned for
     * every key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (event!!.keyCode) {
            KeyEvent.KEYCODE_BACK -> showQuitDialog()
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops new tick messages from being posted once the activity is
        // gone.
        timer.cancel()
        mHandler.recycleHandlerMessages()
    }
}
