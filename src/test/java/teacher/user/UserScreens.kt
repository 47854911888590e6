package teacher.user

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import lib.teacher.base.BaseTeacherApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.Store
import teacher.main.activities.SplashActivity
import testsupport.AppRule

/** Steps the user tests share: the splash's way to the login screen, typing, following navigation. */
object UserScreens {

    /** The splash with no stored user: the last guide page's tap opens the screen behind the login route. */
    fun loginFromSplash(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = splash.findViewById<ViewPager>(R.id.viewPager)
        pager.currentItem = 3
        ShadowLooper.idleMainLooper()
        (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.ivSplash) }
            .first { it.hasOnClickListeners() }.performClick()
        return start(shadowOf(splash.application).nextStartedActivity)
    }

    fun logInSeedTeacher() {
        BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
        BaseTeacherApplication.appContext.user_2.userPhone = Store.SEED_PHONE
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** The screen the activity started last, started. */
    fun next(from: Activity): Activity = start(shadowOf(from).nextStartedActivity)

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Taps "get code" and returns the code the server issued to the phone. */
    fun requestCode(activity: Activity, app: AppRule, phone: String): String {
        click(activity, R.id.btn_get_verification_code)
        AppRule.waitUntil { app.server.store.smsCodeFor(phone) != null }
        return app.server.store.smsCodeFor(phone)
    }

    fun waitForToast(text: String) = AppRule.waitUntil { ShadowToast.getTextOfLatestToast() == text }
}
