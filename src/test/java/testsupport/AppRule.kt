package testsupport

import com.alibaba.android.arouter.launcher.ARouter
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
