/*
 * Records a spoken sentence through the shared VoiceScoreTool with a 1500 ms limit, then checks
 * what the two callbacks deliver. onEnd gives the recorded file and onEnd2 gives the JSON answer.
 * The test calls init before it sets the callback and starts recording. Recording ends on its own
 * at the limit, so the test only waits for onEnd2.
 */
package lib.voice

import java.io.File
import java.net.URI
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.AppRule

@RunWith(RobolectricTestRunner::class)
class VoiceScoreToolTest {
    @get:Rule
    val app = AppRule()

    @Test
    fun spokenAnswerIsRecordedUpToItsLimitAndScored() {
        val context = RuntimeEnvironment.getApplication()
        var recording: String? = null
        var answer: JSONObject? = null
        VoiceScoreTool.getInstance().init(context)
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {}
            override fun onEnd(score: String, file: String) { recording = file }
            override fun onEnd2(audioUrl: String, jsonObject: JSONObject) { answer = jsonObject }
        })
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, "I like apples.", context, false, 1500)
        // This blocks the test until onEnd2 has stored the answer.
        AppRule.waitUntil { answer != null }
        // 1.5 s of 16 kHz 16-bit mono after the 44-byte WAV header: the limit the caller gave
        assertEquals(44L + 1500 * 32, File(recording!!).length())
        // File(URI) only accepts a file: URI, so audioUrl has to be a file URI that points at the
        // recorded file itself.
        assertEquals(File(recording!!), File(URI(answer!!.getString("audioUrl"))))
        // the fields the exam's scoring reads (silence scores 0)
        val scores = answer!!.getJSONObject("result")
        assertEquals(listOf(0, 0, 0, 0), listOf(scores.getInt("overall"), scores.getInt("integrity"),
            scores.getInt("accuracy"), scores.getJSONObject("fluency").getInt("overall")))
    }
}
