/*
 * Collects a student's name, parent phone number, class and years of English study, then submits
 * them through TestingPresenterImpl, which answers through showSubmissionData. verifyExtras reads
 * the class id from the intent, setupViews wires the listeners, and initialized creates the
 * presenter that the start button later calls. The dialogs and the radio group fill gradeNum,
 * studyYears and isStudy, and the start click sends them with the text fields. If the reply
 * carries APPConfig.NET_WIN_CODE, the result opens ExamActivity and this screen closes.
 */
package teacher.exam.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_testing.*

import lib.common.control.APPConfig
import lib.teacher.base.BaseTeacherActivity

import teacher.exam.R
import teacher.exam.beans.ChooseGradeData
import teacher.exam.beans.ChooseGradeDetail
import teacher.exam.beans.SubmissionBean
import teacher.exam.contract.ITestingContract
import teacher.exam.dialog.ChooseGradeDialog
import teacher.exam.presenter.TestingPresenterImpl

/**
 *   测试页面
 */
@Route(path = "/exam/test/a")
class TestingActivity : BaseTeacherActivity(), View.OnClickListener, ITestingContract.ITestingView {

    /**
     * One watcher is shared by both input fields, so its callbacks update a single counter for the
     * pair.
     */
    private lateinit var mTextWatcher : TextWatcher

    /**
     * Counts how many of the two fields hold text. A field that was empty before an edit adds one,
     * and a field left empty after an edit takes one away. When both are filled, the count reaches
     * 2.
     */
    private var mEditTextHaveInputCount = 0
    private val EDITTEXT_AMOUNT = 2         //期望在EditText输入的数量 2个

    private var testingPresenterImpl : TestingPresenterImpl? = null

    /**
     * Stays at 1 until the class dialog reports an id parsed from grade_1_id.
     */
    private var gradeNum = 1
    /**
     * Set only by the radio group.
     */
    private var isStudy = false
    /**
     * Stays at 0 until the years dialog picks a value, and is reset to 0 when "not studied" is
     * checked.
     */
    private var studyYears = 0
    /**
     * Captured on the start click, and read with !! in showSubmissionData, so it must be set
     * before any submission reply.
     */
    private var studentName : String? = null
    /**
     * -1 marks "no class id"; verifyExtras rejects that value.
     */
    private var classId = -1

    override fun getLayoutID(): Int {
        return R.layout.activity_testing
    }

    override fun setupViews() {


        findViewById<TextView>(R.id.tvTopTitle).text = "填写信息"
        findViewById<TextView>(R.id.ivTopRight).text = "测试报告"
        findViewById<TextView>(R.id.ivTopRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ivTopRight).setTextColor(ContextCompat.getColor(this, R.color.TGText03))

        // The right title item opens ExamListActivity for this class.
        findViewById<TextView>(R.id.ivTopRight).setOnClickListener(this)

        // 设置点击事件....
        et_student_class.setOnClickListener(this)

        tv_study_class.setOnClickListener(this)

        btn_start_test.setOnClickListener(this)

        // Checking "studied" shows the years picker row, and checking "not studied" hides it.
        rg_isStudyEnglish.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // 如果学过
                if (checkedId == R.id.rb_yes_study){

                    isStudy = true
                    tv_study.visibility = View.VISIBLE
                    tv_study_class.visibility = View.VISIBLE

                    view_line.visibility = View.VISIBLE

                    // 未学过
                }else if (checkedId == R.id.rb_no_study){
                    isStudy = false
                    // Clears any years chosen earlier, so they are not submitted after the answer
                    // changes to "not studied".
                    studyYears = 0
                    tv_study.visibility = View.GONE
                    tv_study_class.visibility = View.GONE

                    view_line.visibility = View.GONE
                }
            }

        })

        /**
         *  添加输入框文本变化监听事件
         */
        mTextWatcher = object : TextWatcher{
            // Runs before the change, so an empty charSequence means this field is going from
            // empty to filled.
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                // 当两个EditText都有数据的时候, 就改变按钮背景色 ...
                if (TextUtils.isEmpty(charSequence)){
                    // 输入框由空变为有内容, 计数加一
                    mEditTextHaveInputCount ++
                    if(mEditTextHaveInputCount == EDITTEXT_AMOUNT){
                        btn_start_test.setBackgroundColor(resources.getColor(R.color.TELine01))
                    }
                }
            }

            // Runs after the change, so an empty charSequence means this field has just been
            // cleared, and the button loses its tint.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(charSequence)){ //一但某个输入框没有内容
                    mEditTextHaveInputCount --
                    btn_start_test.setBackgroundColor(resources.getColor(R.color.TGBackground03))
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        }

        et_student_name.addTextChangedListener(mTextWatcher)
        et_parent_number.addTextChangedListener(mTextWatcher)


    }

    override fun initialized() {
        // The presenter keeps this view and reports back through showSubmissionData.
        testingPresenterImpl = TestingPresenterImpl(this)
    }

    /**
     *  验证附带过来的值
     */
    override fun verifyExtras(): Boolean {
        if (intent != null){
            // The class id arrives under "ENTER_TEXT", the same key this screen uses when it opens
            // ExamListActivity.
            classId = intent!!.extras.getInt("ENTER_TEXT")
            if (classId == -1){
                 return false
            }
        }
        // With no intent, the check passes and classId stays -1.
        return true
    }

    override fun showSubmissionData(t: SubmissionBean) {
        // Any other code leaves the form open and does nothing else.
        if (t.code == APPConfig.NET_WIN_CODE){

            val bundle = Bundle()
            // ExamActivity receives the result under "key", together with "userName" and
            // "classId".
            bundle.putSerializable("key", t.getResult() as Serializable)
            bundle.putString("userName" , studentName!!)
            bundle.putInt("classId" , classId)
            toActivity(ExamActivity::class.java , bundle)

            // Closing here means pressing back from the exam does not return to the filled form.
            finish()
        }
    }

    /**
     *  验证 输入手机号码合理性
     */
    private fun  isMobileNO(mobiles : String): Boolean {
        // The number must be exactly 11 digits starting with 1. For example, 12345678901 passes,
        // while a 10-digit number or one starting with 2 fails. The `and` operator evaluates both
        // sides.
        if (!TextUtils.isEmpty(mobiles) and mobiles.matches("[1]\\d{10}".toRegex())){
            return true
        }
        return false
    }

    override fun onClick(v: View?) {

        // A null view throws here.
        when(v!!.id){
            R.id.et_student_class ->{
                // grade_1 and grade_1_id are parallel arrays: names and ids must line up by index,
                // and each id must parse as an Int.
                val gradeOne = resources.getStringArray(R.array.grade_1)
                val gradeOneId = resources.getStringArray(R.array.grade_1_id)
                val listGrade = ArrayList<ChooseGradeDetail>()
                for (i in gradeOne.indices){
                    listGrade.add(ChooseGradeDetail(gradeOneId[i].toInt() , gradeOne[i]))
                }

                val showsDialog =
                    ChooseGradeDialog.newInstance(ChooseGradeData(listGrade), "所在班级")
                // A selection writes the chosen name into the field and its id into gradeNum.
                showsDialog.setOnActionListener(object : ChooseGradeDialog.OnActionListener {
                    override fun onSelectData(gradeId: Int ,  gradeName : String) {
                        et_student_class.text = gradeName
                        gradeNum = gradeId
                    }

                    override fun onCloseClick() {
                        // Closing the dialog turns the arrow back to point down.
                        et_student_class.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@TestingActivity, R.drawable.ico_arrow_down),null)
                    }
                })
                showsDialog.showDialog(supportFragmentManager)

                // The arrow points up while the dialog reports that it is showing.
                if (showsDialog.showsDialog) {
                    et_student_class.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@TestingActivity, R.drawable.ico_arrow_up), null)
                } else {
                    et_student_class.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@TestingActivity, R.drawable.ico_arrow_down), null)
                }
            }
            R.id.tv_study_class ->{
                val gradeOne = resources.getStringArray(R.array.grade_2)
                val listGrade = ArrayList<ChooseGradeDetail>()
                for (i in gradeOne.indices){
                    // Ids are 1-based positions, so the first entry gives 1 year and the third
                    // gives 3.
                    listGrade.add(ChooseGradeDetail(i + 1 , gradeOne[i]))
                }

                val showsDialog =
                    ChooseGradeDialog.newInstance(ChooseGradeData(listGrade), "学过几年英语")
                showsDialog.setOnActionListener(object : ChooseGradeDialog.OnActionListener {
                    override fun onSelectData(gradeId: Int ,  gradeName : String) {
                        tv_study_class.text = gradeName
                        studyYears = gradeId
                    }

                    override fun onCloseClick() {
                        tv_study_class.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@TestingActivity, R.drawable.ico_arrow_down),null)
                    }
                })
                showsDialog.showDialog(supportFragmentManager)

                if (showsDialog.showsDialog) {
                    tv_study_class.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@TestingActivity, R.drawable.ico_arrow_up), null)
                } else {
                    tv_study_class.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this@TestingActivity, R.drawable.ico_arrow_down), null)
                }
            }

            R.id.btn_start_test ->{
                // 开始测试

                // 获取学生姓名
                studentName = et_student_name.text.toString()

                // Only a completely empty name is rejected before the phone check.
                if (studentName == ""){
                    toast("请输入学生姓名")

                    return
                }

                if (!isMobileNO(et_parent_number.text.toString())){
                    toast("请输入正确手机号码")

                    return
                }

                //再拿着用户基本信息页面进入提交
                testingPresenterImpl!!.loginSubmissionData(
                    gradeNum,
                    et_parent_number.text.toString(),
                    studentName!!,   //学生姓名
                    studyYears,
                    classId
                )
            }

            // classId is sent under "ENTER_TEXT", the key that verifyExtras reads.
            R.id.ivTopRight ->{
                val bundle = Bundle()
                bundle.putInt("ENTER_TEXT" , classId)
                toActivity(ExamListActivity::class.java , bundle)
            }

        }

    }

    /**
     *  销毁 ...
     */
    override fun onDestroy() {
        super.onDestroy()
        // Drops the presenter reference when the screen is destroyed.
        testingPresenterImpl = null
    }

}
