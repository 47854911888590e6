/*
 * Covers content with a white panel that shows a spinning loading image, an error or empty-data
 * message with its own image, or hides itself. Callers drive it through setStatusType, or through
 * setApiExceptionStatus, which maps an ApiException code to one of those states. The loading
 * animation is an AnimatorSet created on first use and cancelled when the panel leaves the loading
 * state or becomes GONE. A listener given to setOnClickListener is not attached to the panel
 * itself; it runs only when the status area is tapped, after the panel has switched back to
 * loading.
 */
package lib.common.views

import android.annotation.SuppressLint
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import lib.common.R
import lib.common.net.ApiException

class LoadingStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * These are the state codes that setStatusType accepts; any other Int matches no branch there
     * and is ignored.
     */
    companion object {
        const val NETWORK_ERROR = 1

        const val NETWORK_LOADING = 2

        const val NO_DATA = 3

        const val HIDE_LAYOUT = 4

        const val UN_KNOW_PARSE_ERROR = 7
    }

    private var rootLayout: View? = null

    private var layoutLoading: View? = null

    private var layoutStatus: View? = null

    private var imgStatus: ImageView? = null

    private var imgLoading: ImageView? = null

    private var txtStatus: TextView? = null

    private var listener: OnClickListener? = null
    private var animator: AnimatorSet? = null
    private var noDataImageResource: Int = 0


    init {

        // The layout is inflated with attachToRoot false, so its children can be looked up first;
        // the layout is then added explicitly at the end of init.
        val view = LayoutInflater.from(context).inflate(R.layout.lc_empty_loading_error_layout, this, false)

        rootLayout = view.findViewById(R.id.root_layout)
        layoutLoading = view.findViewById(R.id.layout_loading)
        layoutStatus = view.findViewById(R.id.layout_status)
        imgStatus = view.findViewById(R.id.img_status)
        imgLoading = view.findViewById(R.id.img_loading)
        txtStatus = view.findViewById(R.id.txt_status_tips)

        // Because the panel is clickable and focusable, it receives touches itself while shown, so
        // they do not go to the views underneath it.
        setFocusable(true)
        setClickable(true)

        // A tap switches to loading before calling the listener, so a retry shows the spinner at
        // once. With no listener set, taps do nothing.
        layoutStatus?.setOnClickListener {
            listener?.run {
                setStatusType(NETWORK_LOADING)
                onClick(this@LoadingStatusView)
            }

        }
        setBackgroundColor(Color.WHITE)
        addView(view)

    }


    /**
     * Each visible state shows exactly one of the two inner layouts. The error and empty states
     * also set the message text and image.
     */
    fun setStatusType(type: Int) {
        when (type) {
            NETWORK_ERROR -> {
                visibility = View.VISIBLE
                stopLoading()

                layoutLoading?.visibility = View.GONE
                layoutStatus?.visibility = View.VISIBLE
                txtStatus?.text = context.resources.getString(R.string.lc_network_error_retry_text)
                imgStatus?.setImageResource(R.mipmap.lc_loading_no_network)
            }

            NETWORK_LOADING -> {
                visibility = View.VISIBLE
                startLoading()

                layoutLoading?.visibility = View.VISIBLE
                layoutStatus?.visibility = View.GONE
            }

            NO_DATA -> {
                visibility = View.VISIBLE
                stopLoading()

                layoutLoading?.visibility = View.GONE
                layoutStatus?.visibility = View.VISIBLE
                txtStatus?.text = context.resources.getString(R.string.lc_no_data_text)
                imgStatus?.setImageResource(R.mipmap.lc_loading_no_data)
            }

            UN_KNOW_PARSE_ERROR -> {
                visibility = View.VISIBLE
                stopLoading()

                layoutLoading?.visibility = View.GONE
                layoutStatus?.visibility = View.VISIBLE
                txtStatus?.text = context.resources.getString(R.string.lc_error_retry_text)
                imgStatus?.setImageResource(R.mipmap.lc_loading_failed)
            }

            // stopLoading runs here and again inside the overridden setVisibility. The second call
            // finds the animator not running and does nothing.
            HIDE_LAYOUT -> {
                stopLoading()
                visibility = View.GONE
            }


        }
    }

    /**
     * This override stores the listener for the status-area tap instead of registering it on the
     * whole panel.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        this.listener = l
    }

    private fun stopLoading() {
        animator?.run {
            if (isRunning) {
                cancel()
            }
        }

    }

    /**
     * Any path that sets GONE, including callers outside this class, also stops the animation.
     */
    @SuppressLint("RestrictedApi")
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
            stopLoading()
        }
    }

    @SuppressLint("RestrictedApi")
    private fun startLoading() {

        // The animator is loaded once and reused. onDetachedFromWindow clears it only if it was
        // running, so the next startLoading then reloads it.
        if (animator == null) {
            animator = AnimatorInflater.loadAnimator(context, R.animator.loading) as AnimatorSet
        }

        animator?.also {  animator ->

            if (animator.isRunning) {
                return
            }
            animator.setTarget(imgLoading)
            animator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.let {
            if (it.isRunning) {
                it.cancel()
                animator = null
            }
        }

    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }



    /**
     * Authorization, not-found, timeout, internal, gateway and unavailable codes show
     * NETWORK_ERROR, and VERSION_UPGRADE shows NO_DATA. USER_CODE_ERROR leaves the current state
     * untouched. Parse errors and every unlisted code show UN_KNOW_PARSE_ERROR.
     */
    fun setApiExceptionStatus(ex: ApiException) {
        when(ex.code) {
            ApiException.UNAUTHORIZED,ApiException.FORBIDDEN,ApiException.NOT_FOUND,ApiException.REQUEST_TIMEOUT,ApiException.INTERNAL_SERVER_ERROR -> setStatusType(NETWORK_ERROR)
            ApiException.USER_CODE_ERROR -> {
                //操作异常，暂时不做处理
            }
            ApiException.VERSION_UPGRADE -> setStatusType(NO_DATA)
            ApiException.BAD_GATEWAY,ApiException.SERVICE_UNAVAILABLE,ApiException.GATEWAY_TIMEOUT -> {
                //服务器维护或者停用，也用网络状态来显示
                setStatusType(NETWORK_ERROR)
            }
            ApiException.PARSE_JSON_EXCEPTION -> setStatusType(UN_KNOW_PARSE_ERROR)
            else -> {
                setStatusType(UN_KNOW_PARSE_ERROR)
            }

        }

    }




}
