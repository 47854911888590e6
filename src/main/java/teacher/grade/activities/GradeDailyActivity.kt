/*
 * Shows the list of lessons for one class's daily scores and opens a ranking web page for the
 * lesson the user taps. verifyExtras reads a GradeBean; setupViews attaches the list fragment and
 * its click listener; initialized asks the presenter for lessons through the new or old request.
 * The presenter answers through one of two update methods, which either hand the list to the
 * fragment or show an empty-state view instead.
 */
package teacher.grade.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import http.net.UrlConfig

import lib.common.base.BaseFragment
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.beans.WebUrlData

import teacher.grade.R
import teacher.grade.bean.GradeBean
import teacher.grade.bean.LessonBean
import teacher.grade.bean.LuJiaoRankResponse
import teacher.grade.ententes.LessonListEntente
import teacher.grade.fragments.GradeDailyListFragment
import teacher.grade.presenters.LessonListPresenter

class GradeDailyActivity : BaseTeacherActivity<LessonListEntente.IView, LessonListPresenter>(), LessonListEntente.IView {

    /**
     * Sent as the flag parameter of the ranking URL; setupViews sets it to 1.
     */
    private var mServiceType = 0
    // 当前的班级 层级 班级信息
    private var mData: GradeBean? = null
    // 作业列表界面
    private lateinit var mFragment: GradeDailyListFragment

    override fun getLayoutID() = R.layout.tg_activity_fragment

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "平时成绩"
        mServiceType = 1
        // Reuses a fragment the FragmentManager has already placed in flList, and otherwise
        // creates a new one, so the isAdded check below avoids adding it twice.
        mFragment = supportFragmentManager.findFragmentById(R.id.flList) as? GradeDailyListFragment ?: GradeDailyListFragment()
        mFragment.setOnActionListener(object : GradeDailyListFragment.ListOnActionListener {
            override fun onLoadListData(fragment: BaseFragment) {
                super.onLoadListData(fragment)
            }

            override fun onUpdateListData(fragment: BaseFragment) {
                super.onUpdateListData(fragment)
            }

            // Builds the ranking URL from the current user's id, the class, book and level of
            // mData, the tapped lesson's id and mServiceType, then opens it in the routed web view
            // titled with the same label.
            override fun onItemClick(data: LessonBean) {
                val bundle = Bundle()
                val url =  "${UrlConfig.baseUrl()}/ranking/?sid=${BaseTeacherApplication.appContext.user_2.userId}&appid=YOUR_APP_ID&classId=${mData!!.classId}&bookId=${mData!!.bookId}&levelId=${mData!!.levelId}&lessonId=${data.lessonId}&flag=$mServiceType#/Rank"
                bundle.putSerializable("ENTER_DATA", WebUrlData(url, "平时成绩"))
                ARouter.getInstance().build("/main/webview/a")
                        .withSerializable("ENTER_DATA", WebUrlData(url, "平时成绩"))
                        .navigation()
            }
        })
        supportFragmentManager.beginTransaction().apply {
            if (!mFragment.isAdded) add(R.id.flList, mFragment)
            // Lets the transaction commit even after the activity's state has been saved, where a
            // plain commit would throw.
            commitAllowingStateLoss()
        }
    }

    override fun initialized() {
        mPresenter = LessonListPresenter(this)
        // isNewOrOldInterface of 1 picks the new request, answered by updateNewLessonListData; any
        // other value uses updateLessonListData.
        if (mData!!.isNewOrOldInterface == 1) {
            //新接口
            mPresenter!!.getNewLessonList(mData!!.bookId, mData!!.levelId)
        } else {
            mPresenter!!.getLessonList(mData!!.bookId, mData!!.levelId)
        }

    }

    /**
     * Valid only with an ENTER_DATA extra whose classId is non-empty; TextUtils.isEmpty also
     * treats a null classId as empty.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_DATA")) {
                mData = bundle.getSerializable("ENTER_DATA") as GradeBean
                return !TextUtils.isEmpty(mData!!.classId)
            }
        }
        return false
    }

    /**
     * An empty list hides the fragment container and shows the mRela_Image placeholder; otherwise
     * the reverse. Like updateLessonListData, it needs setupViews to have set mFragment.
     */
    override fun updateNewLessonListData(data: LuJiaoRankResponse) {
        if (data.lessonList.size == 0) {
            findViewById<FrameLayout>(R.id.flList).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.flList).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
            mFragment.updateListData(data.lessonList)
        }
    }

    override fun updateLessonListData(data: ArrayList<LessonBean>) {
        // Only the first entry is checked: if it has a title, the whole list is shown, even when
        // later entries lack one.
        if (data.isEmpty() || data[0].lessonTitle == null) {//老版本返回过来的数据是空的
            findViewById<FrameLayout>(R.id.flList).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
        } else {
            findViewById<FrameLayout>(R.id.flList).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
            mFragment.updateListData(data)
        }
    }
}
