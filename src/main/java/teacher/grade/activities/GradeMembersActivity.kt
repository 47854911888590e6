/*
 * Shows the members of one class and lets the user open a student's details or, for some
 * organization types, add members. The class id is read from the entering GradeBean and is used by
 * the presenter, the add button and the item clicks. The list is reloaded on every resume and
 * after an OK result from a child screen, choosing between two presenter calls by
 * TeacherGlobal.organizationType. The presenter returns rows through updateMembersList, which
 * switches the empty view, fills the adapter and returns the new member count to the caller.
 */
package teacher.grade.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import java.util.ArrayList

import lib.common.control.TeacherGlobal
import lib.common.views.LoadingStatusView
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.grade.R
import teacher.grade.activities.userinfo.GradeStudentInfoActivity
import teacher.grade.adapter.GradeMembersAdapter
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeMembersBean
import teacher.grade.ententes.GradeMembersEntente
import teacher.grade.presenters.GradeMembersPresenter

/**
 * @describe 班级成员列表界面
 */

class GradeMembersActivity : BaseTeacherActivity<GradeMembersEntente.IView, GradeMembersPresenter>(), GradeMembersEntente.IView {

    private var mAdapter : GradeMembersAdapter? = null
    private var mData : GradeBean? = null
    /**
     * This is assigned only in verifyExtras, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGradeId : String
    /**
     * This request code is passed to GradeEditActivity, but onActivityResult checks only the
     * result code.
     */
    private val REQUEST = 9

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_grade_members
    }

    /**
     * Returns true only when the intent carries an ENTER_DATA GradeBean whose classId is
     * non-empty.
     */
    override fun verifyExtras(): Boolean {
        if (null != intent){
            val extras = intent.extras
            if (null != extras && extras.containsKey("ENTER_DATA")){
                mData = extras.getSerializable("ENTER_DATA") as GradeBean
                mGradeId = mData?.classId!!
                return !TextUtils.isEmpty(mGradeId)
            }
        }
        return false
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).apply {
            text = "班级成员"
        }
        val mTvTopRight = findViewById<TextView>(R.id.tvTopRight)
        // When organizationType is 1, the add-member action is hidden, and the other reload call
        // is used in onResume and onActivityResult.
        if (TeacherGlobal.organizationType == 1) {
            mTvTopRight.text = ""
            mTvTopRight.visibility = View.GONE
        }else{
            mTvTopRight.text = "添加成员"
            mTvTopRight.visibility = View.VISIBLE
        }
        mTvTopRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("ENTER_INDEX",9)
            bundle.putString("ENTER_DATA",mGradeId)
            // Started for a result so that an OK return reloads the list through onActivityResult.
            toActivity(GradeEditActivity::class.java,bundle,REQUEST)
        }
    }

    override fun initialized() {
        mPresenter = GradeMembersPresenter(this)
        mPresenter.setGradeId(mGradeId)
        initRecycleView()
    }

    private fun initRecycleView(){
        // The adapter starts with no rows and is filled later by setNewData.
        mAdapter = GradeMembersAdapter(null)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@GradeMembersActivity)
            adapter = mAdapter
            addOnItemTouchListener(object : OnItemClickListener(){
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val bean = adapter?.getItem(position) as GradeMembersBean
                    val bundle = Bundle()
                    // The same uid is also sent under studentUid below.
                    bundle.putString("ENTER_DATA", bean.studentUid)     /** 这是个id信息 */
                    bundle.putString("classId",mGradeId)
                    bundle.putString("name",bean.studentName)
                    bundle.putString("studentNo",bean.studentNo)
                    bundle.putString("phone",bean.studentPhone)
                    bundle.putString("studentSex",bean.studentSex)
                    bundle.putString("studentUid",bean.studentUid)
                    toActivity(GradeStudentInfoActivity::class.java, bundle)
                }
            })
        }
    }

    /**
     * Reloads whenever the screen comes back to the front, so changes made on child screens
     * appear.
     */
    override fun onResume() {
        super.onResume()
        /**接口请求*/
        if (TeacherGlobal.organizationType == 1) {
            mPresenter.updateXDFMembersList()
        }else{
            mPresenter.updateMembersList()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK leave the list as it is.
        if (resultCode != Activity.RESULT_OK) return
        if (TeacherGlobal.organizationType == 1) {
            mPresenter.updateXDFMembersList()
        }else{
            mPresenter.updateMembersList()
        }
    }

    override fun updateMembersList(data: ArrayList<GradeMembersBean>) {
        // An empty result hides the list and shows the NO_DATA status instead. The adapter is
        // still given the empty list, so old rows are cleared.
        if (data.isEmpty()){
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            findViewById<LoadingStatusView>(R.id.loading_view).apply {
                visibility = View.VISIBLE
                setStatusType(LoadingStatusView.NO_DATA)
            }
        }else{
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            findViewById<LoadingStatusView>(R.id.loading_view).visibility = View.GONE
        }
        mAdapter?.setNewData(data)
        // For example, a list of 3 members sets classStudentCount to 3 in the returned GradeBean.
        setResultData(data.size)
    }

    /**
     * Changes mData in place and sets it as the OK result. Each refresh replaces the result, so
     * the caller receives the count from the latest list.
     */
    private fun setResultData(memberCount:Int){
        val bundle = Bundle()
        mData?.classStudentCount = memberCount
        bundle.putSerializable("ENTER_DATA", mData)
        setResult(Activity.RESULT_OK,Intent().putExtras(bundle))
    }
}
