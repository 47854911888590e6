/*
 * Shows the teacher's message notifications in a list fragment, or a placeholder image when there
 * are none. `setupViews` finds or creates the `MessageBeanListFragment` and puts it in the
 * `flMessage` container. `initialized` creates the presenter and asks it for the messages. The
 * presenter answers through `updateMessageData`, which needs `setupViews` to have run first,
 * because `mFragment` is `lateinit`.
 */
package teacher.user.activities

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import lib.teacher.base.mvp.BaseTeacherActivity

import teacher.user.R
import teacher.user.bean.MessageBean
import teacher.user.ententes.UserMessageEntentes
import teacher.user.fragments.MessageBeanListFragment
import teacher.user.presenters.UserMessagePresenter

/**
 * 消息通知
 */
class UserMessageActivity : BaseTeacherActivity<UserMessageEntentes.IView, UserMessagePresenter>(), UserMessageEntentes.IView {
    private lateinit var mFragment: MessageBeanListFragment

    override fun getLayoutID(): Int {
        return R.layout.tu_activity_usermessage
    }

    override fun setupViews() {
        findViewById<TextView>(R.id.tvTopTitle).text = "消息"
        // After the activity is recreated, the fragment manager may already hold the fragment in
        // `flMessage`, so that instance is reused instead of a new one being made.
        mFragment = supportFragmentManager.findFragmentById(R.id.flMessage) as? MessageBeanListFragment ?: MessageBeanListFragment()
        mFragment.setOnActionListener(object :MessageBeanListFragment.ListOnActionListener{
            override fun onItemClick(data: MessageBean) {

            }
        })
        // Adding only when the fragment is not attached keeps a reused fragment from being added a
        // second time.
        if (!mFragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.flMessage, mFragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun initialized() {
        mPresenter = UserMessagePresenter(this)
        mPresenter!!.getMessageData()
    }
    override fun updateMessageData(data: ArrayList<MessageBean>){
        // A list with at least one item shows the fragment and hides the empty-state layout. A
        // size of zero swaps the two.
        if (data.size > 0) {
            findViewById<FrameLayout>(R.id.flMessage).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.GONE
            mFragment.updateListData(data)
        }else{
            findViewById<FrameLayout>(R.id.flMessage).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.mRela_Image).visibility = View.VISIBLE
        }
    }
}
