/*
 * Shows one class's exam results as a vertical list and opens a grade page for the student whose
 * row is tapped. verifyExtras reads the class id from the Int extra "ENTER_TEXT" and fails only on
 * -1. initialized then builds the presenter and asks it for that class's list. The presenter
 * answers through getExamList, which stores the data and either shows the empty placeholder or
 * attaches a new adapter. onItemClick reads the stored data, so it relies on getExamList having
 * run first.
 */
package teacher.exam.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.android.synthetic.main.activity_exam_list.*
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.utils.SpaceItemDecoration
import teacher.exam.R
import teacher.exam.adapter.ExamListAdapter
import teacher.exam.beans.ExamGradeMembersListData
import teacher.exam.entente.ExamListEntente
import teacher.exam.presenter.ExamListPresenter

/**
 * @description : 考试结果列表页面
 */
class ExamListActivity : BaseTeacherActivity<ExamListEntente.IView, ExamListPresenter>(),
    ExamListEntente.IView, View.OnClickListener, ExamListAdapter.OnItemClickLitener {

    //班级ID
    private var classId = -1

    /**
     * Assigned only in getExamList. Rows exist only after that call has attached an adapter, so
     * onItemClick never sees it unset.
     */
    private lateinit var mDatas: ExamGradeMembersListData

    override fun getLayoutID(): Int {
        return R.layout.activity_exam_list
    }

    override fun userErr(text: String) {
        super<BaseTeacherActivity>.userErr(text)
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "测试报告"
        rlv_exam_grade.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rlv_exam_grade.addItemDecoration(SpaceItemDecoration(0,20))
    }

    override fun initialized() {
        mPresenter = ExamListPresenter(this)
        // classId is the value verifyExtras stored; it is still -1 if that step has not run.
        mPresenter.loadExamList(classId)
    }

    override fun verifyExtras(): Boolean {
        var flag = true
        if (intent != null) {
            // A missing key gives getInt's default of 0, not -1, so only an explicit -1 fails the
            // check.
            classId = intent.extras!!.getInt("ENTER_TEXT")
            if (classId == -1) {
                flag = false
            }
        }
        return flag
    }


    override fun getExamList(data: ExamGradeMembersListData) {
        mDatas = data
        // With no users, no adapter is set, so any earlier adapter stays attached but hidden.
        if (data.userList.size==0){
            include_no_data.visibility =View.VISIBLE
            rlv_exam_grade.visibility = View.GONE
        } else{
            include_no_data.visibility =View.GONE
            rlv_exam_grade.visibility = View.VISIBLE
            //创建Adapter
            val adapter = ExamListAdapter(data.userList,this)
            //设置Adapter
            rlv_exam_grade.adapter = adapter
            //顺便添加点击事件
            adapter.setOnItemClickLitener(this)
        }

    }

    override fun loadFailed(msg: String) {

    }

    override fun onItemClick(view: View, position: Int) {
        var bundle = Bundle()
        // position indexes the same userList the adapter was built from.
        bundle.putInt("grade",mDatas!!.userList[position].grade)
        bundle.putString("userUniqueId",mDatas!!.userList[position].userUniqueId)
        // The grade page gets the student's grade and userUniqueId under these two keys.
        ARouter.getInstance().build("/grade/web/a").with(bundle).navigation()
    }

    override fun onClick(v: View?) {

    }
}
