/*
 * Shows the teacher's profile from the UserInfoBean passed in under "ENTER_DATA" and lets the user
 * change name, sex or phone. Name edits go to UserUpdateInfoActivity. Sex edits go straight to
 * UserInfoPresenter.updateUserInfo. Phone edits go to UpdatePhoneActivity. When a name edit or the
 * presenter reports success, updateWin sets RESULT_OK and closes the screen. A new phone only
 * refreshes the masked phone text on this screen.
 */
package teacher.user.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import kotlinx.android.synthetic.main.tu_activity_userinfo_v2.*

import lib.teacher.base.BaseTeacherApplication
import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.user.R
import teacher.user.assister.UserSexDialog
import teacher.user.bean.UserInfoBean
import teacher.user.ententes.UserInfoEntentes
import teacher.user.presenters.UserInfoPresenter
import teacher.user.v2.login.LoginHelper
import teacher.user.v2.phone.UpdatePhoneActivity

class UserInfoActivity :
        BaseTeacherActivity<UserInfoEntentes.IView, UserInfoPresenter>(),
        UserInfoEntentes.IView,
        View.OnClickListener {

    /**
     * Filled only by verifyExtras; setupViews, the name row and the sex dialog all dereference it
     * with !!.
     */
    private var mData:UserInfoBean? = null
    /**
     * Created on first use and then reused, so its listener is registered once.
     */
    private var mDialog:UserSexDialog? = null

    /**
     * Request code for UserUpdateInfoActivity; its RESULT_OK is handled like a successful update.
     */
    private val REQUEST_NAME = 1

    override fun getLayoutID(): Int {
        return R.layout.tu_activity_userinfo_v2
    }

    override fun initialized() {
        mPresenter = UserInfoPresenter(this)
    }

    /**
     * Sex code 1 shows as male and any other value as female; the phone comes from the
     * application's user_2 object, not from mData, and is shown masked by LoginHelper.
     */
    override fun setupViews() {
        txt_title.text = this.resources.getText(R.string.userinfo_title)
        txt_user_name.text = mData!!.userName
        txt_user_sex.text = if (mData!!.userSex == 1) "男" else "女"
        txt_user_school.text = mData!!.channelName
        layout_name.setOnClickListener(this)
        layout_sex.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        img_back.setOnClickListener(this)
        layout_phone.setOnClickListener(this)

        val user = BaseTeacherApplication.getAppContext().user_2
        txt_user_phone.text = LoginHelper.getEncryptionPhone(user.userPhone)
    }

    /**
     * Returns true only when the extras hold a non-null "ENTER_DATA" value, which is then cast to
     * UserInfoBean; a value of another type makes the cast throw.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("ENTER_DATA")) {
                var data = extras.getSerializable("ENTER_DATA")
                if (data != null) {
                    mData = data as UserInfoBean
                    return true
                }
            }
        }
        return false
    }

    override fun onClick(v: View?) {

        when(v?.id){
            R.id.layout_name -> {

                val enterData = Bundle()
                enterData.putSerializable("ENTER_DATA", mData)
                toActivity(UserUpdateInfoActivity::class.java,enterData,REQUEST_NAME)
            }
            R.id.layout_sex -> {
                showSexDialog()
            }
            R.id.layout_phone -> {
                // The new phone comes back in the "phone" extra and is handled in onActivityResult
                // under this code.
                startActivityForResult(UpdatePhoneActivity.createIntent(this), RC_UPDATE_PHONE)

            }
            R.id.btn_back,R.id.img_back -> {
                finish()
            }
        }
    }

    /**
     * Reached either from the presenter after a profile update or from a successful name edit; in
     * both cases this screen closes with RESULT_OK.
     */
    override fun updateWin() {
        toast("修改成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun showSexDialog(){

        if (mDialog == null) {
            mDialog = UserSexDialog(this)
            mDialog?.setOnActionListener(object : UserSexDialog.OnActionListener {
                override fun onConfirmClick(isMan: Boolean) {
                    txt_user_sex.text = if (isMan) "男" else "女"
                    // Maps the dialog choice to the stored code, 1 for male and 2 for female, and
                    // sends the whole modified bean to the presenter.
                    mData!!.userSex = if (isMan) 1 else 2
                    mPresenter!!.updateUserInfo(mData!!)
                }
            })
        }
        mDialog?.show()
    }


    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == REQUEST_NAME){
                updateWin()
            }else if (requestCode == RC_UPDATE_PHONE){
                // A missing extra gives a null phone, which is passed to LoginHelper as is.
                val phone = data?.getStringExtra("phone")
                txt_user_phone.text = LoginHelper.getEncryptionPhone(phone)
            }
        }
    }
    companion object {
        /**
         * Kept apart from REQUEST_NAME (1) so the two results can be told apart.
         */
        const val RC_UPDATE_PHONE = 100
    }
}
