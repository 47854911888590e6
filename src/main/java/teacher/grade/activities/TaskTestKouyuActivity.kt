/*
 * Shows a spoken-test task: after verifyExtras reads the entry parameters, initialized asks
 * TaskPartDetailPresenter for the part info, and getHomeworkPartInfo shows the system score and,
 * for a single practice entry, downloads that entry's JSON through MyOSSUtils. The JSON's
 * subjectType picks the bean it is parsed into and which of three fragments is added or shown in
 * fl_read_error, with the activity registered as each fragment's callback. Fragments then call
 * onNext with a negative flag to switch views. Fragment references are kept in fields so each is
 * added once, except the 108 one, which hideAllFragment discards each time.
 */
package teacher.grade.activities

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import lib.common.utils.LL
import lib.common.utils.MyOSSUtils
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.ChioxBean
import teacher.grade.bean.Task108TestBean
import teacher.grade.bean.Task109TestBean
import teacher.grade.bean.TaskPartBean
import teacher.grade.bean.TaskPartDetailParamsBean
import teacher.grade.bean.Test106Bean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.fragments.BaseErrorFragment
import teacher.grade.fragments.Part106TypeFragment
import teacher.grade.fragments.Part108TypeFragment
import teacher.grade.fragments.Part109TypeFragment
import teacher.grade.presenters.TaskPartDetailPresenter

class TaskTestKouyuActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(),
    TaskPartDetailEntente.IView, BaseErrorFragment.OnActionCallBack {
    private var isNewOrOldInterface = 0
    private lateinit var mParamsData: TaskPartDetailParamsBean
    private var sectionId = 0
    /**
     * Each fragment field stays null until its type is first requested; a non-null value means
     * that fragment has already been added to fl_read_error.
     */
    private var part106TypeFrag: Part106TypeFragment? = null
    private var part108TypeFrag: Part108TypeFragment? = null
    private var part109TypeFrag: Part109TypeFragment? = null
    /**
     * Set by the download callback for subjectType 106 or 107 and read whenever the 106 fragment
     * is shown; as a lateinit, reading it before it is set throws.
     */
    lateinit var  m106Bean: Test106Bean

    private var mTaskDate: TaskPartBean? = null
    /**
     * Parsed only to read subjectType; the same JSON is then parsed again into the matching
     * type-specific bean.
     */
    lateinit var chioxbean: ChioxBean
    lateinit var  m108Bean: Task108TestBean
    lateinit var  m109Bean: Task109TestBean

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_task_kouyu_exercise
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "口语模考"
    }

    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                // The extra must be a TaskPartDetailParamsBean; initialized reads mParamsData, so
                // it depends on this method having returned true.
                mParamsData = bundle.getSerializable("ENTER_DATA") as TaskPartDetailParamsBean
                // Both ints fall back to 0 when the extra is absent.
                isNewOrOldInterface = bundle.getInt("isNewOrOldInterface", 0)
                sectionId = bundle.getInt("sectionId", 0)
                return true
            }
        }
        return false
    }

    override fun initialized() {
        mPresenter = TaskPartDetailPresenter(this)
        mPresenter.getNewHomeworkPartInfo(mParamsData, sectionId)
    }

    override fun getHomeworkPartInfo(data: TaskPartBean) {
        mTaskDate = data
        val ss = SpannableString("系统评分 " + data.showSystemScore + " 分")
        // The prefix before the score is five characters (four plus a space), so the colour starts
        // at index 5 and covers the score's digits, e.g. a score of 85 gives the span 5 to 7.
        ss.setSpan(
            ForegroundColorSpan(Color.parseColor("#8071ED")),
            5,
            data.showSystemScore.toString().length + 5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvTaskScore).text = ss

        // With zero or several practice entries nothing is downloaded and no fragment is shown.
        if (data.practiceList.size == 1){
            updateSubInfo(data.practiceList[0].audioUrl)
        }
    }

    fun updateSubInfo(url: String) {

        val fileName = url.substring(url.indexOf("com/")+4, url.indexOf("json") + 4)
        val pName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        LL.e("url:"+url +"+fileName:"+"+"+fileName + "+pName:" + pName)

        val ossUtils = MyOSSUtils.getInstance(pName, fileName)
        ossUtils.downloadFile(this, object : MyOSSUtils.OssDownCallback {

            override fun successFile(result: String) {
                LL.e("请求下来的json-------" + result)
                 chioxbean = Gson().fromJson(result, ChioxBean::class.java)
                if (chioxbean.subjectType == 106){
                    // post runs the typed parse and the fragment transaction on the UI thread,
                    // wherever the download callback is invoked from.
                    findViewById<FrameLayout>(R.id.fl_read_error).post {
                        m106Bean = Gson().fromJson(result, Test106Bean::class.java)
                        firstShowReadFragment(106)
                    }
                }else if (chioxbean.subjectType == 108){
                    findViewById<FrameLayout>(R.id.fl_read_error).post {
                        m108Bean = Gson().fromJson(result, Task108TestBean::class.java)
                        firstShowReadFragment(108)
                    }

                }else if (chioxbean.subjectType == 109){
                    findViewById<FrameLayout>(R.id.fl_read_error).post {
                        m109Bean = Gson().fromJson(result, Task109TestBean::class.java)
                        firstShowReadFragment(109)
                    }

                }else if (chioxbean.subjectType == 107){
                    // Type 107 is parsed as a Test106Bean and shown in the same fragment as 106.
                    findViewById<FrameLayout>(R.id.fl_read_error).post {
                        m106Bean = Gson().fromJson(result, Test106Bean::class.java)
                        firstShowReadFragment(107)
                    }
                }
            }

            override fun FailedFile(msg: String) {
                // Toast must be shown on the UI thread, so the failure message is posted there.
                runOnUiThread {
                    Toast.makeText(this@TaskTestKouyuActivity, msg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * 根据题型显示fragment
     */
    fun firstShowReadFragment(type: Int) {
        // Type values other than 106 to 109 leave the transaction empty, though it is still
        // committed; unlike showReadFragment, nothing is hidden first.
        val ft = supportFragmentManager.beginTransaction()
        when (type) {
            107, 106 -> {//判断是否有当前fragment
                if (part106TypeFrag == null) {
                    part106TypeFrag = Part106TypeFragment()
                    part106TypeFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_read_error, part106TypeFrag!!)
                }
                ft.show(part106TypeFrag!!)//显示
                // setData is called right after show is queued, before the transaction below is
                // committed.
                part106TypeFrag!!.setData(m106Bean)
            }
            108 -> {
                if (part108TypeFrag == null) {
                    part108TypeFrag = Part108TypeFragment()
                    part108TypeFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_read_error, part108TypeFrag!!)
                }
                ft.show(part108TypeFrag!!)
                part108TypeFrag!!.setData(m108Bean)
            }
            109 -> {
                if (part109TypeFrag == null) {
                    part109TypeFrag = Part109TypeFragment()
                    part109TypeFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_read_error, part109TypeFrag!!)
                }
                ft.show(part109TypeFrag!!)
                part109TypeFrag!!.setData(m109Bean)
            }
        }
        // Committing while allowing state loss lets this run even after the activity's state has
        // been saved, at the cost of the change being lost if state is restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * The fragment's flag selects the view: -1 for the 106 fragment, -2 for 108 and -3 for 109;
     * any other value only hides the current fragments.
     */
    override fun onNext(flag: Int) {
        showReadFragment(flag)
    }

    override fun onFailure(e: Throwable) {
    }

    /**
     * 显示朗读Fragment
     */
    private fun showReadFragment(index: Int) {
        // hideAllFragment commits its own transaction before this one is started.
        hideAllFragment()
        val ft = supportFragmentManager.beginTransaction()
        when (index) {
            -1 -> {//判断是否有当前fragment
                if (part106TypeFrag == null) {
                    part106TypeFrag = Part106TypeFragment()
                    part106TypeFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_read_error, part106TypeFrag!!)
                }
                ft.show(part106TypeFrag!!)//显示
                part106TypeFrag!!.setData(m106Bean)
            }
            -2 -> {
                // hideAllFragment has just set part108TypeFrag to null, so this branch always
                // creates and adds a new instance.
                if (part108TypeFrag == null) {
                    part108TypeFrag = Part108TypeFragment()
                    part108TypeFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_read_error, part108TypeFrag!!)
                }
                ft.show(part108TypeFrag!!)
                part108TypeFrag!!.setData(m108Bean)
            }
            -3 -> {
                if (part109TypeFrag == null) {
                    part109TypeFrag = Part109TypeFragment()
                    part109TypeFrag!!.setOnCallBack(this)
                    ft.add(R.id.fl_read_error, part109TypeFrag!!)
                }
                ft.show(part109TypeFrag!!)
                part109TypeFrag!!.setData(m109Bean)
            }

        }
        ft.commitAllowingStateLoss()
    }

    /**
     * Hides the 106 and 109 fragments in one transaction, keeping their instances and references
     * for reuse.
     */
    private fun hideAllFragment() {
        val ft = supportFragmentManager.beginTransaction()
        part106TypeFrag?.let { ft.hide(it) }
        part109TypeFrag?.let { ft.hide(it) }
        // The 108 fragment is removed and its reference cleared, so the next 108 or -2 request
        // adds a new instance.
        part108TypeFrag?.let { ft.remove(it)
            part108TypeFrag = null}
        ft.commitAllowingStateLoss()

    }

}
