/*
 * Home tab screen that shows the teacher's entry points and reacts to what the presenter reports.
 * On init it asks IndexPresenter for user info, a version check and expired classes, and the
 * presenter answers through the IndexView callbacks below. Clicks on the assign and phase-test
 * rows first set clickSwitchView and then call checkGrade, so getGradeType can tell which row
 * started the request. The upgrade fields are shared with onResume, which reopens a forced upgrade
 * dialog. Expired class ids are kept as JSON in SPUtils so the expired-class dialog appears only
 * when an unseen id arrives.
 */
package teacher.main.v2.tab.index

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allenliu.versionchecklib.callback.OnCancelListener
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taobao.accs.utl.UtilityImpl

import java.lang.reflect.Type

import kotlinx.android.synthetic.main.tm_fragment_home.*

import lib.common.base.BaseApplication.Companion.baseAppContext
import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.control.TeacherGlobal
import lib.common.utils.LL
import lib.common.utils.LoadTool
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherApplication.Companion.appContext
import lib.teacher.beans.CheckGradeBean
import lib.teacher.beans.ExpiredClassData
import lib.teacher.beans.GradeListData
import lib.teacher.beans.UserInfoBean
import lib.teacher.beans.VersionBean
import lib.teacher.beans.WebUrlData
import lib.teacher.utils.SPUtils

import teacher.main.R
import teacher.main.activities.MainActivity
import teacher.main.activities.WebViewActivity
import lib.teacher.utils.AppDialogUtils
import teacher.main.dialog.ClassExpiredDialog
import teacher.main.dialog.NoCreateClassDialog
import teacher.main.uitils.AppUpgradeUtils
import teacher.main.update.DeviceInfoUtils

@Route(path = "/main/home/f")
class HomeFragment : BaseViewFragment(), IndexView, View.OnClickListener {

    private var presenter: IndexPresenter? = null
    /**
     * Last updateStatus from updateAPK; showUpgradeDialog passes it to every custom dialog, and
     * only the value 2 turns on forced redownload and the force-update listener.
     */
    private var isForceUpdate = 0
    /**
     * Set to true by the force-update listener and cleared in onResume, which then reopens the
     * upgrade dialog.
     */
    var isDoingInstall = false
    /**
     * Holds the VersionBean from updateAPK; onResume dereferences it with !!, which relies on
     * updateAPK having run before a forced install could set isDoingInstall.
     */
    private var dataCurrent: VersionBean? = null
    /**
     * Taken from user info and passed unchanged to every toChooseGradeList call.
     */
    private var homeworkNameStatus = 0
    private var testNumber = 0
    /**
     * Stays empty until getUserInfo sees activityStutas 0; the activity-centre click opens the web
     * view with whatever value is held.
     */
    private var activityUrl = ""
    /**
     * Built on the first showGradeTypeDialog call and reused after that, so its listener is
     * attached only once.
     */
    private var chooseGradeTypeDialog: AppDialogUtils? = null
    private val REQUEST = 9
    /**
     * -1 before any click, 1 after the assign row, 2 after the phase-test row; other clicks leave
     * it at its previous value.
     */
    private var clickSwitchView = -1

    override fun getLayoutId(): Int {
        return R.layout.tm_fragment_home
    }

    /**
     * Needs mContext to be non-null, because the version name for checkVersion is read through it.
     */
    override fun initData() {
        presenter = IndexPresenter(this).apply {
            loadUserInfo()
            checkVersion(getAppVersionName(mContext!!))
            getExpiredClass()
        }
    }

    /**
     * Writes the same version name into both application contexts so that both hold the current
     * value.
     */
    override fun initView() {
        context?.apply {
            baseAppContext.version = getAppVersionName(this)
            appContext.user_2.version = getAppVersionName(this)
        }
    }

    override fun initListener() {
        super.initListener()
        ivAssign.setOnClickListener(this)
        rl_phase_test.setOnClickListener(this)
        ivCheck.setOnClickListener(this)
        rl_entrance_test.setOnClickListener(this)
        rl_active_center.setOnClickListener(this)
    }

    /**
     * Assign and phase test share presenter.checkGrade and differ only in clickSwitchView;
     * entrance test skips the grade check and goes straight to createExamGrade(1).
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAssign -> {
                clickSwitchView = 1
                presenter?.checkGrade()
            }
            R.id.ivCheck -> {
                ARouter.getInstance().build("/grade/task/check/a").navigation()
            }
            R.id.rl_entrance_test -> {
                presenter?.createExamGrade(1)
            }
            R.id.rl_phase_test -> {
                clickSwitchView = 2
                presenter?.checkGrade()
            }
            R.id.rl_active_center -> {
                val bundle =  Bundle()
                bundle.putSerializable("ENTER_DATA", WebUrlData(activityUrl,"活动中心"))
                var intent = Intent ((mContext), WebViewActivity::class.java)
                intent.putExtras(bundle)
                startActivity (intent)
            }
        }
    }

    override fun getUserInfo(userInfo: UserInfoBean) {
        // A user without a password is sent to the add-password screen, but the rest of the setup
        // below still runs.
        if(!userInfo.isSetPassword()){
            ARouterLaunch.toAddPwdActivity()
        }
        LoadTool.loadPictureDefault(mContext!!, userInfo.channelNewLogo,iv_top_logo,R.drawable.lc_pic_head_logo, R.drawable.lc_pic_head_logo)
        baseAppContext.uid =  userInfo.uid
        appContext.user_2.uid =  userInfo.uid
        appContext.user_2.channelName =  userInfo.channelName
        baseAppContext.systemVersion = DeviceInfoUtils.getDeviceAndroidVersion()
        baseAppContext.model = DeviceInfoUtils.getDeviceModel()
        baseAppContext.brand = DeviceInfoUtils.getDeviceBrand()

        this.homeworkNameStatus = userInfo.homeworkNameStatus
        this.testNumber = userInfo.stageEvaluationNum
        // The bottom container is shown when at least one evaluation row is shown; e.g. entrance 0
        // and stage 1 gives a visible container holding only the entrance row.
        if(userInfo.entranceEvaluationStatus == 0 || userInfo.stageEvaluationStatus == 0){
            ll_bottom_content.visibility = View.VISIBLE
        }else{
            ll_bottom_content.visibility = View.GONE
        }
        rl_entrance_test.visibility = if (userInfo.entranceEvaluationStatus == 0) View.VISIBLE else View.GONE
        rl_phase_test.visibility = if (userInfo.stageEvaluationStatus == 0) View.VISIBLE else View.GONE
        if (userInfo.activityStutas == 0){
            fl_active_center.visibility = View.VISIBLE
            activityUrl = userInfo.activityUrl
        }else{
            fl_active_center.visibility = View.GONE
        }
        iv_new_active_tip.visibility = if (userInfo.tipsNewestActivitys == 1) View.VISIBLE else View.GONE
        // Called last, after uid, channel and device fields have been copied into the app
        // contexts.
        presenter?.startApp()
    }


    /**
     * Routes by class availability and by which row was clicked. With both class kinds and
     * clickSwitchView 1, the type dialog is shown. With both kinds and clickSwitchView 2, the
     * second branch calls toChooseGradeList(1, "0", ...). With only experience classes, the call
     * is (0, "3", ...) whatever row was clicked. With no classes, the create-class dialog is
     * shown.
     */
    override fun getGradeType(data: CheckGradeBean) {
        if (data.experienceClassStatus == 1 && data.formalClassStatus == 1 && clickSwitchView == 1) {
            showGradeTypeDialog()
        } else if (data.formalClassStatus == 1) {
            if (clickSwitchView == 2) {
                ARouterLaunch.toChooseGradeList(1, "0", homeworkNameStatus)
            } else {
                ARouterLaunch.toChooseGradeList(0, "0", homeworkNameStatus)
            }
        } else if (data.experienceClassStatus == 1) {
            ARouterLaunch.toChooseGradeList(0, "3", homeworkNameStatus)
        } else {
            // When organizationType is 1, only a toast is shown instead of the create-class
            // dialog.
            if (TeacherGlobal.organizationType == 1) {
                showToast("您没有班级，还不能布置作业哦！", 2000)
            } else {
                if (clickSwitchView == 2) {
                    val des1 = getString(R.string.txt_create_formal_des)
                    val des2 = getString(R.string.txt_create_class_des)
                    showNoCreateClassDialog(des1, des2, false)
                } else {
                    val des1 = getString(R.string.txt_create_homework_class_des)
                    val des2 = getString(R.string.txt_create_class_des)
                    showNoCreateClassDialog(des1, des2, false)
                }
            }
        }
    }

    override fun getExamGrade(data: GradeListData) {
        // No exam class gives the create dialog with the flag true; otherwise the exam screen
        // opens with the first class's id converted to Int.
        if (data.classList.size == 0) {
            var des1 = getString(R.string.txt_create_test_class_des)
            var des2 = getString(R.string.txt_create_test)
            showNoCreateClassDialog(des1, des2, true)
        } else {
            val postcard = ARouter.getInstance().build("/exam/test/a")
            val bundle = Bundle()
            bundle.putInt("ENTER_TEXT", data.classList[0].classId.toInt())
            postcard.with(bundle)
            postcard.navigation()
        }
    }

    override fun onSuccessExpiredClass(data: ExpiredClassData) {
        // Returns early for an empty id list, or when every id has already been stored, so the
        // dialog is not shown again for the same classes.
        if (data.classId.size <= 0 || !isNeedDownloadGame(data.classId)) {
            return
        }

        ClassExpiredDialog.newInstance(data.classCount)
            .apply {
                setOnActionListener(object : ClassExpiredDialog.OnActionListener {
                    override fun onLookClick() {
                        super.onLookClick()
                        (this@HomeFragment.activity as MainActivity).showFragment(MainActivity.GRADE_INDEX)
                    }
                })
            }
            .showDialog(childFragmentManager)
    }

    /**
     * Compares incoming ids with the JSON list saved earlier and saves the new list only when it
     * returns true. With [3,5] stored, incoming [5,7] finds 7 missing, saves [5,7] and returns
     * true. Incoming [3] returns false and leaves [3,5] stored. With nothing stored, it saves the
     * list and returns true.
     */
    private fun isNeedDownloadGame(data: List<Int>): Boolean {
        val spUtils = SPUtils.getInstance()
        val gameId = spUtils.expiredClassId
        if (TextUtils.isEmpty(gameId)) {
            spUtils.expiredClassId = Gson().toJson(data)
            return true
        }

        val type: Type = object : TypeToken<List<Int>>() {}.type
        val gameInfo = Gson().fromJson<List<Int>>(gameId, type)
        LL.e("zm----> : gameInfo -- $gameInfo")
        for (itemId in data) {
            if (!gameInfo.contains(itemId)) {
                spUtils.expiredClassId = Gson().toJson(data)
                return true
            }
        }

        return false
    }

    override fun updateAPK(data: VersionBean) {
        isForceUpdate = data.updateStatus
        dataCurrent = data
        // Status 0 means no dialog, but the status and the bean are still recorded.
        if (data.updateStatus != 0) {
            showUpgradeDialog(data)
        }
    }

    /**
     * Builds a download-only mission from the bean; does nothing while the fragment has no
     * activity. The downloaded APK goes under the external files dir in /download/.
     */
    fun showUpgradeDialog(data: VersionBean) {
        activity?.let {
            var builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(AppUpgradeUtils.crateUIData(data))
            if (isForceUpdate == 2) {
                builder.setForceRedownload(true)
                builder.setForceUpdateListener(object : ForceUpdateListener {
                    override fun onShouldForceUpdate() {
                        isDoingInstall = true
                    }

                })
            }

            builder.setCustomVersionDialogListener(
                AppUpgradeUtils.createCustomDialogTwo(
                    isForceUpdate
                )
            )
            builder.setCustomDownloadingDialogListener(
                AppUpgradeUtils.createCustomDownloadingDialog(
                    it,
                    isForceUpdate
                )
            )
            builder.setCustomDownloadFailedListener(AppUpgradeUtils.createCustomDownloadFailedDialog(isForceUpdate))
            builder.setDownloadAPKPath(UtilityImpl.getExternalFilesDir(it) + "/download/")
            builder.setOnCancelListener(object : OnCancelListener {
                // Cancelling turns off the failure dialog for this builder and cancels all
                // missions.
                override fun onCancel() {
                    builder.showDownloadFailDialog =
                        false
                    AllenVersionChecker.getInstance().cancelAllMission(it)
                }
            })
            builder.executeMission(it)
        }
    }

    /**
     * Shown only when both class kinds exist. The close button picks experience classes ("3") and
     * the establish button picks formal classes ("0"), both with the first argument 0.
     */
    private fun showGradeTypeDialog() {
        activity?.let {
            if (chooseGradeTypeDialog == null) {
                val contentView = (it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.te_dialog_choose_grade_type,
                    null
                )
                chooseGradeTypeDialog = AppDialogUtils(
                    it,
                    contentView,
                    "选择班级类型",
                    "正式班级",
                    "课程体验班"
                )
                chooseGradeTypeDialog?.setOnActionListener(object :
                    AppDialogUtils.OnActionListener {

                    override fun onCloseClick() {
                        ARouterLaunch.toChooseGradeList(0, "3", homeworkNameStatus)
                    }

                    override fun onEstablishClick() {
                        ARouterLaunch.toChooseGradeList(0, "0", homeworkNameStatus)
                    }
                })
            }
            chooseGradeTypeDialog?.show()
        }
    }

    /**
     * type is sent as ENTER_BOOLEAN: true from the exam path, false from the grade check.
     * Navigation passes the host activity and REQUEST, so the result is delivered through the
     * activity.
     */
    private fun showNoCreateClassDialog(des1: String, des2: String, type: Boolean) {
        NoCreateClassDialog.newInstance(des1, des2)
            .apply {
                setOnActionListener(object : NoCreateClassDialog.OnActionListener {
                    override fun onCreateClass() {
                        ARouter.getInstance().build("/grade/create/a").with(Bundle().apply {
                            putBoolean("ENTER_BOOLEAN", type)
                        }).navigation(this@HomeFragment.activity, REQUEST)
                    }
                })
            }
            .showDialog(childFragmentManager)
    }

    /**
     * Returns "" when versionName is null or empty. If reading the package info throws, a toast is
     * shown and the initial "" is returned.
     */
    private fun getAppVersionName(context: Context) : String {
        var versionName: String? = ""
        try {
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
            if (versionName == null || versionName.length == 0) {
                return ""
            }
        } catch (e: Exception) {
            showToast("获取版本失败")
        }
        return versionName!!
    }

    //强制更新时，回到页面后重新显示升级对话框
    override fun onResume() {
        super.onResume()
        // The flag is cleared before the dialog is reopened, so each return to the screen reopens
        // it only once.
        if (isDoingInstall) {
            isDoingInstall = false

            showUpgradeDialog(dataCurrent!!)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 2 is checked, whatever the requestCode; it finishes the host activity.
        if (resultCode == 2) {
            (mContext as Activity).finish()
        }

    }

    override fun onDetach() {
        println("fragment is detach")
        super.onDetach()
    }
}
