/*
 * The personal-center tab. On creation it asks MinePresenter for the teacher's info. resetUserInfo
 * fills in the name, school and message count and keeps the bean in mData. Each row opens its own
 * screen. The info row needs mData, and the info is requested again when that screen returns
 * RESULT_OK. userErr shows the error and broadcasts a logout.
 */
package teacher.user.fragments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import lib.common.base.v2.BaseFragment

import teacher.user.R
import teacher.user.activities.UserAboutActivity
import teacher.user.activities.UserInfoActivity
import teacher.user.activities.UserMessageActivity
import teacher.user.activities.UserSettingActivity
import teacher.user.bean.MineBean
import teacher.user.ententes.MineEntente
import teacher.user.presenters.MinePresenter

/**
 * 个人中心
 */
@Route(path = "/user/main/f")
class MineFragment : BaseFragment(), MineEntente.IView, View.OnClickListener {

    private lateinit var mPresenter: MinePresenter
    private var mData: MineBean? = null

    override fun getLayoutId(): Int {
        return R.layout.tu_fragment_mine
    }

    override fun initData() {
        // mPresenter is lateinit, so it must be set here before initView and onClick use it.
        mPresenter = MinePresenter(this)
    }

    override fun initView() {
        mPresenter.getUserInfo()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<View>(R.id.layout_user_info).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_message).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_about).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layout_setting).setOnClickListener(this)
    }

    override fun resetUserInfo(data: MineBean) {
        mData = data
        requireView().findViewById<TextView>(R.id.txt_user_name).text = data.userInfo.userName
        // channelName is the value shown in the school field.
        requireView().findViewById<TextView>(R.id.txt_user_school).text = data.userInfo.channelName
        requireView().findViewById<TextView>(R.id.txt_message_count).text = data.messageCount.toString()
    }

    override fun onClick(v: View?) {
        // Without a context there is nothing to start screens from, so the click is ignored.
        val context = mContext ?: return
        when (v?.id) {
            R.id.layout_user_info -> {
                // Until the first answer arrives mData is null, and a tap on the info row does
                // nothing.
                val userInfo = mData?.userInfo ?: return
                startActivityForResult(Intent(context, UserInfoActivity::class.java)
                        .putExtra("ENTER_DATA", userInfo), REQUEST_INFO)
            }
            R.id.layout_message -> startActivity(Intent(context, UserMessageActivity::class.java))
            R.id.layout_about -> startActivity(Intent(context, UserAboutActivity::class.java))
            R.id.layout_setting -> startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The info screen answers RESULT_OK after a change: show the teacher as the server has it now.
        if (requestCode == REQUEST_INFO && resultCode == Activity.RESULT_OK) {
            mPresenter.getUserInfo()
        }
    }

    override fun userErr(text: String) {
        showToast(text)
        // The toast comes first. The logout broadcast is then sent from the hosting activity, and
        // nothing is sent while the fragment has no activity.
        activity?.sendBroadcast(Intent("QU_XUE_TEACHER_LOGOUT"))
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        showToast(text)
    }

    /**
     * This tab shows no progress indicator.
     */
    override fun showProgress(text: String, type: Int) {
    }

    override fun hideProgress() {
    }

    companion object {
        /**
         * The only request code this fragment starts. onActivityResult ignores any other code.
         */
        private const val REQUEST_INFO = 1
    }
}
