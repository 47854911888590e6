/*
 * Drives the correction screens from a homework opened with openHomework, then checks each result
 * in the fake server's corrections and object-store tables and fetches uploaded files and report
 * pages over HTTP. A screen started by a click is built from the intent the shadow queued, and
 * results are passed back with receiveResult, which is what makes the homework screen refresh its
 * students. Storage, camera and audio permissions are granted before each test, so the photo and
 * voice steps meet no permission prompt.
 */
package teacher.grade

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File
import lib.common.picture.PicturePickTest
import lib.common.picture.PictureSelectActivity
import lib.teacher.base.BaseTeacherApplication
import lib.teacher.utils.SPUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import teacher.grade.activities.PreviewUploadPhotoActivity
import teacher.grade.activities.TaskCheckActivity
import teacher.grade.activities.TaskGradeActivity
import teacher.grade.activities.TestResultActivity
import teacher.grade.v2.homework.correction.CorrectPictureAdapter
import teacher.grade.v2.homework.correction.each.EachCorrectionActivity
import teacher.grade.v2.homework.correction.fast.FastCorrectionActivity
import testsupport.AppRule

/**
 * Correcting homework: one student (score, comment, photos and a voice comment through the object
 * store), the rest in a batch, and a stage test's report.
 */
@RunWith(RobolectricTestRunner::class)
class HomeworkCorrectionTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so each use reads the current test's application.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO)
    }

    @Test
    fun aCorrectionsVoiceCommentIsUploadedAndItsUrlSent() {
        val grade = openHomework(3)
        val opened = openStudent(grade, 0)
        val each = correction(opened)
        assertEquals("张三", each.findViewById<TextView>(R.id.txt_student_name).text.toString())
        // the score as the teacher scrolls it (from the system's 86 to 92), and a comment of her own
        val score = each.findViewById<View>(R.id.score_view)
        val t = SystemClock.uptimeMillis()
        // The score starts at the system's 86; the drag must not begin before that is loaded.
        AppRule.waitUntil { each.teacherScore == 86 }
        // One gesture with a shared down time: down at x 600, a move to x 120 and up there, a
        // 480-pixel drag to the left that the test expects to raise the score by 6, to 92.
        score.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600f, 40f, 0))
        score.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120f, 40f, 0))
        score.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120f, 40f, 0))
        assertEquals(92, each.teacherScore)
        each.findViewById<EditText>(R.id.edt_teacher_comment).setText("读得很流利")

        // a photo from the album
        AppRule.waitUntil { SPUtils.getInstance().getOssBucket(9) != null }
        // The photo is picked only after the bucket setting under key 9 is stored; the album
        // registered here holds a single 60 by 40 picture.
        PicturePickTest.Album(listOf(PicturePickTest.picture(60, 40))).register()
        val photos = each.findViewById<RecyclerView>(R.id.recycler_view_pic)
        // Tapping the first tile opens the add popup with its album choice.
        AppRule.tapItem(photos, 0)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvAlbum).performClick()
        val select = Robolectric.buildActivity(PictureSelectActivity::class.java, shadowOf(each).nextStartedActivity).setup().get()
        val grid = select.findViewById<RecyclerView>(R.id.rvPictureList)
        AppRule.waitUntil { grid.adapter!!.itemCount == 1 }
        AppRule.tapItem(grid, 0)
        select.findViewById<Button>(R.id.tvOver).performClick()
        // Item 0 is the picked photo; its netUrl is set once its upload finishes.
        val uploaded = (photos.adapter as CorrectPictureAdapter).data[0]
        AppRule.waitUntil { uploaded.netUrl != null }

        // a voice comment, recorded for a second
        each.findViewById<View>(R.id.btn_add_voice).performClick()
        val recording = ShadowDialog.getLatestDialog()
        // The timer reaching 0:1 means a second has been recorded before the dialog is closed.
        AppRule.waitUntil { recording.findViewById<TextView>(R.id.tv_down_time).text.toString() == "0:1" }
        recording.findViewById<View>(R.id.fl_Close).performClick()
        // Closing the dialog ends the recording; its url appears once the upload finishes.
        AppRule.waitUntil { each.teacherAudioUrl != null }
        assertEquals("1s", each.findViewById<TextView>(R.id.txt_voice_time_length).text.toString())

        each.findViewById<View>(R.id.btn_finish).performClick()
        AppRule.waitUntil { each.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(each).resultCode)
        // back on the homework, the student shows as corrected
        shadowOf(grade).receiveResult(opened, Activity.RESULT_OK, null)
        // After the result is handed back the homework screen reloads, so its first row turns to
        // the corrected tag.
        val row = { grade.findViewById<RecyclerView>(R.id.recycle_view).findViewHolderForAdapterPosition(0)?.itemView }
        AppRule.waitUntil { row()?.findViewById<TextView>(R.id.tvTagState)?.text.toString() == "已批改" }
        // single fails unless exactly one correction exists for S1 on homework 1.
        val saved = app.server.store.where("corrections", "uid", "S1").single { it["homeworkId"] == 1 }
        val keys = app.server.store.table("ossObjects").map { it["key"] as String }.filter { it.startsWith("comment/") }
        // Uploaded keys sit under comment/audio or comment/image followed by the user id, and
        // exactly one of each is expected.
        val voiceKey = keys.single { it.startsWith("comment/audio/${Store.SEED_SID}/") }
        val photoKey = keys.single { it.startsWith("comment/image/${Store.SEED_SID}/") }
        // The correction stores only each upload's file name, and the voice length as the text 1.
        assertEquals(listOf(92, 1, "读得很流利", voiceKey.substringAfterLast("/"), photoKey.substringAfterLast("/"), "1"),
            listOf(saved["teacherScore"], saved["goodHomework"], saved["auditContent"], saved["teacherComments"], saved["commentPicture"], saved["teacherCommentsTm"]))

        // listed again, the correction comes back with the uploads' addresses
        val again = correction(openStudent(openHomework(3), 0))
        AppRule.waitUntil { again.findViewById<TextView>(R.id.txt_teacher_score).text.toString() == "92" }
        // The address handed back is the full object key under /teacher-homework/, though only the
        // file name was saved.
        assertEquals(app.server.url() + "/teacher-homework/" + voiceKey, again.teacherAudioUrl)
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.layout_have_voice).visibility)
        val shown = (again.findViewById<RecyclerView>(R.id.recycler_view_pic).adapter as CorrectPictureAdapter).data.map { it.localPath }
        assertEquals(listOf(app.server.url() + "/teacher-homework/" + photoKey), shown)
        // Downloading the photo from that address must give exactly as many bytes as the local
        // file picked.
        assertEquals(File(uploaded.localPath!!).length(), OkHttpClient().newCall(Request.Builder().url(shown[0]!!).build()).execute().body!!.bytes().size.toLong())

        // a photo opens full screen
        AppRule.tapItem(again.findViewById(R.id.recycler_view_pic), 0)
        // The tap on a listed photo opens the full-screen preview.
        val preview = Robolectric.buildActivity(PreviewUploadPhotoActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        assertEquals(1, preview.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        // Previewing a saved correction's photo leaves its delete button hidden.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.tvDelete).visibility)
    }

    @Test
    fun theRestAreCorrectedInABatch() {
        // Dropping S2's correction leaves two students to correct, which the grid count then
        // checks.
        app.server.store.delete("corrections", "uid", "S2")
        val grade = openHomework(3)
        grade.findViewById<View>(R.id.btn_one_key_correct).performClick()
        val opened = shadowOf(grade).nextStartedActivityForResult
        val fast = Robolectric.buildActivity(FastCorrectionActivity::class.java, opened.intent).setup().get()
        val students = fast.findViewById<GridView>(R.id.gvStudentList)
        AppRule.waitUntil { students.adapter.count == 2 }
        // nothing is sent without a comment or without a student (the wheel's preset comment
        // comes only if the presets arrived before it settled)
        val comment = fast.findViewById<EditText>(R.id.edt_teacher_comment)
        // Clears any preset comment, so the empty case holds whatever the timing.
        comment.setText("")
        // cbAll toggles: this first click selects all, yet submit stays off with an empty comment.
        fast.findViewById<View>(R.id.cbAll).performClick()
        assertFalse(fast.findViewById<Button>(R.id.btnSubmit).isEnabled)
        comment.setText("大家都完成得不错")
        // This second click deselects everyone, so submit stays off even with a comment; the third
        // selects them again.
        fast.findViewById<View>(R.id.cbAll).performClick()
        assertFalse(fast.findViewById<Button>(R.id.btnSubmit).isEnabled)
        fast.findViewById<View>(R.id.cbAll).performClick()
        assertTrue(fast.findViewById<Button>(R.id.btnSubmit).isEnabled)
        fast.findViewById<Button>(R.id.btnSubmit).performClick()
        AppRule.waitUntil { fast.isFinishing }
        val saved = app.server.store.where("corrections", "homeworkId", 1)
        // Both students get the batch score of 60; sorting means the order of the rows does not
        // matter.
        assertEquals(listOf("S1 60", "S2 60"), saved.map { "${it["uid"]} ${it["teacherScore"]}" }.sorted())
        assertTrue(saved.all { it["auditContent"] == "大家都完成得不错" })

        // back on the homework, nobody is left to correct
        shadowOf(grade).receiveResult(opened.intent, Activity.RESULT_OK, null)
        // Once the result is handed back nobody is left, so batch correction disables.
        AppRule.waitUntil { !grade.findViewById<Button>(R.id.btn_one_key_correct).isEnabled }
    }

    @Test
    fun aStageTestOpensTheStudentsReport() {
        val grade = openHomework(0)
        val opened = openStudent(grade, 0)
        // For a stage test, the student's row opens the report screen and not the correction
        // screen.
        assertEquals(TestResultActivity::class.java.name, opened.component!!.className)
        val report = Robolectric.buildActivity(TestResultActivity::class.java, opened).setup().get()
        // The report's WebView is the first child of this layout.
        val web = report.findViewById<LinearLayout>(R.id.mLinearLayout).getChildAt(0) as WebView
        val url = shadowOf(web).lastLoadedUrl
        // The loaded URL carries the homework and student ids, and fetching it must show the score
        // 88.
        assertEquals(app.server.url() + "/h5/stage/?homeworkId=4&studentUid=S1&bgc=0#/jieduanreport", url)
        assertTrue(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string().contains("成绩: 88"))
    }
}
