/*
 * Draws a centred crop frame of a fixed size over a translucent dark mask. onDraw computes the
 * margins between the view's size and the frame size, then shades the four areas around the frame
 * and strokes a white border on its edge.
 */
package lib.common.picture

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * 边框View
 */
class CropBorderView(context: Context, width: Int, height: Int) : View(context) {

    /**
     * mHeight: 图片的高度
     */
    private var mWidth: Int = width
    private var mHeight: Int = height
    private val mPaint: Paint

    private val mBorderColor = Color.parseColor("#FFFFFF")
    private val mBorderWidth = 5

    init {
        mPaint = Paint()
        mPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // For a 1080×1920 view with an 800×800 frame, left is 140 and top is 560.
        val left = (width - mWidth) / 2
        val top = (height - mHeight) / 2
        mPaint.color = Color.parseColor("#AA000000");
        mPaint.style = Paint.Style.FILL
        // Each strip takes a different corner, so the four strips cover everything outside the
        // frame without overlapping.
        canvas.drawRect(0f, 0f, left.toFloat(), (height - top).toFloat(), mPaint) // 左边的灰色
        canvas.drawRect(left.toFloat(), 0f, width.toFloat(), top.toFloat(), mPaint) // 上边的灰色
        canvas.drawRect((width - left).toFloat(), top.toFloat(), width.toFloat(), height.toFloat(), mPaint) // 右边的灰色
        canvas.drawRect(0f, (height - top).toFloat(), (width - left).toFloat(), height.toFloat(), mPaint) // 下边的灰色
        mPaint.color = mBorderColor
        mPaint.strokeWidth = mBorderWidth.toFloat()
        mPaint.style = Paint.Style.STROKE
        // The stroke is centred on the frame's edge, so half of its 5px width falls inside the
        // crop area.
        canvas.drawRect(left.toFloat(), top.toFloat(), (width - left).toFloat(), (height - top).toFloat(), mPaint)
    }

}
