/*
 * All placement lives in one Matrix that maps the drawable onto the view. Setting a bitmap or a
 * change of view size resets it so the picture just covers the frame, centred. Drags and pinches
 * post moves and scales onto it, and after each step keepFrameCovered pushes it back so no gap
 * shows inside the frame. clip replays the same matrix onto a bitmap the size of the frame.
 */
package lib.common.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * 裁剪图片的View: the picture can be moved and zoomed behind a centred frame of cropWidth x
 * cropHeight (drawn by CropBorderView); it always covers the frame. clip() gives the part under
 * the frame.
 */
class CropImageView(context: Context, private val cropWidth: Int, private val cropHeight: Int) : ImageView(context) {

    private val mMatrix = Matrix()
    private var lastX = 0f
    private var lastY = 0f
    /**
     * A pinch scales about the point between the fingers. The correction afterwards may grow or
     * shift the picture again.
     */
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            mMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            keepFrameCovered()
            return true
        }
    })

    init {
        // MATRIX mode makes the view draw with imageMatrix exactly as given.
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        fitToFrame()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitToFrame()
    }

    /** The picture as small as it can be while covering the frame, centred. */
    private fun fitToFrame() {
        val d = drawable ?: return
        // Before layout the width is 0. onSizeChanged calls this again once the size is known.
        if (width == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        // For example, a 300x300 frame over a 600x400 picture gives max(0.5, 0.75) = 0.75. That
        // makes the picture 450x300: the height fits exactly and 75 px hang over each side.
        val scale = maxOf(cropWidth.toFloat() / d.intrinsicWidth, cropHeight.toFloat() / d.intrinsicHeight)
        mMatrix.setScale(scale, scale)
        mMatrix.postTranslate((width - d.intrinsicWidth * scale) / 2, (height - d.intrinsicHeight * scale) / 2)
        imageMatrix = mMatrix
    }

    /**
     * Integer halves centre the frame. A view 1080 wide with a 300 crop gives left 390 and right
     * 690.
     */
    private fun frame() = RectF(((width - cropWidth) / 2).toFloat(), ((height - cropHeight) / 2).toFloat(),
            ((width + cropWidth) / 2).toFloat(), ((height + cropHeight) / 2).toFloat())

    /**
     * This expects a drawable. Its callers are only reached from onTouchEvent, which returns first
     * when there is none.
     */
    private fun imageRect(): RectF {
        val d = drawable
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        mMatrix.mapRect(rect)
        return rect
    }

    private fun keepFrameCovered() {
        val frame = frame()
        var rect = imageRect()
        if (rect.width() < frame.width() || rect.height() < frame.height()) {
            // For example, a 200 px wide picture under a 300 px frame grows by 1.5 about the frame
            // centre.
            val grow = maxOf(frame.width() / rect.width(), frame.height() / rect.height())
            mMatrix.postScale(grow, grow, frame.centerX(), frame.centerY())
            rect = imageRect()
        }
        // After the grow step the picture is at least as wide as the frame, so at most one side
        // can show a gap. The shift closes that gap exactly, and the same holds for dy.
        val dx = if (rect.left > frame.left) frame.left - rect.left else if (rect.right < frame.right) frame.right - rect.right else 0f
        val dy = if (rect.top > frame.top) frame.top - rect.top else if (rect.bottom < frame.bottom) frame.bottom - rect.bottom else 0f
        mMatrix.postTranslate(dx, dy)
        imageMatrix = mMatrix
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return false
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            // Dragging is ignored during a pinch and with more than one finger down, so the two
            // gestures do not add up.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                mMatrix.postTranslate(event.x - lastX, event.y - lastY)
                keepFrameCovered()
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When one of two fingers lifts, tracking continues from the remaining one, so the
                // next move does not jump by the distance between them.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
        }
        // Every event is consumed so the rest of the gesture keeps arriving here.
        return true
    }

    /** 裁剪: the part of the picture under the frame, cropWidth x cropHeight. */
    fun clip(): Bitmap {
        val bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val frame = frame()
        // Moving the canvas by the frame's corner makes the frame's top-left the bitmap origin.
        // The output holds the pixels under the frame at the current zoom.
        canvas.translate(-frame.left, -frame.top)
        canvas.concat(mMatrix)
        drawable?.draw(canvas)
        return bitmap
    }
}
