/*
 * Shows one reading exercise for a teacher: the launching intent supplies a question type and an
 * OSS URL to a JSON file, which is downloaded, parsed into a TestBean and handed to the fragment
 * for that type inside fl_read_error. Fragments are created lazily, kept in fields and reused by
 * later show/hide transactions. After the first display, each fragment reports through
 * BaseErrorFragment.OnActionCallBack.onNext with a negative flag, and the activity hides the
 * others and shows the one that flag selects. The downloaded bean is shared by all fragments, so
 * no fragment can be shown before the download succeeds.
 */
package teacher.grade.activities

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson

import lib.common.utils.LL
import lib.common.utils.MyOSSUtils
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.bean.TestBean
import teacher.grade.ententes.TaskPartDetailEntente
import teacher.grade.fragments.BaseErrorFragment
import teacher.grade.fragments.Part17Type16Fragment
import teacher.grade.fragments.Part17Type17Fragment
import teacher.grade.fragments.Part17Type19Fragment
import teacher.grade.fragments.Part17Type21Fragment
import teacher.grade.fragments.PartReadContentFrag
import teacher.grade.presenters.TaskPartDetailPresenter

class ReadExerciseActivity : BaseTeacherActivity<TaskPartDetailEntente.IView, TaskPartDetailPresenter>(), BaseErrorFragment.OnActionCallBack {

    override fun getLayoutID(): Int = R.layout.tg_activity_task_read_exercise
    /**
     * Set only in the download callback; every show path reads it, so calling a show method before
     * success throws for an uninitialized lateinit property.
     */
    private lateinit var mReadBean: TestBean
    private var part17Type16Frag: Part17Type16Fragment? = null
    private var part17Type17Frag: Part17Type17Fragment? = null
    private var part17Type19Frag: Part17Type19Fragment? = null
    private var part17Type21Frag: Part17Type21Fragment? = null
    private var partReadContentFrag: PartReadContentFrag? = null
    private var subjectType = 0
    private var subUrl = ""

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "阅读练习"
        findViewById<RelativeLayout>(R.id.rl_grade_title).visibility= View.GONE

    }

    /**
     * Accepts the launch only when ENTER_TEXT is present, the type is non-zero and subUrl is
     * non-empty.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle.containsKey("ENTER_TEXT")) {
                subjectType = bundle.getInt("ENTER_TEXT")
                subUrl = bundle.getString("subUrl")
                return subjectType != 0 && subUrl != ""
            }
        }
        return false
    }

    override fun initialized() {
        updateSubInfo(subUrl)
    }

    //Oss
    fun updateSubInfo(url: String) {
        val filName = url.substring(url.indexOf("com/") + 4, url.indexOf("json") + 4)
        val pName = url.substring(url.indexOf("//") + 2, url.indexOf(".oss"))
        LL.e("url:" + url + "+fileName:+" + filName + "+pName:" + pName)
        MyOSSUtils.getInstance(pName, filName).downloadFile(this, object : MyOSSUtils.OssDownCallback {
            override fun successFile(result: String?) {
                LL.e("请求下来的json-------$result")
                // The parsed bean replaces any earlier one, and the first fragment is chosen by
                // the type from the intent.
                mReadBean = Gson().fromJson(result, TestBean::class.java)
                firstShowReadFragment(subjectType)
            }

            override fun FailedFile(msg: String?) {
                toast(msg!!)
            }
        })
    }

    //第一次按照题型加载题目
    fun firstShowReadFragment(type: Int) {
        val beginTransaction = supportFragmentManager!!.beginTransaction()
        // Only types 16, 17, 19 and 21 have a fragment; any other type commits an empty
        // transaction and nothing appears.
        when (type) {
            16 -> {
                // Each fragment is added to the container once and registers this activity for
                // onNext; later calls only show it and pass the bean again.
                if (part17Type16Frag == null) {
                    part17Type16Frag = Part17Type16Fragment()
                    part17Type16Frag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_read_error, part17Type16Frag!!)
                }
                beginTransaction.show(part17Type16Frag!!)
                part17Type16Frag!!.setData(mReadBean)
            }
            17 -> {
                if (part17Type17Frag == null) {
                    part17Type17Frag = Part17Type17Fragment()
                    part17Type17Frag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_read_error, part17Type17Frag!!)
                }
                beginTransaction.show(part17Type17Frag!!)
                part17Type17Frag!!.setData(mReadBean)
            }
            19 -> {
                if (part17Type19Frag == null) {
                    part17Type19Frag = Part17Type19Fragment()
                    part17Type19Frag!!.setOnCallBack(this@ReadExerciseActivity)
                    beginTransaction.add(R.id.fl_read_error, part17Type19Frag!!)
                }
                beginTransaction.show(part17Type19Frag!!)
                part17Type19Frag!!.setData(mReadBean)
            }
            21 -> {
                if (part17Type21Frag == null) {
                    part17Type21Frag = Part17Type21Fragment()
                    part17Type21Frag!!.setOnCallBack(this@ReadExerciseActivity)
                    beginTransaction.add(R.id.fl_read_error, part17Type21Frag!!)
                }
                beginTransaction.show(part17Type21Frag!!)
                part17Type21Frag!!.setData(mReadBean)
            }
        }
        // Allowing state loss lets the transaction commit even after the state is saved, at the
        // cost of the change being lost if the activity is restored.
        beginTransaction.commitAllowingStateLoss()

    }

    //-----------------------------------切换题目-----------------------------------
    override fun onNext(flag: Int) {
        showReadFragment(flag)
    }


    private fun showReadFragment(practice: Int) {
        // Hiding runs as its own committed transaction before this one, so the previous fragment
        // is hidden before the next is shown.
        hideAllFragment()
        val beginTransaction = supportFragmentManager!!.beginTransaction()
        // Flags map as -1 to type 16, -2 to the reading-content fragment, -3 to type 17 and -4 to
        // type 21; any other flag leaves every fragment hidden.
        when (practice) {
            -1 -> {
                if (part17Type16Frag == null) {
                    part17Type16Frag = Part17Type16Fragment()
                    part17Type16Frag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_read_error, part17Type16Frag!!)
                }
                beginTransaction.show(part17Type16Frag!!)
                part17Type16Frag!!.setData(mReadBean)
            }
            -2 -> {
                if (partReadContentFrag == null) {
                    partReadContentFrag = PartReadContentFrag()
                    partReadContentFrag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_read_error, partReadContentFrag!!)
                }
                beginTransaction.show(partReadContentFrag!!)
                // The content fragment gets the original subject type along with the bean.
                partReadContentFrag!!.setType(subjectType)
                partReadContentFrag!!.setData(mReadBean)
            }
            -3 -> {
                if (part17Type17Frag == null) {
                    part17Type17Frag = Part17Type17Fragment()
                    part17Type17Frag!!.setOnCallBack(this)
                    beginTransaction.add(R.id.fl_read_error, part17Type17Frag!!)
                }
                beginTransaction.show(part17Type17Frag!!)
                part17Type17Frag!!.setData(mReadBean)
            }
            -4 -> {
                if (part17Type21Frag == null) {
                    part17Type21Frag = Part17Type21Fragment()
                    part17Type21Frag!!.setOnCallBack(this@ReadExerciseActivity)
                    beginTransaction.add(R.id.fl_read_error, part17Type21Frag!!)
                }
                beginTransaction.show(part17Type21Frag!!)
                part17Type21Frag!!.setData(mReadBean)
            }
        }
        beginTransaction.commitAllowingStateLoss()

    }

    //隐藏全部的fragment
    private fun hideAllFragment() {
        val beginTransaction = supportFragmentManager!!.beginTransaction()
        // The four type fragments are only hidden, so they keep their state and are reused on the
        // next show.
        if (part17Type19Frag != null) beginTransaction.hide(part17Type19Frag!!)
        if (part17Type16Frag != null) beginTransaction.hide(part17Type16Frag!!)
        if (part17Type17Frag != null) beginTransaction.hide(part17Type17Frag!!)
        if (part17Type21Frag != null) beginTransaction.hide(part17Type21Frag!!)
        //置空，下次显示时重新创建
        if (partReadContentFrag != null) {
            beginTransaction.remove(partReadContentFrag!!)
            // Clearing the field makes the next -2 flag build and add a fresh content fragment.
            partReadContentFrag = null
        }
        beginTransaction.commitAllowingStateLoss()

    }

}
