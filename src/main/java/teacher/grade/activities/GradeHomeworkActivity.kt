/*
 * Shows a class's homework grades as a list and opens a web ranking page for a tapped homework.
 * verifyExtras reads a GradeBean from the "ENTER_DATA" extra and accepts it only if its classId is
 * non-empty. initialized then creates the presenter and asks it for that class's homework list,
 * and the result comes back through updateHomeworkList. mData must be set before initialized runs
 * or an item is clicked, because both dereference it with !!.
 */
package teacher.grade.activities

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import http.net.UrlConfig
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.beans.WebUrlData
import teacher.grade.R
import teacher.grade.bean.GradeBean
import teacher.grade.bean.GradeHomeworkBean
import teacher.grade.ententes.GradeHomeworkEntente
import teacher.grade.fragments.GradeHomeworkListFragment
import teacher.grade.presenters.GradeHomeworkPresenter

class GradeHomeworkActivity : BaseTeacherActivity<GradeHomeworkEntente.IView, GradeHomeworkPresenter>(),
    GradeHomeworkEntente.IView {
    private var mData: GradeBean? = null
    /**
     * Sent as the "flag" query parameter of the ranking URL; setupViews sets it to 1.
     */
    private var mServiceType = 0
    private lateinit var mFragment: GradeHomeworkListFragment

    override fun getLayoutID(): Int {
        return R.layout.tg_activity_fragment
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "作业成绩"
        mServiceType = 1
        log("服务器:$mServiceType")

        // Reuses a fragment already attached to flList, for example after the activity is
        // recreated, so that a second copy is not created.
        mFragment = supportFragmentManager.findFragmentById(R.id.flList) as? GradeHomeworkListFragment ?: GradeHomeworkListFragment()
        mFragment.setOnActionListener(object : GradeHomeworkListFragment.ListOnActionListener {
            override fun onItemClick(data: GradeHomeworkBean) {

                // Each id is percent-encoded with Uri.encode, and the "#/Score" fragment is
                // appended after the query string.
                val stringBuffer = StringBuffer()
                    .append(UrlConfig.baseUrl()).append("/ranking/?")
                    .append("sid=").append(Uri.encode(BaseTeacherApplication.appContext.user_2.userId.toString()))
                    .append("&appid=").append("YOUR_APP_ID")
                    .append("&homeworkId=").append(Uri.encode(data.homeworkId.toString()))
                    .append("&classId=").append(Uri.encode(mData!!.classId.toString()))
                    .append("&flag=").append(mServiceType)
                    .append("#/Score")
                ARouter.getInstance().build("/main/webview/a")
                    .withSerializable("ENTER_DATA", WebUrlData(stringBuffer.toString(), data.homeworkName))
                    .navigation()

            }
        })
        // Adds the fragment only when it is not yet attached; commitAllowingStateLoss lets the
        // commit go through even after the state has been saved.
        if (!mFragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.flList, mFragment).commitAllowingStateLoss()

    }

    override fun initialized() {
        mPresenter = GradeHomeworkPresenter(this)
        mPresenter.updateHomeworkList(mData!!.classId)
    }


    override fun verifyExtras(): Boolean {
        intent?.let {
            intent.extras?.let {
                if (it.containsKey("ENTER_DATA")) {
                    // The cast throws if the extra is not a GradeBean.
                    mData = it.getSerializable("ENTER_DATA") as GradeBean
                    return !TextUtils.isEmpty(mData!!.classId)
                }
            }
        }
        return false
    }


    override fun updateHomeworkList(data: ArrayList<GradeHomeworkBean>) {
        // An empty list hides flList and shows the mRela_Image view; otherwise it shows flList and
        // hands the data to the fragment.
        if (data.size <= 0) {
            //暂无数据
            findViewById<FrameLayout>(R.id.flList).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.flList).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
            mFragment.updateListData(data)
        }

    }
}
