// Waits here, out of the build, for issue 4: MineFragment, UserAboutActivity and FeedBackActivity are
// excluded in pom.xml until PicturePick, MyOSSUtils and UpdatePhotoAdapter compile. With those excludes
// gone, this file moves to src/test/java/teacher/user/ (it passed against local stand-ins of the three).
package teacher.user

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.Store
import teacher.user.UserScreens.click
import teacher.user.UserScreens.next
import teacher.user.UserScreens.text
import teacher.user.UserScreens.type
import teacher.user.bean.UserInfoBean
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun theMineTabShowsTheTeacherAndOpensItsScreens() {
        UserScreens.logInSeedTeacher()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = ARouter.getInstance().build("/user/main/f").navigation() as Fragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        AppRule.waitUntil { text(host, R.id.txt_user_name) == "王老师" }
        assertEquals("3", text(host, R.id.txt_message_count))

        for ((row, screen) in listOf(R.id.layout_message to "UserMessageActivity", R.id.layout_setting to "UserSettingActivity",
                R.id.layout_about to "UserAboutActivity")) {
            click(host, row)
            assertEquals("teacher.user.activities.$screen", shadowOf(host).peekNextStartedActivity().component!!.className)
            if (row != R.id.layout_about) shadowOf(host).nextStartedActivity
        }
        val about = next(host)
        assertEquals("Teacher V1.2.1 ", text(about, R.id.tvAppVersion))

        // a change made on the info screen shows when it answers RESULT_OK
        click(host, R.id.layout_user_info)
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals("王老师", (request.intent.getSerializableExtra("ENTER_DATA") as UserInfoBean).userName)
        app.server.store.teacherBySid(Store.SEED_SID)!!["userName"] = "李老师"
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null)
        AppRule.waitUntil { text(host, R.id.txt_user_name) == "李老师" }
    }

    @Test
    fun aTextFeedbackIsStoredOnTheServer() {
        UserScreens.logInSeedTeacher()
        val about = UserScreens.start(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                Class.forName("teacher.user.activities.UserAboutActivity")))
        click(about, R.id.rlFeedBack)
        val feedback = next(about)
        type(feedback, R.id.etMessage, "希望增加夜间模式")
        click(feedback, R.id.btnSubmit)
        AppRule.waitUntil { feedback.isFinishing }
        val stored = app.server.store.where("feedbacks", "sid", Store.SEED_SID)
        assertEquals(listOf("希望增加夜间模式"), stored.map { it["content"] })
        assertEquals(emptyList<String>(), stored[0]["imgUrls"])
    }
}
