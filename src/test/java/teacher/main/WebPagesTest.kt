/*
 * Robolectric tests of the web screens and the JavaScript bridge objects registered on their
 * WebView. page() opens WebViewActivity on a server page. js() takes the "ActivityJs" interface
 * out of the shadow WebView, so tests call bridge methods directly instead of through page script.
 * fromPage() runs a call on a separate thread, as a page would, and then drains the main looper,
 * so anything the bridge posted to the UI has run before the assertions.
 */
package teacher.main

import android.content.Intent
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import lib.teacher.beans.WebUrlData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import teacher.main.activities.ActivityArgeeJs
import teacher.main.activities.ActivityJs
import teacher.main.activities.PublicWebActivity
import teacher.main.activities.WebViewActivity
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @get:Rule
    val app = AppRule()

    /**
     * setup() drives the activity through create, start and resume, so the URL has already been
     * handed to the WebView when the activity is returned.
     */
    private fun page(title: String) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("ENTER_DATA", WebUrlData(app.server.url() + "/web/page/P1", title))).setup().get()

    /**
     * The shadow keeps the objects added under each interface name. The cast assumes "ActivityJs"
     * holds an ActivityJs.
     */
    private fun WebViewActivity.js() = shadowOf(findViewById<WebView>(R.id.wvWeb)).getJavascriptInterface("ActivityJs") as ActivityJs

    /** Calls the bridge the way the page does: from a thread of its own, not the main one. */
    private fun fromPage(call: () -> Unit) {
        // join() must come before idling. Otherwise the main looper could be drained before the
        // bridge call has posted its work.
        Thread(call).apply { start(); join() }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun webPageLoadsAndItsBridgeSharesSavesAndCloses() {
        val web = page("活动中心")
        assertEquals("活动中心", web.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals(app.server.url() + "/web/page/P1", shadowOf(web.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)

        // With type 1, the share goes straight to a WeChat send intent. With type 0, a share
        // dialog opens first and QQ is picked from it.
        web.js().NMActivityShare("""{"url":"http://a/1","title":"阅读活动","detail":"快来","imageUrl":"","type":1}""")
        // nextStartedActivity removes the intent from the queue, so the later QQ check reads the
        // following start.
        val wechat = shadowOf(web).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.tencent.mm"), listOf(wechat.action, wechat.`package`))
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT)!!.contains("http://a/1"))
        fromPage { web.js().NMActivityShare("""{"url":"http://a/1","title":"阅读活动","detail":"快来","imageUrl":"","type":0}""") }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_share_qq).performClick()
        assertEquals("com.tencent.mobileqq", shadowOf(web).nextStartedActivity.`package`)

        // The toast carries the argument's text, and the call also closes the screen.
        fromPage { web.js().SaveSuccessful("保存成功") }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(web.isFinishing)
    }

    @Test
    fun backAfterPublishingReturnsToTheListBeforeClosing() {
        val web = page("")
        // After NMGoToBackOneItem, the first tap on the top back arrow stays on the screen and
        // only the second tap finishes it.
        web.js().NMGoToBackOneItem("ok")
        web.findViewById<android.view.View>(R.id.ivTopBack).performClick()
        assertFalse(web.isFinishing)
        web.findViewById<android.view.View>(R.id.ivTopBack).performClick()
        assertTrue(web.isFinishing)
        // A fresh activity is needed because the first one is already finishing.
        val other = page("")
        other.js().goOver()
        assertTrue(other.isFinishing)
    }

    @Test
    fun publicPageClosesWhenTheTeacherDisagrees() {
        val url = app.server.url() + "/web/page/P1"
        // This screen takes its URL as a plain string extra. The WebView is found as the first
        // child of the layout rather than by its own id.
        val web = Robolectric.buildActivity(PublicWebActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PublicWebActivity::class.java).putExtra("ENTER_TEXT", url)).setup().get()
        val view = web.findViewById<LinearLayout>(R.id.mLinearLayout_public).getChildAt(0) as WebView
        assertEquals(url, shadowOf(view).lastLoadedUrl)
        (shadowOf(view).getJavascriptInterface("ActivityArgeeJs") as ActivityArgeeJs).disagree()
        assertTrue(web.isFinishing)
    }
}
