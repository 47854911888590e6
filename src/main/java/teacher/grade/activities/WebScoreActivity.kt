/*
 * Shows the entrance test report page inside AgentWeb as a standalone AppCompatActivity. onCreate
 * reads the grade and the user unique id from the extras, and initView then builds the report URL
 * from them and loads it. Pause, resume and destroy are passed to the nullable mAgentWeb.
 */
package teacher.grade.activities

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.just.agentweb.AgentWeb

import http.net.UrlConfig

import kotlinx.android.synthetic.main.activity_web_score.*

import teacher.grade.R

/**
 * 入学测试报告H5页面
 *
 */
class WebScoreActivity : AppCompatActivity(),View.OnClickListener {

    private var userId:Int? = null
    private var type:String = "1"
    /**
     * Stays null unless the extras contain "grade".
     */
    private var grade: Int? = null
    private var codeId: String? = null

    private var examResultUrl = ""
    private lateinit var baseUrl: String
    protected var mAgentWeb: AgentWeb? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_score)

        if (intent != null){
            intent.extras?.let {
                // "userUniqueId" is read only when "grade" is present.
                if(it.containsKey("grade")){
                    grade = it.getInt("grade")
                    codeId = it.getString("userUniqueId")
                }
            }
        }
        initView()
    }



    private fun initView(){

        btn_back.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_head_Title).text = "入学测试报告"

        examResultUrl = UrlConfig.baseUrl() + "/h5/report/?"

        // Uri.encode escapes the id; for example, grade 3 and id "a b" give baseUrl() +
        // "/h5/report/?grade=3&userUniqueId=a%20b#/ReportTest".
        baseUrl = examResultUrl + "grade" + "=" + grade +"&userUniqueId" + "=" + Uri.encode(codeId) + "#/ReportTest"
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(baseUrl)

    }

    override fun onClick(v: View?) {
        // The !! throws on a null view; only btn_back is handled.
        when (v!!.id) {
            R.id.btn_back -> finish()
        }
    }

    /**
     * The safe calls skip forwarding when mAgentWeb was never created.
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
