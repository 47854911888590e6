/*
 * Closes the recording dialog if it is still showing and shows a recording-failed toast.
 */
package teacher.grade.v2.homework.correction.fast

class VoiceErrorRunnable(private val activity: FastCorrectionActivity) : Runnable {
    override fun run() {
        if (activity.recordDialog?.isShowing == true) {
            activity.recordDialog?.dismiss()
        }
        activity.showToast("录音失败")
    }
}
