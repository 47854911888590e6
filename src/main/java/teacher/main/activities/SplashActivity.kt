/*
 * Shows a four-page first-launch guide, or skips it and leaves at once when the first-launch flag
 * is already cleared. The last page is marked as the end, and tapping its image clears the flag
 * and calls next. next sends the user to login or to the main screen, depending on whether a user
 * id is stored.
 */
package teacher.main.activities

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter

import lib.common.views.ScrollPageView
import lib.teacher.arouter.ARouterLaunch
import lib.teacher.base.BaseTeacherActivity
import lib.teacher.base.BaseTeacherApplication

import teacher.main.R
import teacher.main.beans.SplashBean

class SplashActivity : BaseTeacherActivity() {
    override fun getLayoutID(): Int = R.layout.tm_activity_splash

    override fun initialized() {
        if (!BaseTeacherApplication.appContext.user_2.firstLaunchStatus) {
            next()
            return
        }
        val data = ArrayList<SplashBean>()
        data.add(SplashBean(R.drawable.tm_splash_0))
        data.add(SplashBean(R.drawable.tm_splash_1))
        data.add(SplashBean(R.drawable.tm_splash_2))
        // Only this last page gets true, so only its image responds to a tap.
        data.add(SplashBean(R.drawable.tm_splash_3,true))

        updateList(data)
    }

    private fun updateList(data: ArrayList<SplashBean>) {
        val spSplash = findViewById<ScrollPageView>(R.id.spSplash)
        spSplash.bindViewData(data,object :ScrollPageView.BindItem<SplashBean>{
            override fun bindItem(t: SplashBean): View {
                val itemView = LayoutInflater.from(this@SplashActivity).inflate(R.layout.tm_item_splash,null)
                val ivSplash = itemView.findViewById<ImageView>(R.id.ivSplash)
                ivSplash.setImageResource(t.iconR)
                if (t.isEnd){
                    ivSplash.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            // Cleared before leaving, so later launches go straight to next
                            // without the guide.
                            BaseTeacherApplication.appContext.user_2.firstLaunchStatus = false
                            next()
                        }

                    })
                }
                return itemView
            }

        })
    }

    /**
     * An empty or null user id goes to login; any other value opens the /main/a route. The splash
     * finishes in both cases, so it does not stay behind the next screen.
     */
    fun next(){
        if (TextUtils.isEmpty(BaseTeacherApplication.appContext.user_2.userId)){
            ARouterLaunch.toLoginActivity()
        }else{
            ARouter.getInstance().build("/main/a").navigation()
        }
        finish()
    }

    override fun setupViews() {
    }
}
