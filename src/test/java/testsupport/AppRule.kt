package testsupport

import com.alibaba.android.arouter.launcher.ARouter
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowLooper
import server.TeacherServer

/**
 * The replacement server for the app under test (one per sandbox, the setting pointed at it, its
 * data back to the seed before each test), and ARouter made ready for the next test's Application.
 */
class AppRule : ExternalResource() {

    val server: TeacherServer
        get() = shared

    override fun before() {
        shared.store.reset()
    }

    override fun after() {
        // a static the home tab sets from the teacher's info
        lib.common.control.TeacherGlobal.organizationType = 0
        // Glide keeps the first Application's cache folders otherwise
        com.bumptech.glide.Glide.tearDown()
        // ARouter keeps static state; let the next Application initialise it again
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        val debuggable = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable")
        debuggable.isAccessible = true
        debuggable.setBoolean(null, false)
    }

    companion object {
        private val shared: TeacherServer by lazy {
            TeacherServer.start(0).also { System.setProperty("teacher.server", it.url()) }
        }

        /**
         * A finger tap on the list's item at the adapter position (the way item touch listeners
         * see it; performClick would bypass them).
         */
        fun tapItem(list: RecyclerView, position: Int) {
            ShadowLooper.idleMainLooper()
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 1920)
            }
            val child = list.findViewHolderForAdapterPosition(position)!!.itemView
            val x = (child.left + child.right) / 2f
            val y = (child.top + child.bottom) / 2f
            val time = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
            ShadowLooper.idleMainLooper()
        }

        /**
         * Runs the main looper until the condition holds (answers arrive from the server on other
         * threads), failing after the timeout.
         */
        fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                ShadowLooper.idleMainLooper()
                if (condition()) return
                if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
                Thread.sleep(10)
            }
        }
    }
}
