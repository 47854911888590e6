/*
 * Robolectric tests of the app-update prompt. Each test stores a version record in the server's
 * "appVersions" table through release(), starts the main screen and waits in offered() for a
 * VersionUpgradeDialog to show. It then drives the dialog's buttons. With updateStatus 1, the
 * cancel button stays visible and confirming downloads the APK and opens the installer. With
 * updateStatus 2, cancel is hidden, back is ignored, and a failed download offers only a retry.
 */
package teacher.main

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.taobao.accs.utl.UtilityImpl
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Store
import teacher.main.dialog.VersionUpgradeDialog
import testsupport.AppRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val app = AppRule()

    /**
     * updateStatus is the only field the tests vary: 1 leaves the cancel button visible and 2
     * hides it. fileName becomes the name of the downloaded file checked in the first test.
     */
    private fun release(status: Int, apk: ByteArray) = app.server.store.insert("appVersions", Store.record("versionName", "1.3.0",
        "updateStatus", status, "updateContent", "新增听写练习", "fileName", "teacher-1.3.0.apk", "apk", apk))

    private fun offered(): VersionUpgradeDialog {
        // The safe cast makes the condition false, rather than throwing, while no dialog or a
        // different dialog is the latest one.
        AppRule.waitUntil { (ShadowDialog.getLatestDialog() as? VersionUpgradeDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as VersionUpgradeDialog
    }

    @Test
    fun optionalUpdateDownloadsTheApkAndOpensTheInstaller() {
        // The bytes cycle through 0..250, so byte 251 is 0 again. A truncated or shifted download
        // fails the comparison at the end.
        val apk = ByteArray(300_000) { (it % 251).toByte() }
        release(1, apk)
        val main = startMain(app)
        val dialog = offered()
        assertEquals("新增听写练习", dialog.findViewById<TextView>(R.id.tv_msg_content).text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.versionchecklib_version_dialog_cancel).visibility)
        dialog.findViewById<View>(R.id.versionchecklib_version_dialog_commit).performClick()
        // The check peeks so that the intent stays queued, and nextStartedActivity on the next
        // line can take it.
        AppRule.waitUntil { shadowOf(main).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", shadowOf(main).nextStartedActivity.type)
        // The file lands in "download" under the external files directory, named by the record's
        // fileName.
        assertArrayEquals(apk, File(UtilityImpl.getExternalFilesDir(main) + "/download/teacher-1.3.0.apk").readBytes())
    }

    @Test
    fun forcedUpdateCannotBeClosedAndOffersARetryWhenTheDownloadFails() {
        release(2, ByteArray(1000))
        startMain(app)
        val dialog = offered()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.versionchecklib_version_dialog_cancel).visibility)
        // A full down-then-up pair is sent, because a back press is normally handled when the key
        // is released.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(dialog.isShowing)

        // Removing the record before the tap leaves the download nothing to fetch, which drives
        // the failure path.
        app.server.store.delete("appVersions", "versionName", "1.3.0")
        dialog.findViewById<View>(R.id.versionchecklib_version_dialog_commit).performClick()
        // The failure dialog is recognised by its retry view. Its cancel view being GONE shows a
        // forced update cannot be dismissed there either.
        AppRule.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.versionchecklib_failed_dialog_retry) != null }
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.versionchecklib_failed_dialog_cancel).visibility)
    }
}
