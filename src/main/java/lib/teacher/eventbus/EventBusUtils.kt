package lib.teacher.eventbus

import org.greenrobot.eventbus.EventBus

/**
 * The app's event bus (EventBus's default bus): screens register to receive EventMessages and
 * send them by tag.
 */
class EventBusUtils private constructor() {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun sendMessage(tag: Int, data: Any?) {
        EventBus.getDefault().post(EventMessage(tag, data))
    }

    companion object {
        private val instance = EventBusUtils()

        fun getInstance(): EventBusUtils = instance
    }
}
