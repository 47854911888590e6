/*
 * Edits the user's name on a `UserInfoBean` passed in under the "ENTER_DATA" extra. `verifyExtras`
 * returns false unless that extra is present and non-null. `setupViews` and `onClick` then rely on
 * `mData` with `!!`. The submit action writes the edited name into the bean and passes it to the
 * presenter. The presenter calls `updateWin`, which returns `RESULT_OK` to the caller and closes
 * the screen.
 */
package teacher.user.activities

import android.app.Activity
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.user.R
import teacher.user.bean.UserInfoBean
import teacher.user.ententes.UserInfoEntentes
import teacher.user.presenters.UserInfoPresenter

/**
 * 修改个人信息：姓名
 */
class UserUpdateInfoActivity : BaseTeacherActivity<UserInfoEntentes.IView, UserInfoPresenter>(), UserInfoEntentes.IView, View.OnClickListener {
    override fun getLayoutID(): Int {
        return R.layout.tu_activity_setinfo
    }

    private var mData: UserInfoBean? = null

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "修改姓名"
        val tvNext = findViewById<TextView>(R.id.tvTopRight)
        tvNext.text = resources.getText(R.string.submit_txt)
        tvNext.visibility = View.VISIBLE
        val etName = findViewById<EditText>(R.id.etName)
        // `mData!!` throws if views are set up without a valid extra, so this depends on
        // `verifyExtras` having succeeded.
        etName.setText(mData!!.userName)
        tvNext.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClearName).setOnClickListener(this)

    }

    override fun initialized() {
        mPresenter = UserInfoPresenter(this)
    }

    override fun verifyExtras(): Boolean {
        var validate = false
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("ENTER_DATA")) {
                // The cast is to a nullable type, so a stored null leaves `validate` false rather
                // than throwing. A value of another type would still fail the cast.
                mData = extras.getSerializable("ENTER_DATA") as UserInfoBean?
                if (null != mData) {
                    validate = true
                }
            }
        }
        return validate
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvTopRight -> {
                val etName = findViewById<EditText>(R.id.etName)
                // The name is written into the received bean itself, so the object passed to
                // `updateUserInfo` is the same one read from the intent.
                mData!!.userName = etName.text.toString()
                mPresenter.updateUserInfo(mData!!)
            }
            R.id.ivClearName -> {
                val ename = findViewById<EditText>(R.id.etName)
                // Clearing sets an empty editable, leaving `mData` unchanged until submit.
                ename.text = SpannableStringBuilder("")
            }
        }
    }

    override fun updateWin() {
        // Only a successful update reports `RESULT_OK`, so the caller can reload the name when it
        // sees that code.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
