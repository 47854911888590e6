package lib.common.base

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Main-thread Handler that holds its owner weakly: messages for an owner that is gone are dropped.
 */
abstract class BaseHandler<T>(t: T) : Handler(Looper.getMainLooper()) {

    private val reference = WeakReference(t)

    override fun handleMessage(msg: Message) {
        if (reference.get() != null) {
            handMessage(msg)
        }
    }

    abstract fun handMessage(msg: Message)

    fun recycleHandlerMessages() {
        removeCallbacksAndMessages(null)
    }
}
