/*
 * Shows a full-width recording dialog at the bottom of the screen, with a looping GIF and a
 * seconds counter that starts inside the constructor. A Flowable ticks once a second on the main
 * thread, stores the elapsed seconds in recordTime and writes them to downTime. The close button
 * reports the recordTime reached so far, and running to the end reports totalDownTime. Either way
 * the dialog is dismissed, and the dismiss listener then clears the image and disposes the timer.
 */
package teacher.grade.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import lib.common.utils.LoadTool

import teacher.grade.R

class TaskCommentVoiceDialog(mContext: Activity) : Dialog(mContext) {

    private var mDisposable: Disposable? = null
    private val totalDownTime = 60L
    private var recordTime = 0L

    private var mAction: OnActionListener? = null
    private lateinit var downTime: TextView

    interface OnActionListener {
        fun onCloseClick(recordTime: Long)
    }

    init {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val inflate = inflater.inflate(R.layout.dialog_task_comment_voice, null)

        downTime = inflate.findViewById(R.id.tv_down_time) as TextView

        inflate.findViewById<FrameLayout>(R.id.fl_Close).setOnClickListener {
            mAction?.onCloseClick(recordTime)
            dismiss()
        }

        val recording = inflate.findViewById<ImageView>(R.id.ivRecording)
        // 录音中的GIF
        LoadTool.loadGif(mContext, R.drawable.ic_comment_recording, recording)

        // The timer starts before the dialog is shown, but mAction is read only at completion, so
        // a listener set after construction still receives it.
        startDownTime()

        setOnDismissListener {
            recording?.setImageResource(0)
            if (mDisposable != null) {
                mDisposable?.dispose()
            }
        }
        setContentView(inflate)
        initWindow()
    }

    private fun initWindow() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        //获得窗体的属性
        val lp = window?.attributes
        val windowManager = context.applicationContext.resources.displayMetrics
        lp?.width = windowManager.widthPixels
        lp?.gravity = Gravity.BOTTOM
        //将属性设置给窗体
        window?.attributes = lp
        setCancelable(false)
    }

    /**
     * 倒计时
     */
    private fun startDownTime() {
        // Emits 1 through 60, the first with no delay and the rest one second apart, so the last
        // tick lands about 59 seconds in and completion follows right after.
        mDisposable = Flowable.intervalRange(1, totalDownTime, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    recordTime = it
                    // The text is built without padding, so 5 shows as 0:5 and 60 as 0:60.
                    downTime.text = "0:$it"
                }
                .doOnComplete {
                    mAction?.onCloseClick(totalDownTime)
                    dismiss()
                }
                .subscribe()
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

}
