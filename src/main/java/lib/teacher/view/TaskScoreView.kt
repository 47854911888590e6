/*
 * Draws a horizontal ruler of scores 0 to 100, one tick every 80 px, that scrolls under a fixed
 * centre dot when dragged. onTouchEvent turns finger travel into a scroll offset, snapped down to
 * whole steps and clamped to the ruler length. The offset is stored in mCenterX and reported
 * through OnScrollCallBack as a score. mLastMoveX keeps the offset from the previous drag so each
 * new drag continues from there, and setFirstScore presets both values.
 */
package lib.teacher.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class TaskScoreView : View {

    private val stepWidth = 80
    private val lineHeight = 30
    private val lineWidth = 3f
    private val textSize = 36
    private val centerTextSize = 44
    private val maxScoreNumber = 100
    private val stepScore = 1
    private lateinit var mPaint: Paint
    private var mLastX = 0f
    /**
     * Snapped scroll offset; drawing uses it to choose the highlighted number and the dot
     * position.
     */
    private var mCenterX = 0
    private var mIsTouching = false
    /**
     * Offset where the last drag ended; it is the base for the next drag.
     */
    private var mLastMoveX = 0

    private var mCallBack: OnScrollCallBack? = null

    private var mScoreWidth = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // 80 * 100 / 1 = 8000 px, the offset at which score 100 is centred.
        mScoreWidth = stepWidth * maxScoreNumber / stepScore
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.strokeWidth = lineWidth
        mPaint.textAlign = Paint.Align.CENTER
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.rawX
                mIsTouching = true
                // Stops the parent from taking the horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Total travel since ACTION_DOWN, because mLastX is not updated on moves; it is
                // positive when the finger moves left.
                val scrollX = (mLastX - event.rawX).toInt()
                var currentX = if ((mIsTouching)) scrollX + mLastMoveX else scrollX
                // Integer division truncates toward zero. Example: base 160 plus drag 75 gives
                // 235, which snaps to 160 (score 2).
                currentX = (currentX / stepWidth) * stepWidth
                currentX = when {
                    currentX < 0 -> 0
                    currentX > mScoreWidth -> mScoreWidth
                    else -> currentX
                }
                mCenterX = currentX
                scrollTo(currentX, 0)
                mCallBack?.center(currentX / stepWidth * stepScore)
                invalidate()
            }

            MotionEvent.ACTION_UP -> {
                mIsTouching = false
                // Uses the view's scrollX, the snapped offset, because the local scrollX belongs
                // to the move branch.
                mLastMoveX = scrollX
            }
        }
        // Always true, so every event of the gesture arrives here.
        return true
    }


    override fun onDraw(canvas: Canvas) {
        drawScore(canvas)
        drawIndicator(canvas)
    }

    private fun drawScore(canvas: Canvas) {
        // Starts at width / 2 so that score 0 sits at the centre when unscrolled. Once the canvas
        // is scrolled by mCenterX, the number at width / 2 + mCenterX appears at the centre and is
        // drawn larger without a tick.
        var offset = width / 2
        for (number: Int in 0..maxScoreNumber step stepScore) {
            // Exact equality works because both sides are width / 2 plus a multiple of stepWidth.
            if (offset == width / 2 + mCenterX) { // 画中心数字
                mPaint.textSize = centerTextSize.toFloat()
                mPaint.color = Color.parseColor("#786BFF")
                canvas.drawText(number.toString(), offset.toFloat(), 60f, mPaint)
            } else {
                // 画单独刻度
                mPaint.textSize = textSize.toFloat()
                mPaint.color = Color.parseColor("#E6E6E6")
                canvas.drawLine(offset.toFloat(), height.toFloat(), offset.toFloat(), (height - lineHeight).toFloat(), mPaint)
                mPaint.color = Color.parseColor("#999999")
                canvas.drawText(number.toString(), offset.toFloat(), 60f, mPaint)
            }
            offset += stepWidth
        }
        mPaint.color = Color.parseColor("#E6E6E6")
        // The baseline runs from score 0 to the last tick; subtracting stepWidth undoes the loop's
        // final increment.
        canvas.drawLine((width / 2).toFloat(), height.toFloat(), (offset - stepWidth).toFloat(), height.toFloat(), mPaint)
    }

    private fun drawIndicator(canvas: Canvas) {
        // 画指示圆点
        mPaint.color = Color.parseColor("#786BFF")
        // After scrolling, this content x lands at the screen centre; drawn at the bottom edge,
        // half of the circle is clipped.
        canvas.drawCircle((width / 2 + mCenterX).toFloat(), height.toFloat(), 30f, mPaint)
    }

    fun setOnScrollCallBack(callBack: OnScrollCallBack) {
        mCallBack = callBack
    }

    fun setFirstScore(firstScore: Int) {
        val stepX = firstScore / stepScore
        // mCenterX is set at once, while the scroll, drag base and callback run later from the
        // view's message queue.
        mCenterX = stepX * stepWidth
        post {
            mLastMoveX = stepX * stepWidth
            scrollTo(mLastMoveX, 0)
            invalidate()
            mCallBack?.center(stepX * stepScore)
        }
    }


    interface OnScrollCallBack {
        fun center(score: Int)
    }
}
