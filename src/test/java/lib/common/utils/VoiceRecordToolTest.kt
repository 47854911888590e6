/*
 * Checks the guards of the shared VoiceRecordTool. Events are collected as strings in call order.
 * A start with a null context, a second start while recording and a second stop must each add
 * nothing, which leaves exactly one start and one end carrying an .mp3 path.
 */
package lib.common.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class VoiceRecordToolTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun oneRecordingAtATimeEndsOnce() {
        val events = mutableListOf<String>()
        // The instance is shared through getInstance, so the test ends with release().
        val tool = VoiceRecordTool.getInstance()
        tool.setOnRecordCallBack(object : VoiceRecordTool.OnRecordCallBack {
            override fun onStart() { events.add("start") }
            override fun onEnd(file: String) { events.add(file) }
            override fun onErr(hint: String) { events.add("error $hint") }
        })
        assertTrue(tool.isHasPermission)
        tool.startRecord(null)
        tool.startRecord(RuntimeEnvironment.getApplication())
        tool.startRecord(RuntimeEnvironment.getApplication())
        tool.stopRecord()
        tool.stopRecord()
        // no context: nothing; a second start while recording: ignored; a second stop: nothing
        assertEquals(2, events.size)
        assertEquals("start", events[0])
        // The event itself is the assertion message, so a failure shows the actual value.
        assertTrue(events[1], events[1].endsWith(".mp3"))
        tool.release()
    }
}
