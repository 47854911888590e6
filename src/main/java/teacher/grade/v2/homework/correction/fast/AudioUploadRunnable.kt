/*
 * Uploads one finished recording file through the activity with its current student ids and
 * homework id; VoiceCallBack posts it to the UI thread.
 */
package teacher.grade.v2.homework.correction.fast

internal class AudioUploadRunnable(private val activity: FastCorrectionActivity,
                                   private val file: String) : Runnable {
    override fun run() {
        activity.uploadAudio(file, activity.uids, activity.homeWorkId)
    }
}
