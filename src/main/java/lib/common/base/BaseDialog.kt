/*
 * Subclasses give the layout and fill it in, and must also implement onClick, since the class
 * takes on View.OnClickListener without implementing it. Cancelability is applied before their
 * setup runs. The window is sized in onStart, once the dialog and its window exist.
 */
package lib.common.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * DialogFragment基类: getLayoutId() is inflated, then initView -> initData -> initListener.
 * The window takes getLayoutWidth() of the screen width, at getGravity().
 */
abstract class BaseDialog : DialogFragment(), View.OnClickListener {

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    abstract fun initData()

    open fun initListener() {
    }

    open fun getLayoutWidth(): Float = 0.8f

    open fun getGravity(): Int = Gravity.CENTER

    open fun getIsCancelable(): Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is set before initView, so a subclass can still change it there.
        isCancelable = getIsCancelable()
        initView(view)
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // For example, a 1080 px wide screen with the default 0.8 gives a window 864 px wide.
            // The height follows the content.
            val width = (resources.displayMetrics.widthPixels * getLayoutWidth()).toInt()
            setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(getGravity())
        }
    }
}
