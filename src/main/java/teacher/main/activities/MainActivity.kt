/*
 * The main screen, opened through the /main/a route. A RadioGroup switches four tabs inside
 * flMain. Each tab's fragment is created lazily through ARouter, kept in a field, and then
 * detached or attached instead of being recreated. MainPresenter's growth-college result decides
 * whether the college tab is shown and which data that fragment gets. A receiver registered in
 * initialized listens for the logout action: it clears the stored user except the phone number,
 * opens login and finishes.
 */
package teacher.main.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import lib.common.base.v2.BaseFragment
import lib.common.utils.LL
import lib.common.utils.StatusBarUtil
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherActivity
import lib.teacher.beans.CollegeGrowthData
import teacher.main.R
import teacher.main.presenters.MainPresenter
import teacher.main.presenters.MainView

 @Route(path = "/main/a")
 class MainActivity : BaseTeacherActivity<MainView, MainPresenter>() ,MainView {


     private var mHomeFragment  : BaseFragment ?= null//首页
     private var mGradeFragment  : BaseFragment ?= null//我的班级
     private var mCollegeFragment  : BaseFragment ?= null//我的学院
     private var mMineFragment  : BaseFragment ?= null//个人中心
     private lateinit var rbCollege:RadioButton
     private var mTeacherCollegeData:CollegeGrowthData?=null

     private var  mReceiver:MainReceiver?=null

     /**
      * The index constants are the only values showFragment handles. GRADE_INDEX is public so
      * other code can call showFragment to open the grade tab.
      */
     companion object {
         private val HOME_INDEX = 0
         val  GRADE_INDEX = 1
         private val  COLLEGE_INDEX = 2
         private val  MINE_INDEX = 3
     }

     override fun getLayoutID(): Int = R.layout.tm_activity_main

     override fun setupViews() {

         setStatusBarStyle()

         // The home fragment is added only here. showFragment never adds it and only attaches it
         // again, so this must have run before the home tab is shown.
         mHomeFragment  = ARouter.getInstance().build("/main/home/f").navigation() as BaseFragment
         supportFragmentManager
                 .beginTransaction()
                 .add(R.id.flMain, mHomeFragment!!)
                 .commit()

     }

    override fun initListener() {

        // Each radio button id maps to one tab index. An id not listed here changes nothing.
        findViewById<RadioGroup>(R.id.rgMain).setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbHome->{
                    showFragment(HOME_INDEX)
                }
                R.id.rbGrade->{
                    showFragment(GRADE_INDEX)
                }
                R.id.rbCollege->{
                    showFragment(COLLEGE_INDEX)

                }
                R.id.rbUser ->{
                    showFragment(MINE_INDEX)

                }
            }
        }
    }

    private fun setStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= 23) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            decorView.systemUiVisibility = option
        } else {
            val decorView = this.window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        }
        StatusBarUtil.setStatusBarColor(this, 0x00000000)
    }

    override fun initialized() {
        rbCollege = findViewById(R.id.rbCollege)
        this.mPresenter = MainPresenter(this)
        // The college button's visibility depends on this request, so rbCollege must be assigned
        // before the result arrives.
        mPresenter.getGrowthCollegeData()

        showFragment(HOME_INDEX)


        val filter = IntentFilter()
        filter.addAction("QU_XUE_TEACHER_LOGOUT")
        mReceiver = MainReceiver()

        // This receiver stays registered until onDestroy unregisters it.
        registerReceiver(mReceiver, filter)

    }

     override fun onDestroy() {
         super.onDestroy()
         unregisterReceiver(mReceiver)
     }

    /**
     * For example, the first tap on the grade tab finds mGradeFragment null, creates it, and uses
     * add. A later tap finds it cached and uses attach. An index outside 0 to 3 leaves fragment
     * null, so the old fragment is detached and flMain stays empty.
     */
    fun showFragment(index:Int){
        val transaction = supportFragmentManager.beginTransaction()

        var fragment :BaseFragment ?=null

        //获取上一个fragment
        val mOldFragment = supportFragmentManager.findFragmentById(R.id.flMain)
        // Detaching keeps the fragment object, which the cached fields still reference, so it can
        // be attached again later.
        if (mOldFragment != null)
            //隐藏上一个fragment
            transaction.detach(mOldFragment)

        var  isAdd= false
        // The home branch never sets isAdd, so it relies on setupViews having already added
        // mHomeFragment.
        if (index==HOME_INDEX){
            fragment = mHomeFragment
        }else if (index == GRADE_INDEX){
            // Checking rbGrade keeps the radio row in step when the grade tab is opened from code
            // rather than by a tap.
            val  rb = findViewById<RadioButton>(R.id.rbGrade)
            rb.isChecked = true
            if (mGradeFragment == null) {
                mGradeFragment = getGradeFragment()
                isAdd=true
            }
            fragment = mGradeFragment
        }else if (index == COLLEGE_INDEX){
            if (mCollegeFragment == null) {
                mCollegeFragment = getCollegeFragment()
                isAdd=true
            }
            fragment = mCollegeFragment
        }else if (index == MINE_INDEX){
            if (mMineFragment == null) {
                mMineFragment = getMineFragment()
                isAdd=true
            }
            fragment = mMineFragment
        }
        if (fragment != null){
            // A fragment that was never added cannot be attached, so the first show needs add and
            // every later show needs attach.
            if (isAdd){//如果是第一次调用，应该直接add，不能attach
                transaction.add(R.id.flMain, fragment)
            }else{
                transaction.attach(fragment)
            }
        }
        transaction.commit()
    }
    override fun onSuccessGrowthCollege(data: CollegeGrowthData) {
        LL.e("college--->"+Gson().toJson(data))
        // Only isTeachingCenter == 1 shows the college tab and keeps the data. Any other value
        // hides the tab and keeps any data stored before.
        if (data.isTeachingCenter==1){
            mTeacherCollegeData=data
            rbCollege.visibility=View.VISIBLE
        }else{
            rbCollege.visibility=View.GONE

        }
    }

    /**
     * The back key finishes the activity. The method returns false for every key, including back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK)
            finish()
        return false
    }

    private fun getGradeFragment() : BaseFragment  = ARouter.getInstance().build("/grade/main/f").navigation() as BaseFragment
    private fun getCollegeFragment() : BaseFragment  {
        val bundle= Bundle()
        // The data is put in the bundle only if it has arrived. The fragment is created once and
        // cached, so it keeps whatever data existed the first time the college tab was shown.
        mTeacherCollegeData?.let { bundle.putSerializable("data",mTeacherCollegeData) }
        return ARouter.getInstance().build("/college/main/f").with(bundle).navigation() as BaseFragment
    }
    private fun getMineFragment() : BaseFragment  = ARouter.getInstance().build("/user/main/f").navigation() as BaseFragment

    private inner class MainReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action))
                return
            when (action) {

                "QU_XUE_TEACHER_LOGOUT" -> {
                    //清理用户信息
                    val user = BaseTeacherApplication.getAppContext().user_2
                    // The phone number is saved before clear() and then written back, so it is the
                    // only user field kept. After that the first-launch flag is set to false, and
                    // login is opened with the back stack cleared.
                    val userPhone = user.userPhone
                    user.clear()
                    user.userPhone = userPhone
                    user.setFirstLaunchStatus(false)
                    ARouterLaunch.toLoginActivityClearTop()
                    this@MainActivity.finish()
                }

            }


        }
    }

}
