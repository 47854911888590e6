/*
 * Launches the manifest's launcher activity under Robolectric and prints the server address, the
 * Application class, the activity shown and the visible texts and images of its window, in tree
 * order; the rule resets the server's data before the test and clears static state after it.
 */
package testsupport

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The program's start (README): the replacement server on this machine, then, under Robolectric,
 * the manifest's Application and its launcher activity; prints the screen and its visible texts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule
    val app = AppRule()

    @Test
    fun start() {
        println("server: " + app.server.url())
        val context = RuntimeEnvironment.getApplication()
        println("application: " + context.javaClass.name)
        // Fails with a NullPointerException when the manifest declares no launcher activity.
        val launch: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        // The condition is already true, so this only idles the main looper once to let posted
        // work run; the timeout never comes into play.
        AppRule.waitUntil(2000) { true }
        println("screen: " + activity.javaClass.name)
        printTree(activity.window.decorView, "  ")
        shadowOf(activity).nextStartedActivity?.let { println("next screen: " + it.component?.className) }
    }

    private fun printTree(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        when (view) {
            is TextView -> if (view.text.isNotEmpty()) println(indent + "text: " + view.text)
            is ImageView -> println(indent + "image" + (view.contentDescription?.let { ": $it" } ?: ""))
        }
        // Children keep the parent's indent, so the printout is a flat list.
        if (view is ViewGroup) for (i in 0 until view.childCount) printTree(view.getChildAt(i), indent)
    }
}
