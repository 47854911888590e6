/*
 * A full-width popup whose height fits its content, inflated from take_photo_pop and using the
 * take_photo_anim animation style. It is focusable and closes when a touch is released in the root
 * view above pop_layout.
 */
package teacher.exam.myview

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import teacher.exam.R

class TakePhotoPopWin(mContext: Context, itemsOnClick: View.OnClickListener) :
    PopupWindow() {
    private val view: View
    private var mContext: Context? = null

    init {
        // Inside init, mContext is the constructor parameter, not the nullable property of the
        // same name.
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.take_photo_pop, null)
        isOutsideTouchable = true
        // 点击弹窗内容区域上方时关闭弹窗
        view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // pop_layout's top is measured within its own parent, while event.y is measured
                // within the root view. With a top of 300, a release at y 120 dismisses the popup
                // and a release at 450 does not. Returning true consumes every touch on the root
                // view.
                val height: Int =
                    view.findViewById<LinearLayout>(R.id.pop_layout).top
                val y: Int = event.y.toInt()
                if (event.action === MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss()
                    }
                }
                return true
            }
        })
        contentView = view
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(-0x50000000))
        animationStyle = R.style.take_photo_anim
    }
}
