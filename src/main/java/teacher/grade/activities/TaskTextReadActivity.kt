/*
 * Shows a teacher's view of a text read-along homework part. The launching intent supplies the
 * parameters, the presenter loads the part info, and question JSON is then fetched by the audio
 * URL of the single practice entry. That JSON becomes a TaskQuestionBean, and one or two fragments
 * are added to the same container; tabs switch between them by hiding both and showing one. The
 * loading view reflects each stage: loading, no data, parse error, or hidden once content arrives.
 */
package teacher.grade.activities

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentTransaction

import com.google.gson.Gson

import kotlinx.android.synthetic.main.tg_activity_task_text_read.*

import lib.common.utils.LL
import lib.common.views.LoadingStatusView
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.bean.TaskQuestionBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.fragments.BaseErrorFragment
import teacher.grade.fragments.Part22SentenceReadFragment
import teacher.grade.fragments.Part22TextReadFragment
import teacher.grade.presenters.TaskPartDetailPresenter

class TaskTextReadActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(), TaskPartDetailEntente.IView, BaseErrorFragment.OnActionCallBack {
    /**
     * Key values compared in showFragment(Int), not positions in a list.
     */
    private var TEXT_READ_INDEX = 0
    private val SENTENCE_READ_INDEX = 1
    private var textReadFragment: Part22TextReadFragment? = null
    private var sentenceReadFragment: Part22SentenceReadFragment? = null
    /**
     * Assigned only in onSuccessOssData after a non-empty result.
     */
    private lateinit var questionBean: TaskQuestionBean
    private lateinit var mParamsData: TaskPartDetailParamsBean


    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_text_read
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "课文跟读"
    }

    /**
     * Returns true only when the intent carries extras with ENTER_DATA; isNewOrOldInterface and
     * sectionId fall back to 0 when absent. initialized reads mParamsData, which is set only here.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("ENTER_DATA")) {
                    mParamsData = extras.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
                    isNewOrOldInterface = extras.getInt("isNewOrOldInterface", 0)
                    sectionId = extras.getInt("sectionId", 0)
                    return true
                }
            }
            return false
        }
        return false
    }

    override fun initialized() {
        mPresenter = TaskPartDetailPresenter(this)
        loading_view.visibility = View.VISIBLE
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        mPresenter.getHomeworkPartInfo(mParamsData)
        rg_tab_read.setOnCheckedChangeListener { _, checkId ->
            when(checkId) {
                R.id.rb_text_read -> {//课文跟读
                    showFragment(TEXT_READ_INDEX)
                }
                R.id.rb_sentence_read -> {//句子跟读
                    showFragment(SENTENCE_READ_INDEX)
                }
            }
        }
    }

    override fun getHomeworkPartInfo(data: TaskPartBean) {
        star_layout.setScore(data.showSystemScore)
        // Content is fetched only for exactly one practice entry; with zero or several, no request
        // follows and the loading view keeps its loading status.
        if (data.practiceList.size==1){
            mPresenter.getQuestionContentByOss((data.practiceList[0] as TaskPartDetailBean).audioUrl)
        }
    }


    private var isNewOrOldInterface: Int = 0
    private var sectionId: Int = 0
    override fun onSuccessOssData(result: String?) {
        // Views and fragment transactions are touched here, so the work is posted to the UI
        // thread.
        runOnUiThread {
            if (result.isNullOrEmpty()) {
                loading_view.setStatusType(LoadingStatusView.NO_DATA)
                // Nothing to parse for an empty result
                return@runOnUiThread
            } else {
                loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
            }
            questionBean = Gson().fromJson(result, TaskQuestionBean::class.java)
            LL.e("onSuccessOssData--->" + questionBean.dialogReadingList.size + "--->" + questionBean.bookId)
            showFragment(questionBean)
        }
    }

    /**
     * For example, with userAnswerTwoModule 2 the tabs show, both fragments are added in one
     * transaction, and the text one is then shown; with 0 the tabs are gone and only the text
     * fragment is added.
     */
    private fun showFragment(questionBean: TaskQuestionBean) {
        val transaction = supportFragmentManager.beginTransaction()
        if (questionBean.userAnswerTwoModule > 0){
            rg_tab_read.visibility = View.VISIBLE
            // isSelected changes the views' selected state, not their checked state, so the
            // group's change listener is not triggered.
            rb_text_read.isSelected = true
            rb_sentence_read.isSelected = false
            addSentenceReadFragment(questionBean, transaction)
            addTextReadFragment(questionBean, transaction)
        }else{
            rg_tab_read.visibility = View.GONE
            addTextReadFragment(questionBean, transaction)
        }
        // This commit must come first, because showFragment(Int) starts a second transaction that
        // hides and shows the fragments just added.
        transaction.commitAllowingStateLoss()
        showFragment(TEXT_READ_INDEX)
    }

    /**
     * Every failure reported by the presenter ends in the same error status.
     */
    override fun onFailure(e: Throwable) {
        loading_view.setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
    }

    /**
     * Both existing fragments are hidden first, then the one matching index is shown. Any other
     * index leaves both hidden, and the sentence fragment's firstLoadData runs each time it is
     * shown.
     */
    private fun showFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(textReadFragment!!)
        if(null != sentenceReadFragment) {
            transaction.hide(sentenceReadFragment!!)
        }
        if (index == TEXT_READ_INDEX){
            transaction.show(textReadFragment!!)
        }else if (index == SENTENCE_READ_INDEX){
            transaction.show(sentenceReadFragment!!)
            sentenceReadFragment?.firstLoadData()
        }
        transaction.commitAllowingStateLoss()
    }

    private fun addTextReadFragment(textReading: TaskQuestionBean, transaction: FragmentTransaction) {
        // The null check adds the fragment once per activity instance; later calls reuse it.
        if (null == textReadFragment) {
            textReadFragment = Part22TextReadFragment.newInstance(textReading.textReading, textReading.userAnswerTwoModule)
            transaction.add(R.id.fl_read_error, textReadFragment!!)
        }
    }

    private fun addSentenceReadFragment(questionBean : TaskQuestionBean, transaction: FragmentTransaction) {
        if (null == sentenceReadFragment) {
            sentenceReadFragment = Part22SentenceReadFragment.newInstance(questionBean)

            // Both fragments share fl_read_error, so only hide and show decide which one is
            // visible.
            transaction.add(R.id.fl_read_error, sentenceReadFragment!!)
        }
    }

    override fun onNext(flag: Int) {

    }
}
