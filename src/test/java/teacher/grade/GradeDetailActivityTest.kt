/*
 * Tests the class detail screen: the join code, which is requested again once it expires; copying
 * the class ID; and the web report for an entrance-test student, opened from the list or by route.
 * detail() returns the controller before setup, so each test drives the lifecycle itself. status()
 * opens a GET request to the test server and returns only the HTTP status code, and the tests use
 * it to check which codes the server still serves.
 */
package teacher.grade

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Store
import teacher.grade.activities.GradeDetailActivity
import teacher.grade.activities.WebActivity
import teacher.grade.activities.WebScoreActivity
import teacher.grade.bean.GradeBean
import testsupport.AppRule
import testsupport.AppRule.Companion.waitUntil
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class GradeDetailActivityTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun login() {
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
    }

    private fun detail(classId: String, classType: Int) = Robolectric.buildActivity(GradeDetailActivity::class.java,
        Intent().putExtra("ENTER_DATA", GradeBean("班级", classId).apply { this.classType = classType }))

    private fun status(url: String) = (URL(url).openConnection() as HttpURLConnection).responseCode

    @Test
    fun joinCodeIsRequestedAgainOnExpiryAndIdCopies() {
        // A validity of 1000 ms makes the code expire quickly, so the screen asks for a new one
        // during the test.
        app.server.store.find("classes", "classId", "101")["qrcodeValidMs"] = 1000L
        val controller = detail("101", 0).setup()
        val activity = controller.get()
        activity.findViewById<android.view.View>(R.id.iv_grade_code).performClick()
        val codes = app.server.store.table("qrcodes")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // a new code once the first has expired
        waitUntil { synchronized(app.server.store) { codes.any { (it["expiresAt"] as Long) - 1000 > codes[0]["expiresAt"] as Long } } }
        val base = app.server.url() + "/h5/qrcode?code="
        // The expired first code's page answers 404, and the latest code's page answers 200.
        assertEquals(404, status(base + codes[0]["code"]))
        assertEquals(200, status(base + codes.last()["code"]))
        // The activity is torn down before the copy button is clicked.
        controller.pause().stop().destroy()

        activity.findViewById<android.view.View>(R.id.ivGradeCodeCopy).performClick()
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy button puts the bare class ID on the clipboard.
        assertEquals("101", clip.text.toString())
    }

    @Test
    fun entranceTestStudentOpensTheReport() {
        // Class 103 is opened as type 1, the entrance-test kind, whose list holds one student.
        val activity = detail("103", 1).setup().get()
        val list = activity.findViewById<ListView>(R.id.lvTestList)
        waitUntil { list.adapter?.count == 1 }
        list.adapter.getView(0, null, list).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val report = Robolectric.buildActivity(WebScoreActivity::class.java, intent).setup().get()
        // The web view is added at runtime as the first child of this container, not found by an
        // id.
        val web = report.findViewById<ViewGroup>(R.id.mLinearLayout).getChildAt(0) as WebView
        val url = shadowOf(web).lastLoadedUrl
        // The report URL is built from the server base with grade 3, the student's unique id and a
        // hash route, and the page it loads names the student.
        assertEquals(app.server.url() + "/h5/report/?grade=3&userUniqueId=E1#/ReportTest", url)
        assertTrue(URL(url).readText().contains("小明"))
    }

    @Test
    fun examListReportRoute() {
        // The route passes the same grade and id. WebActivity loads them under the exam path
        // instead of the report path.
        ARouter.getInstance().build("/grade/web/a").withInt("grade", 3).withString("userUniqueId", "E1").navigation()
        var intent: Intent? = null
        // ARouter may start it from its own thread
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        val page = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl
        assertEquals(app.server.url() + "/h5/exam/?grade=3&userUniqueId=E1#/ReportTest", url)
        assertTrue(URL(url).readText().contains("小明"))
    }
}
