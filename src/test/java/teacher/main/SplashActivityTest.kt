package teacher.main

import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import lib.teacher.base.BaseTeacherApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import teacher.main.activities.SplashActivity
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val app = AppRule()


    @Test
    fun lastGuidePageLeavesTheSplash() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(4, pager.adapter!!.count)
        pager.currentItem = 3
        ShadowLooper.idleMainLooper()
        val pages = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<ImageView>(R.id.ivSplash) }
        // only the last guide page reacts to a tap
        assertEquals(1, pages.count { it.hasOnClickListeners() })
        pages.first { it.hasOnClickListeners() }.performClick()
        assertFalse(BaseTeacherApplication.appContext.user_2.firstLaunchStatus)
        assertTrue(activity.isFinishing)
    }
}
