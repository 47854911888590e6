/*
 * Shows a student's stage homework report as a web page inside AgentWeb. verifyExtras reads the
 * student bean and the homework id. setupViews fills the header from the bean and builds the
 * report URL, and initialized loads that URL. The lifecycle overrides pass pause, resume and
 * destroy to the web view once it exists. getTestResult, the presenter callback, does nothing
 * here.
 */
package teacher.grade.activities

import android.view.View
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb

import http.net.UrlConfig

import kotlinx.android.synthetic.main.activity_test_result.*

import lib.common.utils.LoadTool
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.TaskDetailStudentBean
import teacher.grade.bean.TestResultBean
import teacher.grade.ententes.TestResultEntente
import teacher.grade.presenters.TestResultPresenter

/**
 * 作业批改,老师查看学生的作业报告网页
 */
class TestResultActivity: BaseTeacherActivity<TestResultEntente.IView, TestResultPresenter>(),
        TestResultEntente.IView, View.OnClickListener {

    /**
     * Read from "ENTER_INDEX" (default 0) and sent as the homeworkId query value.
     */
    private var mHomeWorkId: Int = 0
    private var mStuData: TaskDetailStudentBean? = null
    /**
     * Set in setupViews and read in initialized, so reading it before setupViews runs throws for
     * an uninitialized lateinit.
     */
    private lateinit var baseUrl: String
    private lateinit var mAgentWeb: AgentWeb


    override fun getLayoutID(): Int = R.layout.activity_test_result

    /**
     * Returns true only when the extras contain "ENTER_DATA"; otherwise the result is false.
     */
    override fun verifyExtras(): Boolean {
        intent?.let {
            it.extras?.let { bundle ->
                if(bundle.containsKey("ENTER_DATA")){
                    mStuData = bundle.getSerializable("ENTER_DATA") as TaskDetailStudentBean
                    mHomeWorkId = bundle.getInt("ENTER_INDEX", 0)
                    return mStuData != null
                }
            }
        }
        return false
    }

    override fun setupViews() {
       iv_test_back.setOnClickListener(this)
       tv_test_top_title.text = "作业批改"
       mPresenter = TestResultPresenter(this)


        tv_test_name.text = mStuData?.uName
        tv_test_time.text = mStuData?.finishedTime
        LoadTool.loadCirclePicture(this,mStuData?.uImg,iv_test_pic,60f,R.drawable.tg_default_usericon)

        // For example, homework id 12 and uid 34 give baseUrl() +
        // "/h5/stage/?homeworkId=12&studentUid=34&bgc=0#/jieduanreport"; the !! throws if the bean
        // has no uid.
        baseUrl = UrlConfig.baseUrl() + "/h5/stage/?homeworkId" + "=" + mHomeWorkId + "&studentUid=" +
                mStuData?.uid!! + "&bgc=" + 0 + "#/jieduanreport"

    }

    override fun initialized() {
       // Puts the web view inside mLinearLayout at match-parent size (-1, -1) and loads the URL
       // built in setupViews.
       mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(baseUrl)
    }

    override fun onClick(v: View?) {
        // The !! throws on a null view; only the back button is handled.
        when(v!!){
            iv_test_back -> finish()
        }
    }

    override fun getTestResult(data: TestResultBean) {

    }

    override fun onPause() {
        // The isInitialized check skips the web lifecycle call while initialized has not yet
        // created mAgentWeb.
        if (::mAgentWeb.isInitialized) mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        if (::mAgentWeb.isInitialized) mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // The web view is destroyed before the activity's own teardown.
        if (::mAgentWeb.isInitialized) mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }
}
