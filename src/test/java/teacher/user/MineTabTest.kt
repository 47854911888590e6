/*
 * Tests of the "mine" tab fragment and of the feedback screen reached from "about", with the seed
 * teacher logged in directly. The tab is created through its ARouter route and placed in a bare
 * FragmentActivity. Its name and message count come from the server. The first test checks which
 * screens the rows start, and that a RESULT_OK from the info screen reloads the name. The second
 * fakes an album, picks two pictures, and submits them with text. It then checks that the server
 * stored both images under the teacher's folder and a feedback record linking to them.
 */
package teacher.user

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import java.io.File
import lib.common.picture.PicturePickTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Store
import teacher.user.UserScreens.click
import teacher.user.UserScreens.next
import teacher.user.UserScreens.text
import teacher.user.UserScreens.type
import teacher.user.activities.FeedBackActivity
import teacher.user.activities.UserAboutActivity
import teacher.user.bean.UserInfoBean
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class MineTabTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun theMineTabShowsTheTeacherAndOpensItsScreens() {
        // This sets user id and phone directly, so the test never passes through the login screen.
        UserScreens.logInSeedTeacher()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // For a fragment route, navigation() returns a new instance instead of starting a screen.
        val mine = ARouter.getInstance().build("/user/main/f").navigation() as Fragment
        // commitNow() builds the fragment's view at once, so the ids below can be found on the
        // host.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        AppRule.waitUntil { text(host, R.id.txt_user_name) == "王老师" }
        assertEquals("3", text(host, R.id.txt_message_count))

        // Each row's start is peeked, then consumed for every row except "about". The "about"
        // intent is left queued so that next(host) below opens that screen.
        for ((row, screen) in listOf(R.id.layout_message to "UserMessageActivity", R.id.layout_setting to "UserSettingActivity",
                R.id.layout_about to "UserAboutActivity")) {
            click(host, row)
            assertEquals("teacher.user.activities.$screen", shadowOf(host).peekNextStartedActivity().component!!.className)
            if (row != R.id.layout_about) shadowOf(host).nextStartedActivity
        }
        val about = next(host)
        // The expected text ends with a space.
        assertEquals("Teacher V1.2.1 ", text(about, R.id.tvAppVersion))

        // a change made on the info screen shows when it answers RESULT_OK
        click(host, R.id.layout_user_info)
        // The info screen is started for a result and receives the current profile as a
        // UserInfoBean extra.
        val request = shadowOf(host).nextStartedActivityForResult
        assertEquals("王老师", (request.intent.getSerializableExtra("ENTER_DATA") as UserInfoBean).userName)
        // The name changes only on the server. Seeing it on the tab proves the result triggered a
        // new fetch.
        app.server.store.teacherBySid(Store.SEED_SID)!!["userName"] = "李老师"
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, null)
        AppRule.waitUntil { text(host, R.id.txt_user_name) == "李老师" }
    }

    @Test
    fun aFeedbackWithTwoPicturesStoresBothOnTheServer() {
        UserScreens.logInSeedTeacher()
        // These are two pictures made with different first arguments. Their file bytes are
        // compared with the stored objects at the end.
        val pictures = List(2) { n -> PicturePickTest.picture(4 + n, 4) }
        PicturePickTest.Album(pictures).register()
        val about = UserScreens.start(Intent(RuntimeEnvironment.getApplication(), UserAboutActivity::class.java))
        click(about, R.id.rlFeedBack)
        val feedback = next(about)
        // the upload place the screen asked for on opening has arrived
        val bucket = FeedBackActivity::class.java.getDeclaredField("P_BUCKETNAME").apply { isAccessible = true }
        AppRule.waitUntil { bucket.get(feedback) != "" }

        // Tapping the first grid cell opens a popup. Its album entry leads to the picture
        // selection screen.
        AppRule.tapItem(feedback.findViewById(R.id.recycle_view), 0)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvAlbum).performClick()
        val select = next(feedback)
        val grid = select.findViewById<RecyclerView>(R.id.rvPictureList)
        // The selection grid fills asynchronously from the faked album, so the taps wait for both
        // items.
        AppRule.waitUntil { grid.adapter!!.itemCount == 2 }
        AppRule.tapItem(grid, 0)
        AppRule.tapItem(grid, 1)
        click(select, R.id.tvOver)
        type(feedback, R.id.etMessage, "希望增加夜间模式")
        click(feedback, R.id.btnSubmit)
        AppRule.waitUntil { feedback.isFinishing }

        val objects = app.server.store.where("ossObjects") { (it["key"] as String).startsWith("feedback/") }
        // Comparing byte lists as sets ignores upload order but still needs both pictures stored
        // intact.
        assertEquals(pictures.map { File(it).readBytes().toList() }.toSet(), objects.map { (it["data"] as ByteArray).toList() }.toSet())
        assertTrue(objects.all { (it["key"] as String).startsWith("feedback/${Store.SEED_SID}/") })
        // single() also checks that exactly one feedback record exists for the teacher.
        val stored = app.server.store.where("feedbacks", "sid", Store.SEED_SID).single()
        assertEquals("希望增加夜间模式", stored["content"])
        // Each stored image URL is the server URL, bucket and key joined with slashes, one per
        // uploaded object.
        assertEquals(objects.map { "${app.server.url()}/${it["bucket"]}/${it["key"]}" }.toSet(), (stored["imgUrls"] as List<*>).toSet())
    }
}
