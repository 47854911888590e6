package lib.teacher.eventbus

/**
 * A message on the app's event bus: its tag says what happened, data carries what goes with it.
 */
data class EventMessage(val tag: Int, val data: Any?)
