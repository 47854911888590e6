/*
 * Shows one of two web reports inside an AgentWeb view. verifyExtras picks the mode from the
 * intent extras: "userId" selects the wrong-topic report, and "grade" with "userUniqueId" selects
 * the entrance report. setupViews builds the page URL from those fields, so they must be set
 * first, and initialized then loads baseUrl. The pause, resume and destroy events are passed on to
 * the web view.
 */
package teacher.exam.activities

import android.view.View
import android.widget.LinearLayout

import com.just.agentweb.AgentWeb

import http.net.UrlConfig

import kotlinx.android.synthetic.main.activity_web_exam.*

import lib.common.base.BaseActivity

import teacher.exam.R

/**
 *  测试报告用WebView展示
 */
class WebExamActivity : BaseActivity(), View.OnClickListener {
    protected var mAgentWeb: AgentWeb? = null

    private var examUrl = ""

    private var baseUrl: String? = null
    /**
     * Defaults to "1"; verifyExtras overwrites it with the mode it finds.
     */
    private var type = "1"
    private var userId: Int? = null

    // 入学测试
    private var grade: Int? = null
    private var codeId: String? = null

    override fun getLayoutID(): Int {
        return R.layout.activity_web_exam
    }

    override fun setupViews() {

        btn_back.setOnClickListener(this)

        // The prefix ends in "?" so that query parameters can be appended directly.
        examUrl = "${UrlConfig.baseUrl()}/exam/?"



        if ("1" == type) {
            tv_head_Title.text = "错题报告"
            // For example, userId 5 gives ".../exam/?userId=5#/WrongTopic".
            baseUrl = "${examUrl}userId=${userId}#/WrongTopic"
        } else if ("2" == type) {
            tv_head_Title.text = "入学测试报告"
            baseUrl = "${examUrl}grade=${grade}&userUniqueId=${codeId}#/ReportTest"
        }




    }

    override fun initialized() {
        // The -1, -1 layout parameters make the web view fill mLinear. If no mode matched, baseUrl
        // is still null here.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                mLinear,
                LinearLayout.LayoutParams(-1, -1)
            )
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go(baseUrl)

    }

    override fun verifyExtras(): Boolean {
        if (intent != null){
            val extras = intent.extras
            // When both keys are present, userId wins and the wrong-topic report is shown.
            if (extras != null && extras.containsKey("userId")){
                userId = extras.getInt("userId")
                type = "1"

                return true
            }else if (extras != null && extras.containsKey("grade")) {
                grade = extras.getInt("grade")
                codeId = extras.getString("userUniqueId")
                type = "2"

                // The entrance report is accepted only when a unique id string is present.
                return codeId != null
            }

        }

        return false
    }

    override fun onClick(v: View?) {
        when{
            v == btn_back -> {
                finish()
            }

        }
    }

    /**
     * Forwards the activity lifecycle to the web view before the base class handles it.
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
