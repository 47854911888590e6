/*
 * Tests the class list in GradeTabHost: type tabs, filtering by tab, the empty placeholder, the
 * tabless mode for organization type 1, and a newly created class appearing once its result comes
 * back. names() reads the adapter's data rather than its views, so it reflects what has loaded
 * whether or not the list has been laid out. Each test waits for the first load before it acts,
 * because the list fills from the server's answer.
 */
package teacher.grade

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import lib.common.control.TeacherGlobal
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Store
import teacher.grade.activities.GradeCreateActivity
import teacher.grade.activities.GradeDetailActivity
import teacher.grade.bean.GradeBean
import testsupport.AppRule
import testsupport.AppRule.Companion.waitUntil

@RunWith(RobolectricTestRunner::class)
class GradeMainFragmentTest {
    @get:Rule
    val app = AppRule()

    @Before
    fun login() {
        BaseTeacherApplication.appContext.user.userId = Store.SEED_SID
    }

    private fun names(list: RecyclerView) =
        (list.adapter as BaseQuickAdapter<*, *>).data.map { (it as GradeBean).className }

    @Test
    fun classesAreListedByTypeTab() {
        val host = Robolectric.buildActivity(GradeTabHost::class.java).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.mRecycle_View)
        val tabs = host.findViewById<RecyclerView>(R.id.rv_grade_type)
        waitUntil { names(list).isNotEmpty() }
        // Three type tabs are shown. The first tab lists only the seed's formal class.
        assertEquals(3, tabs.adapter!!.itemCount)
        assertEquals(listOf("一年级一班"), names(list))
        // a class opens its detail screen (row 0 is the header)
        AppRule.tapItem(list, 1)
        // The detail screen is started for a result, so the list can react when it closes.
        val detail = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals(GradeDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("101", (detail.getSerializableExtra("ENTER_DATA") as GradeBean).classId)

        // The tab at index 2 lists only the entrance-test class.
        AppRule.tapItem(tabs, 2)
        waitUntil { names(list) == listOf("入学测试班") }

        // a type without classes shows the placeholder
        app.server.store.delete("classes", "classType", 3)
        AppRule.tapItem(tabs, 1)
        waitUntil { names(list).isEmpty() }
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.ll_no_date_grade).visibility)
    }

    @Test
    fun organizationTypeOneHasNoTabs() {
        // Set before the host is built, so the screen reads it during setup and hides the tabs.
        TeacherGlobal.organizationType = 1
        val host = Robolectric.buildActivity(GradeTabHost::class.java).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.mRecycle_View)
        waitUntil { names(list).isNotEmpty() }
        assertEquals(listOf("一年级一班"), names(list))
        // With no tabs, the top container is gone, yet the list still shows the class.
        assertEquals(View.GONE, host.findViewById<View>(R.id.ll_top_container).visibility)
    }

    @Test
    fun createdClassShowsInTheList() {
        val host = Robolectric.buildActivity(GradeTabHost::class.java).setup().get()
        val list = host.findViewById<RecyclerView>(R.id.mRecycle_View)
        waitUntil { names(list).isNotEmpty() }
        host.findViewById<View>(R.id.iv_add_grade).performClick()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(GradeCreateActivity::class.java.name, started.intent.component!!.className)

        val create = Robolectric.buildActivity(GradeCreateActivity::class.java, started.intent).setup().get()
        // The formal radio shows only after the screen has loaded its types.
        waitUntil { create.findViewById<View>(R.id.rbGradeFormal).visibility == View.VISIBLE }
        create.findViewById<EditText>(R.id.et_create_grade_name).setText("二年级二班")
        create.findViewById<View>(R.id.btnBookSelect).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Book index 1 and level index 0 give levelId 3 and the button label checked below.
        AppRule.tapItem(dialog.findViewById(R.id.mRecycle_View_Book), 1)
        AppRule.tapItem(dialog.findViewById(R.id.mRecycle_View_Lesson), 0)
        assertEquals("英语二年级 上册", create.findViewById<TextView>(R.id.btnBookSelect).text.toString())

        create.findViewById<Button>(R.id.btnGradeCreate).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_sure).performClick()
        waitUntil { create.isFinishing }
        val created = app.server.store.find("classes", "className", "二年级二班")
        assertEquals(0, created["classType"])
        assertEquals("3", created["levelId"])
        // A successful create finishes with RESULT_OK, which the list screen waits for.
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)

        // Both activities are built separately, so the create screen's result is handed to the
        // host by hand before the list reloads.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(create).resultIntent)
        waitUntil { names(list).contains("二年级二班") }
    }
}
