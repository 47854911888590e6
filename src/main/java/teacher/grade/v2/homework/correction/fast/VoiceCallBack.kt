/*
 * Forwards recorder events to the UI thread: errors go to VoiceErrorRunnable and finished
 * recordings to AudioUploadRunnable, while the other events do nothing.
 */
package teacher.grade.v2.homework.correction.fast

import lib.voice.VoiceScoreTool

import org.json.JSONObject

class VoiceCallBack(private val activity: FastCorrectionActivity) : VoiceScoreTool.OnCallBack {
    override fun onStart(voiceDuration4NS: Long) {
    }

    override fun onEnd2(audioUrl: String, jsonObject: JSONObject) {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onErr(hint: String) {
        activity.runOnUiThread(VoiceErrorRunnable(activity))
    }

    override fun onEnd(score: String, file: String) {
        activity.runOnUiThread(AudioUploadRunnable(activity, file))
    }
}
